package com.lantelio.jintegra;

import com.lantelio.spi.Logger;

import java.io.PrintStream;

/**
 * The logger registered for the Logger SPI: writes each log line to the
 * stream that Log suggests.
 */
public class StreamLogger implements Logger {
    private PrintStream out;

    public synchronized void suggestOutput(PrintStream out) {
        if (this.out != null) {
            this.out.flush();
        }
        this.out = out;
    }

    public synchronized void println(int level, String line) {
        if (out != null) {
            out.println(line);
        }
    }

    public synchronized void flush() {
        if (out != null) {
            out.flush();
        }
    }
}
