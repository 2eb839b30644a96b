package com.lantelio.spi;

import java.io.PrintStream;

/** Where the runtime's log lines go. */
public interface Logger {
    /** The stream that the log asks to be written to. */
    void suggestOutput(PrintStream out);

    void println(int level, String line);

    void flush();
}
