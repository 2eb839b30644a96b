/*
 * Checks which way Main starts for a given argument list. No argument and a single empty one are
 * run through Gui.edt in this JVM and the window that shows is checked; other arguments run Main
 * in a child JVM, where the outcome is reduced to the exit code and the number of lines written to
 * standard output and error.
 */
package com.lantelio.java2com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program's four starts: the windows in this JVM under Xvfb, the command line in a child JVM. */
public class MainTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After public void close() throws Exception {
        Gui.closeAll();
    }

    @Test public void noArgumentOpensTheSwingWindow() throws Exception {
        // Main.main runs inside Gui.edt; the Swing window must be showing once it returns.
        Gui.edt(() -> { Main.main(new String[0]); return null; });
        assertTrue(Gui.showing(MainDialog.class) != null);
    }

    @Test public void emptyArgumentOpensTheClassicWindow() throws Exception {
        Gui.edt(() -> { Main.main(new String[] { "" }); return null; });
        // A single empty argument must show the classic window and no Swing one.
        assertTrue(Gui.showing(ClassicMainDialog.class) != null);
        assertTrue(Gui.showing(MainDialog.class) == null);
    }

    /** Runs Main in a child JVM in an empty folder: its exit code, standard output and error. */
    String[] run(String... args) throws Exception {
        // Four fixed words come before the arguments: the java launcher, "-cp", the classpath and
        // the main class.
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        // The child uses this JVM's installation and classpath, so it runs the same classes.
        command[2] = System.getProperty("java.class.path");
        command[3] = Main.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        File out = tmp.newFile(), err = tmp.newFile();
        // The child works in a new empty folder, so a relative name such as missing.xml names no
        // file; its output and error go to two temporary files.
        Process p = new ProcessBuilder(command).directory(tmp.newFolder()).redirectOutput(out).redirectError(err).start();
        // waitFor returns false after 60 seconds, which fails the test instead of blocking it.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // Every part is a string, so Arrays.toString prints e.g. "[0, 1, 0]" for exit code 0, one
        // output line and no error line.
        return new String[] { p.exitValue() + "", lines(out), lines(err) };
    }

    static String lines(File f) throws Exception {
        // With limit -1 trailing empty strings are kept, so the piece count minus one is the
        // number of newlines: "usage\n" splits into two pieces, 1 line; an empty file gives one
        // piece, 0.
        return new String(java.nio.file.Files.readAllBytes(f.toPath())).split("\n", -1).length - 1 + "";
    }

    @Test public void twoArgumentsPrintTheUsageLine() throws Exception {
        // Two arguments end with exit code 0, one output line and nothing on standard error.
        assertEquals("[0, 1, 0]", java.util.Arrays.toString(run("a", "b")));
    }

    @Test public void missingSettingsFileIsReportedAndExitsWithAFailure() throws Exception {
        // A missing settings file ends with exit code 1, no output line and one error line.
        assertEquals("[1, 0, 1]", java.util.Arrays.toString(run("missing.xml")));
    }
}
