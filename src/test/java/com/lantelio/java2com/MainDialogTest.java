/*
 * Drives a freshly opened main dialog through its Swing components and checks what the clicks
 * change: the classpath entries in the class tree panel, the tree's tri-state check boxes, the
 * settings file written on exit, the generator's output folder and static analysis flags. Each
 * test gets a new dialog in open() and the panel inside it, and close() undoes what outlives a
 * test. The helpers find components by type and by position, so the tests depend on the order in
 * which the dialog adds its buttons and menu items.
 */
package com.lantelio.java2com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.stream.Stream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Swing window, built under Xvfb. */
public class MainDialogTest {

    /**
     * Each test gets a fresh folder, deleted after it, for the archives, settings file and output
     * folder it makes.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainDialog dialog;
    ClassTreeViewPanel panel;

    @Before public void open() throws Exception {
        // The dialog is built and shown inside Gui.edt, and the lambda's return value becomes the
        // field.
        dialog = Gui.edt(() -> { MainDialog d = new MainDialog(); d.setVisible(true); return d; });
        // get(0) takes the first tree panel found in the dialog; every test works on that one.
        panel = Gui.all(dialog, ClassTreeViewPanel.class).get(0);
    }

    @After public void close() throws Exception {
        // Both flags are static and the dump menu test sets them, so without this reset they would
        // carry over into later tests.
        ClassInfo.dumpAnalysis = ClassInfo.dumpAnalysisSet = false;
        Gui.closeAll();
    }

    /** An archive with the classes p.A, p.B and q.C (names only: the tree loads nothing). */
    File archive() throws Exception {
        File jar = tmp.newFile("lib.jar");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
        // The nested entry p/B$1.class is there so the tree test can show it is left out: package
        // p is expected to have only the two children p.A and p.B.
        for (String name : new String[] { "p/A.class", "p/B.class", "p/B$1.class", "q/C.class" }) {
            out.putNextEntry(new ZipEntry(name));
            out.write(new byte[] { 1 });
        }
        // Closing writes the zip's central directory; without it the archive could not be read
        // back as a zip.
        out.close();
        return jar;
    }

