/*
 * Turns Java classes into a type-library description, started from a dialog or from a settings
 * file. main either opens a dialog, prints usage, or reads a settings file and calls
 * writeTypeLibrary. writeTypeLibrary calls analyzeClasses, which resets the public static queue
 * and result map, seeds the queue through ClassInfo.addClassToAnalyze and drains it into ClassInfo
 * objects. writeTypeLibrary then sorts those objects by class name and writes them into one file
 * and a companion file in the target directory. mapAll and structClasses are fixed once from
 * system properties when the class loads, while typelibUuid starts as a fresh Uuid and may be
 * replaced from the settings.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Uuid;
import com.lantelio.jintegra.Version;

import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PushbackReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * Main class of the application. Holds information about conversion process.
 */

public class Main {

    private static final String EMPTY = "";
    /**
     * Built once when the class loads, from the version string; main prints it when given two or
     * more arguments.
     */
    private static final String usageMessage = Messages.translate(Messages.MAIN_HELP_MESSAGE, Version.getVersion());
    /**
     * Queue of Class objects taken from the front by analyzeClasses; it is recreated on every
     * analyzeClasses call and stays null until the first one.
     */
    public static Vector classesToAnalyze;
    /**
     * Maps each analyzed Class to its ClassInfo; analyzeClasses replaces it with a new table, and
     * writeTypeLibrary stores the same table back from the return value.
     */
    public static Hashtable classesAnalyzed;
    /**
     * Concatenating with "" stores the string form of a newly generated Uuid; main overwrites it
     * from the settings file before writing.
     */
    public static String typelibUuid = new Uuid() + "";
    /**
     * Classes loaded from a system property; writeTypeLibrary leaves them out of the per-class
     * listing and passes them to writeStruct instead.
     */
    public static Vector structClasses = new Vector();
    /**
     * True when a particular system property is present, whatever its value; it makes
     * writeTypeLibrary call saveNameMappings on every sorted class.
     */
    public static boolean mapAll;

    static {
        // Any exception here is swallowed, so class loading still succeeds; mapAll keeps false and
        // structClasses keeps the classes added before the failure.
        try {
            mapAll = System.getProperty(decode("")) != null;
            String s = System.getProperty(decode(""));
            if (s != null) {
                // semicolon separated list of struct class names; the part after the last semicolon is a name too
                String token = s;
                // Example: "a.X;b.Y;c.Z" loads "a.X" and leaves "b.Y;c.Z", then loads "b.Y" and
                // leaves "c.Z" for the load after the loop; names that fail to load are dropped
                // silently.
                int semicolonPos = token.indexOf(';');
                while (semicolonPos != -1) {
                    try {
                        Class clazz = GenNetClassLoader.getClassForName(token.substring(0, semicolonPos));
                        structClasses.addElement(clazz);
                    } catch (ClassNotFoundException e) {
                    }
                    token = token.substring(semicolonPos + 1);
                    semicolonPos = token.indexOf(';');
                }
                try {
                    Class clazz = GenNetClassLoader.getClassForName(token);
                    structClasses.addElement(clazz);
                } catch (ClassNotFoundException e) {
                }

            }

        }
        catch (Exception e) {
        }

    }

