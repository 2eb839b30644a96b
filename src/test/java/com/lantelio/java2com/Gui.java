/*
 * Helpers shared by the AWT window tests. edt runs work on the event thread and rethrows its
 * exception in the test's thread. all walks the component tree, JMenu contents included. open
 * starts an action later and polls until a dialog of the wanted type shows, and press sends an
 * ActionEvent straight to a button. checkNamesDialog and checkAboutDialog are checks that more
 * than one window's tests run.
 */
package com.lantelio.java2com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** What the window tests share: work on the event thread, find components, wait for dialogs. */
class Gui {

    static <T> T edt(Callable<T> job) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // invokeAndWait blocks until the job has run; an Exception is kept and rethrown below,
        // while an Error reaches the caller wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(job.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** The components of a type below root, menus' items included, in traversal order. */
    static <T> java.util.List<T> all(Component root, Class<T> type) {
        java.util.List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(Component c, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(c))
            found.add(type.cast(c));
        // A JMenu keeps its items in its popup, not as children, so getMenuComponents is used; a
        // component that is no container has none.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children)
            collect(child, type, found);
    }

    /** Runs an action that opens a modal dialog, later, and waits for the dialog to show. */
    static <T extends Window> T open(Class<T> type, Runnable action) throws Exception {
        // invokeLater, because the action opens a modal dialog whose showing blocks; waiting for
        // it here would hang the test.
        SwingUtilities.invokeLater(action);
        // Tries up to 200 times, 50 ms apart, about 10 seconds in all, then fails.
        for (int i = 0; i < 200; i++) {
            T w = showing(type);
            if (w != null)
                return w;
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " did not show");
    }

    static <T extends Window> T showing(Class<T> type) throws Exception {
        return edt(() -> {
            // getWindows also lists hidden windows, so only a showing one of the type counts; the
            // first match is returned.
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            return null;
        });
    }

    static void press(Button b) {
        // dispatchEvent delivers the event to the button's listeners at once, on the calling
        // thread.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    static void closeAll() throws Exception {
        edt(() -> {
            // Disposes every window, including dialogs left open by a failed test.
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    /**
     * The names dialog with no class: Cancel closes it, Remove empties the list
     * (the default table's one entry), and then Close empties the table.
     */
    static void checkNamesDialog(Runnable opener, Hashtable names) throws Exception {
        NameMapDialog d = open(NameMapDialog.class, opener);
        // With no class selected, the Choice holds a single item.
        assertEquals(1, (int) edt(() -> all(d, Choice.class).get(0).getItemCount()));
        // Cancel is button 4; Remove is 2 and Close is 3.
        Button cancel = edt(() -> all(d, Button.class).get(4));
        edt(() -> { press(cancel); return null; });
        assertFalse(edt(d::isShowing));
        // Cancel leaves the table as it was.
        assertFalse(names.isEmpty());

        NameMapDialog d2 = open(NameMapDialog.class, opener);
        edt(() -> {
            java.util.List<Button> buttons = all(d2, Button.class);
            List mappings = all(d2, List.class).get(0);
            assertTrue(mappings.getItemCount() > 0);
            // Removes the first item until none are left, sending an ItemEvent each time because
            // select fires none.
            while (mappings.getItemCount() > 0) {
                mappings.select(0);
                mappings.dispatchEvent(new ItemEvent(mappings, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED));
                press(buttons.get(2));
            }
            press(buttons.get(3));
            return null;
        });
        assertFalse(edt(d2::isShowing));
        // Close writes the emptied list back into the same table.
        assertTrue(names.isEmpty());
    }

    static void checkAboutDialog(Runnable opener) throws Exception {
        AboutDialog about = open(AboutDialog.class, opener);
        // The first button closes the about dialog.
        edt(() -> { press(all(about, Button.class).get(0)); return null; });
        assertFalse(edt(about::isShowing));
    }
}
