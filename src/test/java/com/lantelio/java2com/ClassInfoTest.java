/*
 * Tests how ClassInfo turns Java classes into IDL and listener wrappers, and how GenNetClassLoader
 * loads classes, using small nested classes as input. analyze repeats the analysis loop over
 * Main's shared queue, idl joins each class's declarations, definitions and implementations, and
 * wrapper writes a listener's Java source and compiles it. ClassInfo and Main keep static state
 * (mappings, extra properties, the warning flag, struct classes), so reset runs before and after
 * every test, and no test sees another's settings.
 */
package com.lantelio.java2com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.RemoteObjRef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ClassInfo and GenNetClassLoader, which no window reaches (Generate stops at the class list). */
public class ClassInfoTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Has a field, a method returning another class, a method to hide by mapping, a method
     * returning its own class, and an add/remove listener pair.
     */
    public static class Sample {
        public int count;
        public Part part(String name) { return null; }
        public void skipped() {}
        public Sample self() { return this; }
        public void addSampleListener(SampleListener l) {}
        public void removeSampleListener(SampleListener l) {}
    }
    public static class Part { public String label; public static int made; }
    public interface SampleListener extends EventListener { void changed(SampleEvent e); }
    public static class SampleEvent extends EventObject { public SampleEvent(Object source) { super(source); } }

    /**
     * Implements RemoteObjRef, so the analysis must treat it as a COM proxy and not queue it.
     */
    public static class Proxy implements RemoteObjRef { public Dispatch getJintegraDispatch() { return null; } }
    public static class Uses {
        public java.awt.Point point;
        public Part[] parts;
        public void f(int i) {}
        public void f(String s) {}
        public Proxy proxy() { return null; }
    }
    /**
     * Its method returns int and takes a String instead of an event object.
     */
    public interface OddListener extends EventListener { int odd(String s); }
    public static class Odd {
        public void addOddListener(OddListener l) {}
        public void removeOddListener(OddListener l) {}
    }

    /**
     * Runs both before and after, so even a failed test leaves the static tables empty.
     */
    @Before @After public void reset() {
        ClassInfo.setMappings(new Hashtable());
        ClassInfo.setExtraProperties(new Hashtable());
        ClassInfo.warningsIssued = false;
        Main.structClasses.clear();
    }

    /** What Main.analyzeClasses does once the classes are queued. */
    static Hashtable analyze(Class c) {
        Main.classesToAnalyze = new Vector();
        Main.classesAnalyzed = new Hashtable();
        // Building a ClassInfo may queue the classes it uses, so the loop runs until the queue is
        // empty.
        ClassInfo.addClassToAnalyze(c);
        while (!Main.classesToAnalyze.isEmpty()) {
            Class next = (Class) Main.classesToAnalyze.remove(0);
            Main.classesAnalyzed.put(next, new ClassInfo(next, "Lib"));
        }
        return Main.classesAnalyzed;
    }

    static String idl(Hashtable analyzed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(out);
        // Declarations, then definitions, then implementations; Hashtable order varies, so the
        // tests only check for contained text.
        for (Object info : analyzed.values()) ((ClassInfo) info).writeDeclarations(ps);
        for (Object info : analyzed.values()) ((ClassInfo) info).writeDefinitions(ps);
        for (Object info : analyzed.values()) ((ClassInfo) info).writeImplementations(ps);
        return out.toString();
    }

    /** Writes the listener's wrapper, compiles it against the runtime and returns its source. */
    String wrapper(Hashtable analyzed, Class listener) throws Exception {
        File dir = tmp.newFolder();
        ((ClassInfo) analyzed.get(listener)).writeOutputFiles(null, dir.getPath());
        // Takes the only file in the fresh folder as the wrapper; javac's exit code 0 proves it
        // compiles against the test class path.
        File source = dir.listFiles()[0];
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), source.getPath()));
        return new String(Files.readAllBytes(source.toPath()));
    }

    @Test public void analysesAClassIntoIdlAndAListenerWrapper() throws Exception {
        Hashtable names = new Hashtable();
        // A Method's toString mapped to "" hides skipped, "part" renames the method to GetPart,
        // and the class's toString renames Part to Piece.
        names.put(Sample.class.getMethod("skipped") + "", "");
        names.put("part", "GetPart");
        names.put(Part.class + "", "Piece");
        ClassInfo.setMappings(names);
        String[] guids = { "11111111-1111-1111-1111-111111111111", "22222222-2222-2222-2222-222222222222", "33333333-3333-3333-3333-333333333333" };
        Hashtable registry = new Hashtable();
        registry.put(Sample.class.getName(), guids);
        ClassInfo.setExtraProperties(registry);

        Hashtable analyzed = analyze(Sample.class);
        // self returns Sample, which is not queued twice, so the set holds exactly these four
        // classes.
        assertEquals(new HashSet(Arrays.asList(Sample.class, Part.class, SampleListener.class, SampleEvent.class)), analyzed.keySet());
        assertEquals(guids[0], ((ClassInfo) analyzed.get(Sample.class)).getIid());
        assertFalse(ClassInfo.warningsIssued);

        String idl = idl(analyzed);
        assertTrue(idl, idl.contains("uuid(" + guids[0] + ")"));
        assertTrue(idl, idl.contains("dispinterface IClassInfoTest_Sample {"));
        assertTrue(idl, idl.contains("] long count;"));
        // A String parameter becomes BSTR, and a returned class becomes IDispatch*.
        assertTrue(idl, idl.contains("] IDispatch* GetPart([in] BSTR p1);"));
        assertTrue(idl, idl.contains("dispinterface IPiece {"));
        assertFalse(idl, idl.contains("skipped"));
        assertTrue(idl, idl.contains("uuid(" + guids[1] + ")"));
        assertTrue(idl, idl.contains("[default, source] dispinterface IClassInfoTest_SampleListener;"));
        assertTrue(idl, idl.contains("] void changed([in] IDispatch* p1);"));
        // The listener shows up as Sample's source dispinterface but gets no coclass of its own.
        assertFalse(idl, idl.contains("coclass ClassInfoTest_SampleListener"));

        String wrapper = wrapper(analyzed, SampleListener.class);
        assertTrue(wrapper, wrapper.contains("implements " + SampleListener.class.getCanonicalName()));
        assertTrue(wrapper, wrapper.contains("sink.invokeMethodByName(\"changed\", new Object[] { p1 });"));
        // Writing the wrapper leaves a String[] entry for the event class in the extra properties.
        assertTrue(ClassInfo.getExtraProperties().get(SampleEvent.class.getName()) instanceof String[]);
    }

    @Test public void usedTypesAreQueuedOnceLeavingOutJdkClassesAndComProxies() throws Exception {
        Hashtable analyzed = analyze(Uses.class);
        // java.awt.Point and Proxy are left out; Part comes in through the array field.
        assertEquals(new HashSet(Arrays.asList(Uses.class, Part.class)), analyzed.keySet());
        String idl = idl(analyzed);
        assertTrue(idl, idl.contains("] VARIANT point;") && idl.contains("] SAFEARRAY(IDispatch*) parts;"));
        // One overload keeps f and the other becomes f2; which gets which follows reflection
        // order, so both outcomes pass.
        assertTrue(idl, idl.contains(" f([in] long p1);") && idl.contains(" f2([in] BSTR p1);")
            || idl.contains(" f([in] BSTR p1);") && idl.contains(" f2([in] long p1);"));

        Hashtable names = new Hashtable();
        ClassInfo.setMappings(names);
        ((ClassInfo) analyzed.get(Uses.class)).saveNameMappings();
        assertEquals("ClassInfoTest_Uses", names.get(Uses.class + ""));
        assertTrue(names.contains("f2"));
        // Fields are keyed by Field.toString, like methods.
        assertEquals("parts", names.get(Uses.class.getField("parts") + ""));
    }

    @Test public void listenerMethodsOutsideTheEventPatternAreWarnedOf() throws Exception {
        Hashtable analyzed = analyze(Odd.class);
        assertTrue(ClassInfo.warningsIssued);
        // The wrapper returns 0 for the int method.
        assertTrue(wrapper(analyzed, OddListener.class).contains("return 0;"));
    }

    @Test public void aStructClassIsWrittenAsAStructOnly() throws Exception {
        // Listed as a struct, Part adds nothing to the dispinterface IDL, so idl is empty.
        Main.structClasses.addElement(Part.class);
        Hashtable analyzed = analyze(Part.class);
        assertEquals("", idl(analyzed));
        ByteArrayOutputStream idl = new ByteArrayOutputStream(), second = new ByteArrayOutputStream();
        ClassInfo part = (ClassInfo) analyzed.get(Part.class);
        // The first stream gets a line starting with the class name and holding the GUID; the
        // second gets the struct.
        part.writeStruct(new PrintStream(second, true), new PrintStream(idl, true), "44444444-4444-4444-4444-444444444444");
        assertTrue(idl.toString(), idl.toString().contains("struct ClassInfoTest_Part {") && idl.toString().contains(" BSTR label;"));
        // The static field made is left out of the struct.
        assertFalse(idl.toString(), idl.toString().contains("made"));
        assertTrue(second.toString(), second.toString().startsWith(Part.class.getName()) && second.toString().contains("44444444"));
    }

    @Test public void theRegistryKeepsOnlyGuidTriples() throws Exception {
        Hashtable registry = new Hashtable();
        // An entry whose value is not a String[] is dropped, leaving only Part's triple.
        registry.put("", "not a class");
        registry.put(Part.class.getName(), new String[] { "i", "c", "s" });
        ClassInfo.setExtraProperties(registry);
        assertEquals(1, ClassInfo.getExtraProperties().size());
        // The first element of the triple becomes the iid.
        assertEquals("i", ((ClassInfo) analyze(Part.class).get(Part.class)).getIid());
    }

    @Test public void classLoaderReadsFoldersAndArchives() throws Exception {
        File src = tmp.newFolder(), folder = tmp.newFolder(), jar = tmp.newFile("b.jar");
        Files.write(new File(src, "Hello.java").toPath(), "package gen; public class Hello {}".getBytes());
        Files.write(new File(src, "Bye.java").toPath(), "package gen; public class Bye {}".getBytes());
        // Both classes are compiled into folder, then Bye moves into the jar, so Hello loads only
        // from the folder and Bye only from the archive.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.getPath(),
            new File(src, "Hello.java").getPath(), new File(src, "Bye.java").getPath()));
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
        zip.putNextEntry(new ZipEntry("gen/Bye.class"));
        zip.write(Files.readAllBytes(new File(folder, "gen/Bye.class").toPath()));
        zip.close();
        new File(folder, "gen/Bye.class").delete();
        try {
            // Before createClassLoader, gen.Hello is on no path, so the lookup must fail.
            GenNetClassLoader.getClassForName("gen.Hello");
            fail();
        } catch (ClassNotFoundException expected) {
        }
        // The "missing" entry names no file and must not stop the loader.
        GenNetClassLoader.createClassLoader(new String[] { folder.getPath(), jar.getPath(), "missing" });
        try {
            assertEquals("gen.Hello", GenNetClassLoader.getClassForName("gen.Hello").getName());
            // Both classes come from one loader, though from a folder and an archive.
            assertSame(GenNetClassLoader.getClassForName("gen.Hello").getClassLoader(), GenNetClassLoader.getClassForName("gen.Bye").getClassLoader());
        } finally {
            // Resets to an empty path so later tests can't find the gen classes.
            GenNetClassLoader.createClassLoader(new String[0]);
        }
    }
}
