/*
 * Checks Log's static settings: level filtering when writing to a stream, writing to a named file,
 * and a flush threshold. The settings are static and shared by every test, so quiet() resets the
 * threshold and sends output at LEVEL_NONE to a stream that discards it, leaving no test writing
 * to a stream or file it no longer reads.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void quiet() {
        Log.flushThreshold = 0;
        Log.logImmediately(Log.LEVEL_NONE, new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    public void writesToAStreamOnlyAtOrUnderTheCurrentLevel() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // At LEVEL_WARN, INFO messages must be dropped while WARN and ERROR messages are written.
        Log.logImmediately(Log.LEVEL_WARN, new PrintStream(bytes));
        Log.log(Log.LEVEL_INFO, "above-level");
        Log.log(Log.LEVEL_WARN, "at-level");
        Log.log(Log.LEVEL_ERROR, "under-level");
        // flush pushes pending output to the stream before it is read.
        Log.flush();
        String text = bytes.toString();
        assertFalse(text.contains("above-level"));
        assertTrue(text.contains("at-level"));
        assertTrue(text.contains("under-level"));
    }

    @Test
    public void writesToAFile() throws Exception {
        File file = new File(tmp.getRoot(), "runtime.log");
        // Given a path, Log writes to that file; the assertion below shows a logDebug message is
        // written at LEVEL_INFO.
        Log.logImmediately(Log.LEVEL_INFO, file.getPath());
        Log.logDebug("in-the-file");
        Log.flush();
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("in-the-file"));
    }

    @Test
    public void aFlushThresholdReopensOnlyALogFile() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Log.logFileName = null;
        // With the file name cleared and a threshold of 1, a stream target must still receive
        // messages.
        Log.flushThreshold = 1;
        Log.logImmediately(Log.LEVEL_INFO, new PrintStream(bytes));
        Log.logDebug("to-the-stream");
        Log.flush();
        assertTrue(bytes.toString().contains("to-the-stream"));
        File file = new File(tmp.getRoot(), "reopened.log");
        // Switching to a file afterwards must also work, and the message must reach that file.
        Log.logImmediately(Log.LEVEL_INFO, file.getPath());
        Log.logDebug("to-the-file");
        Log.flush();
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("to-the-file"));
    }
}