    /*
     * Without parameters the main dialog is shown, with more than one parameter the usage message is printed.
     * A single parameter either opens the classic dialog or names a settings file to convert from.
     * @param args Parameters
     * @throws ClassNotFoundException, IOException if specified class can't be loaded or can't be read
     */
    public static void main(String[] args) throws ClassNotFoundException, IOException {
        // Zero arguments opens MainDialog, exactly one argument takes the last branch, and two or
        // more only print the usage text.
        if (args.length == 0) {
            MainDialog.main(args);
        }
        else if (args.length != 1) {
            System.out.println(Main.usageMessage);
        }
        else {
            // One fixed argument value opens the classic dialog; any other single argument is
            // taken as the path of a settings file.
            if (args[0].equals(decode(""))) {
                ClassicMainDialog.main(args);
            }
            else {
                try {
                    File file = new File(args[0]);
                    // A missing file ends the run with status 1 before any stream is opened.
                    if (!file.exists()) {
                        System.err.println(Messages.SETTINGS_FILE_NOT_EXIST);
                        System.exit(1);
                    }
                    String path = file.getPath();
                    FileInputStream fis = new FileInputStream(file);
                    // The stream is already open when the extension is checked, so it is closed
                    // here before returning; this path prints nothing and skips the System.exit
                    // calls below.
                    if (!path.toLowerCase().endsWith(decode(""))) {
                        fis.close();
                        return;
                    }
                    InputStreamReader isr = new InputStreamReader(fis);
                    // The pushback buffer lets up to two characters be pushed back while
                    // XmlElement reads from it.
                    PushbackReader pbr = new PushbackReader(isr, 2);
                    XmlElement xmlElement = new XmlElement(pbr);
                    // The reader is closed as soon as parsing returns, and everything after this
                    // comes from the parsed xmlElement.
                    pbr.close();
                    ParsedSettings settings = new ParsedSettings(xmlElement);
                    // An empty class list counts as a missing or corrupted settings file and ends
                    // the run with status 1.
                    if(settings.classesEntry.text.length() == 0)
                    {
                        System.err.println(Messages.SETTINGS_FILE_NOT_EXIST_OR_CORRUPTED);
                        System.exit(1);
                    }
                    typelibUuid = settings.typelibEntry.attributes.get(decode("")) + "";
                    // The class loader is replaced only when a classpath entry exists; the tokens
                    // are passed to createClassLoader in the order they appear.
                    if (settings.classpathEntry != null) {
                        Vector vector = new Vector();
                        StringTokenizer stringTokenizer = new StringTokenizer(settings.classpathEntry.text, "");
                        while (stringTokenizer.hasMoreTokens()) {
                            vector.add(stringTokenizer.nextToken());
                        }

                        GenNetClassLoader.createClassLoader((String[]) vector.toArray(new String[0]));
                    }

                    // Set before writeTypeLibrary so the extra properties are in place before
                    // analyzeClasses builds any ClassInfo.
                    ClassInfo.setExtraProperties(settings.extraProperties);
                    // The target directory and the library name both come from attributes of the
                    // typelib entry; the null status field sends progress to the console.
                    writeTypeLibrary(settings.typelibEntry.attributes.get(decode("")) + "", settings.classesEntry.text, settings.typelibEntry.attributes.get(decode("")) + "", null, settings.customNames);

                }
                catch (Exception e) {
                    // Any failure, including one thrown by writeTypeLibrary, is printed with its
                    // stack trace and ends the run with status 1.
                    System.out.println(e);
                    e.printStackTrace();
                    System.exit(1);
                }

                // Reached only after a complete run; the early return for an unexpected extension
                // leaves main without calling exit.
                System.exit(0);
            }

        }
    }