    /** The window's own buttons: add classpath, browse, exit, generate. */
    JButton button(int i) {
        // Only components whose class is exactly JButton are kept, which drops instances of
        // JButton subclasses; the index then follows the order Gui.all returns, 0 to 3 as in the
        // doc comment.
        return Gui.all(dialog, JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList().get(i);
    }

    /** Save, load, exit; dump, auto save, names; about. */
    JMenuItem menuItem(int i) {
        // JMenu extends JMenuItem, so the menus themselves are dropped and only leaf items are
        // counted: index 3 is dump, 4 auto save, 5 names and 6 about.
        return Gui.all(dialog.getJMenuBar(), JMenuItem.class).stream().filter(m -> !(m instanceof JMenu)).toList().get(i);
    }

    /**
     * Matches a direct child by equals on its user object, so packages are found as "p" and
     * classes as "p.A"; a missing child fails the test with its name.
     */
    TriStateTreeNode node(TriStateTreeNode parent, String name) {
        for (Object child : Collections.list(parent.children()))
            if (name.equals(((TriStateTreeNode) child).getUserObject()))
                return (TriStateTreeNode) child;
        throw new AssertionError(name);
    }

    void pressCheckBox(TriStateTreeNode node) {
        JTree tree = Gui.all(panel, JTree.class).get(0);
        // makeVisible expands every ancestor first; for a collapsed path getPathBounds would
        // return null.
        tree.makeVisible(new TreePath(node.getPath()));
        Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
        // A single MOUSE_PRESSED event is sent 4 pixels in from the row's left edge, at half its
        // height, where the check box sits; the assertions after it rely on the press alone
        // toggling the node.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
            r.x + 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test public void treeListsTheWorkingDirectoryAndAnAddedArchive() throws Exception {
        File jar = archive();
        // Canonical files are compared because the panel's entry and "." name the same folder in
        // different forms.
        assertEquals(new File(".").getCanonicalFile(), new File(panel.getSaneClasspath()[0]).getCanonicalFile());
        TriStateTreeNode cwd = (TriStateTreeNode) panel.root.getChildAt(0);
        // The depth-first walk must reach a node for this test class, named in full, under the
        // working directory's entry.
        assertTrue(Collections.list(cwd.depthFirstEnumeration()).stream()
            .anyMatch(n -> ((TriStateTreeNode) n).getUserObject().toString().endsWith("java2com.MainDialogTest")));

        // The add-classpath button opens a dialog holding a file chooser, and Gui.open hands that
        // dialog back.
        JDialog chooserDialog = Gui.open(JDialog.class, button(0)::doClick);
        Gui.edt(() -> {
            JFileChooser chooser = Gui.all(chooserDialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(jar);
            // approveSelection acts like the approve button, so the dialog receives the jar just
            // as if the user had picked it.
            chooser.approveSelection();
            return null;
        });
        // Read through Gui.edt because the approval changed the tree.
        TriStateTreeNode entry = Gui.edt(() -> (TriStateTreeNode) panel.root.getChildAt(1));
        assertEquals(jar.getPath(), entry.getUserObject());
        assertEquals(2, node(entry, "p").getChildCount());
        assertEquals("q.C", ((TriStateTreeNode) node(entry, "q").getChildAt(0)).getUserObject());
        // The archive becomes the second classpath entry, under its path exactly as given.
        assertEquals(jar.getPath(), panel.getSaneClasspath()[1]);
    }

    @Test public void checkingAPackageChecksItsClassesAndAMixedOneShowsPressed() throws Exception {
        File jar = archive();
        Gui.edt(() -> {
            // addPath adds the archive without the chooser; it becomes the root's second child.
            panel.addPath(jar.getPath(), "lib");
            TriStateTreeNode entry = (TriStateTreeNode) panel.root.getChildAt(1), p = node(entry, "p");
            pressCheckBox(p);
            // Checking the package checks each class under it, giving "p.A,p.B".
            assertEquals("p.A,p.B", panel.getSelectedClassesCommaSeparatedList());
            pressCheckBox(node(p, "p.B"));
            assertEquals("p.A", panel.getSelectedClassesCommaSeparatedList());
            // Unchecking p.B leaves p mixed, and the dirty state reaches the archive entry above
            // it.
            assertTrue(p.isDirty() && entry.isDirty());
            JTree tree = Gui.all(panel, JTree.class).get(0);
            // The renderer is asked for p as the tree would ask; a mixed node is drawn as a check
            // box that is both selected and pressed.
            JCheckBox box = Gui.all(panel.getTreeCellRendererComponent(tree, p, false, true, false, 0, false), JCheckBox.class).get(0);
            assertTrue(box.isSelected() && box.getModel().isPressed());
            box = Gui.all(panel.getTreeCellRendererComponent(tree, node(entry, "q"), false, true, false, 0, false), JCheckBox.class).get(0);
            // q was never touched, so its box is neither selected nor pressed.
            assertFalse(box.isSelected() || box.getModel().isPressed());
            p.setSelected(false);
            // With p cleared no class under the entry is checked, so the entry is neither mixed
            // nor selected.
            assertFalse(entry.isDirty() || entry.isSelected());
            return null;
        });
    }

    @Test public void startedFromItsJarTheTreeListsTheJarFirst() throws Exception {
        File jar = tmp.newFile("app.jar");
        // The location of MainDialog's code source, the folder of compiled classes, turned from a
        // URL into a path.
        Path classes = Paths.get(MainDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // The path is relativized against the class folder and its separators are replaced
                // by '/', since zip entry names use forward slashes.
                String name = classes.relativize(f).toString().replace(File.separatorChar, '/');
                // A trailing '/' marks a directory entry; only regular files get content copied
                // in.
                out.putNextEntry(new ZipEntry(Files.isDirectory(f) ? name + "/" : name));
                if (!Files.isDirectory(f))
                    Files.copy(f, out);
            }
        }
        // With the platform loader as parent, the application classpath is not searched, so
        // MainDialog and its classes load from the jar alone.
        ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader());
        // The dialog from the jar is only constructed, never shown; it is created inside Gui.edt.
        Object d = Gui.edt(() -> loader.loadClass(MainDialog.class.getName()).getConstructor().newInstance());
        Field tree = d.getClass().getDeclaredField("classTreePanel");
        // Classes from another loader sit in another runtime package, so even package access needs
        // setAccessible, for the field here and the method below.
        tree.setAccessible(true);
        Method sane = tree.getType().getDeclaredMethod("getSaneClasspath");
        sane.setAccessible(true);
        // The jar the dialog was loaded from must be the first classpath entry.
        assertEquals(jar.getPath(), ((String[]) sane.invoke(tree.get(d)))[0]);
    }

    @Test public void exitButtonSavesTheSettingsWhenAutoSaveIsOn() throws Exception {
        File settings = new File(tmp.getRoot(), "s.xml");
        // Settings go to the temporary folder, so the test can check for s.xml there.
        dialog.settingsDirectory = tmp.getRoot().getPath();
        dialog.settingsFileName = settings.getName();
        dialog.customNames = new java.util.Hashtable();   // as loaded from a settings file without names
        // This manager allows every permission except exit, which it turns into a
        // SecurityException, so the exit button cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) { throw new SecurityException(); }
        });
        try {
            Gui.edt(() -> {
                // Auto save is enabled and checked so that the exit button saves before it exits.
                dialog.autoSaveItem.setEnabled(true);
                dialog.autoSaveItem.setSelected(true);
                // Button 2 is the exit button.
                button(2).doClick();
                return null;
            });
        } catch (SecurityException e) {
        } finally {
            // Removed in finally so that no later test runs under the exit-blocking manager.
            System.setSecurityManager(null);
        }
        // The file can only exist if saving ran before the exit was attempted.
        assertTrue(settings.exists());
    }

    @Test public void generateWithNothingSelectedWritesNothing() throws Exception {
        File out = tmp.newFolder();
        Gui.edt(() -> {
            java.util.List<JTextField> fields = Gui.all(dialog, JTextField.class);
            // The first text field gets the output folder and the second the name "Lib"; button 3
            // is generate.
            fields.get(0).setText(out.getPath());
            fields.get(1).setText("Lib");
            button(3).doClick();
            return null;
        });
        // Nothing in the tree is checked, so the output folder must stay empty.
        assertEquals(0, out.list().length);
    }

    @Test public void dumpOptionSetsTheAnalysisOption() throws Exception {
        // Item 3 is dump; it sets both static flags, which close() clears again.
        Gui.edt(() -> { menuItem(3).doClick(); return null; });
        assertTrue(ClassInfo.dumpAnalysis && ClassInfo.dumpAnalysisSet);
    }

    @Test public void aboutOpensAndCloses() throws Exception {
        // Item 6 is about; Gui.checkAboutDialog gets the click as the action that opens the
        // dialog.
        Gui.checkAboutDialog(menuItem(6)::doClick);
    }

    @Test public void namesDialogWithNoClassSelected() throws Exception {
        // Item 5 is names; no class is checked, and the dialog's own name map is passed for the
        // check.
        Gui.checkNamesDialog(menuItem(5)::doClick, dialog.customNames);
    }
}