    /*
     * Collects the classes to export: the class files of the current directory when classNames is blank,
     * the class entries of an archive, or a list of class names. Then analyzes them and every class queued meanwhile.
     * @param classNames Classes to convert
     * @param statusField TextField where current state of programm is displayed, or null for the console
     * @param libraryName Entered library name
     * @param mappings Mappings handed to ClassInfo
     * @return All analyzed classes in Hashtable as "class-classInfo".
     * @throws ClassNotFoundException, IOException if specified class can't be loaded or can't be read.
     */
    static Hashtable analyzeClasses(String classNames, TextField statusField, String libraryName, Hashtable mappings) throws ClassNotFoundException, IOException {
        // The mappings are set before any ClassInfo is built, and the queue and result table are
        // new, so each call starts from an empty state.
        ClassInfo.setMappings(mappings);
        classesToAnalyze = new Vector();
        classesAnalyzed = new Hashtable();
        // A blank or whitespace-only argument scans a directory listing instead; list() returns
        // null when the path cannot be listed, and then nothing is queued.
        if (classNames.trim().equals("")) {
            String[] files = new File("").list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].endsWith(decode(""))) {
                        // The class name is the file name cut by the length of the suffix tested
                        // above; for example, a 12-character name with a 6-character suffix keeps
                        // its first 6 characters.
                        Class clazz = GenNetClassLoader.getClassForName(files[i].substring(0, (files[i].length() - decode("").length()) - 0));
                        ClassInfo.addClassToAnalyze(clazz);
                    }
                }

            }

        } else {
            // A name ending in the archive suffix is opened as a ZipFile, and each of its matching
            // non-directory entries is queued.
            if (classNames.trim().endsWith(decode(""))) {
                ZipFile zipFile = new ZipFile(classNames);
                try {
                    Enumeration enumeration = zipFile.entries();
                    while (enumeration.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) enumeration.nextElement();
                        if (entry.isDirectory()) {
                            continue;
                        }
                        String entryName = entry.getName();
                        // Entry paths use '/' separators, so "pkg/sub/Foo" plus the suffix becomes
                        // the dotted "pkg.sub.Foo" once the suffix is cut off.
                        entryName = entryName.replace('/', '.');
                        if (!entryName.endsWith(decode(""))) {
                            continue;
                        }
                        Class clazz = GenNetClassLoader.getClassForName(entryName.substring(0, entryName.length() - decode("").length() - 0));
                        ClassInfo.addClassToAnalyze(clazz);
                    }
                }
                finally {
                    // The archive is closed even when loading one of its classes throws.
                    zipFile.close();
                }

            }
            else
            {
                // Otherwise the argument is a delimited list of fully qualified names, loaded and
                // queued in order; a name that cannot be loaded throws ClassNotFoundException out
                // of this method.
                StringTokenizer stringTokenizer = new StringTokenizer(classNames, decode(""));
                while (stringTokenizer.hasMoreTokens()) {
                    String classFullName = stringTokenizer.nextToken();
                    Class clazz = GenNetClassLoader.getClassForName(classFullName);
                    ClassInfo.addClassToAnalyze(clazz);
                }

            }

        }

        // The size is checked on every pass instead of using an iterator, so entries added to the
        // queue while a ClassInfo is built are still processed, first in, first out.
        while (classesToAnalyze.size() != 0) {
            Class clazz = (Class) classesToAnalyze.firstElement();
            classesToAnalyze.removeElementAt(0);
            if (statusField != null) {
                statusField.setText(Messages.translate(Messages.ANALYZING_CLASS, clazz));
            }
            else {
                System.out.println(Messages.translate(Messages.ANALYZING_CLASS, clazz));
            }

            // Only ExceptionInInitializerError is caught here: the exception it wraps is reported
            // to the status field or console and the error is rethrown, so the run stops; other
            // exceptions pass up unreported.
            try {
                ClassInfo classInfo = new ClassInfo(clazz, libraryName);
                classesAnalyzed.put(clazz, classInfo);
            }
            catch (ExceptionInInitializerError e) {
                if (statusField != null) {
                    statusField.setText(Messages.translate(Messages.UNEXPECTED_EXCEPTION, e.getException()));
                }
                else {
                    System.out.println(Messages.translate(Messages.UNEXPECTED_EXCEPTION, e.getException()));
                }

                throw e;
            }

        }
        return classesAnalyzed;
    }

    /*
     * Library writer
     * @param targetDir Target directory
     * @param classNames Classes to convert
     * @param libraryName Entered library name
     * @param statusField TextField where current state of programm is displayed, or null for the console
     * @param mappings Mappings handed to ClassInfo
     * @throws ClassNotFoundException, IOException if specified class can't be loaded or can't be read
     */
    static void writeTypeLibrary(String targetDir, String classNames, String libraryName, TextField statusField, Hashtable mappings) throws ClassNotFoundException, IOException {
        // Reset so that the final message reports warnings from this run only.
        ClassInfo.warningsIssued = false;
        classesAnalyzed = analyzeClasses(classNames, statusField, libraryName, mappings);
        Vector sortedElements = new Vector();
        Enumeration enumeration = classesAnalyzed.elements();
        // keep the analyzed classes sorted by class name
        while (enumeration.hasMoreElements()) {
            ClassInfo classInfo = (ClassInfo) enumeration.nextElement();
            String className = classInfo.javaClass.getName();
            boolean done = false;
            int size = sortedElements.size();
            for (int i = 0; i < size; i++) {
                // Insertion sort: each class goes before the first entry with a greater name. With
                // [A, C] and B, "B" compares greater than "A" and less than "C", so B lands at
                // index 1; a name greater than all others is appended below.
                if (className.compareTo(((ClassInfo) sortedElements.elementAt(i)).javaClass.getName()) < 0) {
                    sortedElements.insertElementAt(classInfo, i);
                    done = true;
                    break;
                }

            }

            if (!done) {
                sortedElements.addElement(classInfo);
            }

        }

        // With mapAll set, every class saves its name mappings before any output file is opened.
        if (mapAll) {
            enumeration = sortedElements.elements();
            while (enumeration.hasMoreElements()) {
                ClassInfo classInfo = (ClassInfo) enumeration.nextElement();
                classInfo.saveNameMappings();
            }

        }

        if (statusField != null) {
            statusField.setText(Messages.translate(Messages.CREATING_TYPE_LIB, libraryName));
        }
        else {
            System.out.println(Messages.translate(Messages.CREATING_TYPE_LIB, libraryName));
        }

        String idlFileName = libraryName;
        // The suffix is added only when missing, so a library name given with or without it
        // produces the same file name.
        if (!libraryName.endsWith(decode(""))) {
            idlFileName = idlFileName + decode("");
        }

        File idlFile = new File(targetDir, idlFileName);
        PrintStream ps = new PrintStream(new FileOutputStream(idlFile));
        // ps2 stays null until the second file is opened, so the finally block closes only the
        // streams that were actually created.
        PrintStream ps2 = null;
        try {
            ps.println("");
            ps.println(decode("") + typelibUuid + decode(""));
            ps.println(decode(""));
            String helpStringLine = libraryName + decode("") + classNames + decode("");
            // shorten the class list so that the line stays below 255 characters
            if (helpStringLine.length() >= 255) {
                // Example: a 300-character line gives 45 + 15 = 60, so a 100-character class list
                // keeps its first 40 characters plus a marker; a class list of 60 characters or
                // fewer leaves the line unchanged.
                int shortenCount = helpStringLine.length() - 255;
                shortenCount += 15;
                if (classNames.length() - shortenCount > 0) {
                    String shorterSequence = classNames.substring(0, classNames.length() - shortenCount) + decode("");
                    helpStringLine = libraryName + decode("") + shorterSequence + decode("");
                }
            }

            ps.println(decode("") + helpStringLine + decode(""));
            ps.println("");
            ps.println(decode("") + libraryName + decode(""));
            ps.println(decode(""));
            ps.println("");
            ps.println(decode(""));
            // Three separate passes over the sorted list write every declaration before any
            // definition, and every definition before any implementation, all to the same stream.
            Enumeration eidlEnum = sortedElements.elements();
            while (eidlEnum.hasMoreElements()) {
                ClassInfo classInfo = (ClassInfo) eidlEnum.nextElement();
                classInfo.writeDeclarations(ps);
            }

            ps.println("");
            eidlEnum = sortedElements.elements();
            while (eidlEnum.hasMoreElements()) {
                ClassInfo classInfo = (ClassInfo) eidlEnum.nextElement();
                classInfo.writeDefinitions(ps);
            }

            eidlEnum = sortedElements.elements();
            while (eidlEnum.hasMoreElements()) {
                ClassInfo classInfo = (ClassInfo) eidlEnum.nextElement();
                classInfo.writeImplementations(ps);
            }

            File file = new File(targetDir, decode(""));
            ps2 = new PrintStream(new FileOutputStream(file));
            if (ClassInfo.header != "") {
                ps2.println(decode("") + ClassInfo.header + "");
            }

            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println("");
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            eidlEnum = sortedElements.elements();
            while (eidlEnum.hasMoreElements()) {
                ClassInfo classInfo = (ClassInfo) eidlEnum.nextElement();
                // Struct classes are skipped here and handled in the next loop; every other class
                // gets a line with its name and its formatted IID.
                if (structClasses.contains(classInfo.javaClass)) {
                    continue;
                }
                ps2.println(decode("") + classInfo.javaClass.getName() + decode("") + ClassInfo.formatIid(classInfo.getIid()) + decode(""));
            }

            if (structClasses.size() > 0) {
                eidlEnum = sortedElements.elements();
                while (eidlEnum.hasMoreElements()) {
                    ClassInfo classInfo = (ClassInfo) eidlEnum.nextElement();
                    if (!structClasses.contains(classInfo.javaClass)) {
                        continue;
                    }
                    // writeStruct receives both open streams and typelibUuid.
                    classInfo.writeStruct(ps2, ps, typelibUuid);
                }

            }

            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println("");
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println("");
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println("");
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println(decode(""));
            ps2.println("");
            ps.println("");
            // After the fixed closing lines, writeOutputFiles runs for each class in name order,
            // reporting through the same status field and writing into targetDir.
            eidlEnum = sortedElements.elements();
            while (eidlEnum.hasMoreElements()) {
                ClassInfo classInfo = (ClassInfo) eidlEnum.nextElement();
                classInfo.writeOutputFiles(statusField, targetDir);
            }
        }
        finally {
            ps.close();
            if (ps2 != null) {
                ps2.close();
            }
        }

        // The closing message carries the library name, plus a warnings notice when
        // ClassInfo.warningsIssued was set during this run.
        String message = libraryName + decode("");
        if (ClassInfo.warningsIssued) {
            message = message + decode("") + Messages.THERE_WERE_WARNINGS;
        }

        if (statusField != null) {
            statusField.setText(message);
        }
        else {
            System.out.println(message);
        }

    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5, cycling through 102, 11,
     * 66, 77 and 48; index 7 gives 7 % 5 = 2 and so uses key 66. Because XOR undoes itself,
     * applying the method twice returns the input.
     */
    private static String decode(String a) {
        char[] ca = a.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 48;
                    break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }

        return new String(ca);
    }

}
