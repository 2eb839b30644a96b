/*
 * Drives the classic AWT main window through Gui. Each test opens a fresh window on the event
 * thread and finds buttons and fields by their position in component order. Modal dialogs open
 * through Gui.open, because a modal dialog blocks the call that shows it. Closing all windows
 * after each test keeps a dialog from carrying over into the next test.
 */
package com.lantelio.java2com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The classic window, built under Xvfb. */
public class ClassicMainDialogTest {

    ClassicMainDialog dialog;

    @Before public void open() throws Exception {
        dialog = Gui.edt(() -> { ClassicMainDialog d = new ClassicMainDialog(); d.setVisible(true); return d; });
    }

    @After public void close() throws Exception {
        Gui.closeAll();
    }

    /** Class list, browse; generate, about, close, save, load, names. */
    Runnable button(int i) {
        // Indexes follow the order in the comment above; the returned Runnable presses later,
        // since Gui.open runs it with invokeLater.
        Button b = Gui.all(dialog, Button.class).get(i);
        return () -> Gui.press(b);
    }

    void type(TextField field, String text) {
        field.setText(text);
        // Dispatching the event makes the text listeners react now, as they would to typing.
        field.dispatchEvent(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED));
    }

    @Test public void classListDialogAddsRemovesAndWritesBackOnOkOnly() throws Exception {
        TextField classes = Gui.all(dialog, TextField.class).get(0);
        ClassListDialog d = Gui.open(ClassListDialog.class, button(0));
        Gui.edt(() -> {
            java.util.List<Button> buttons = Gui.all(d, Button.class);   // add, remove, ok, cancel
            TextField name = Gui.all(d, TextField.class).get(0);
            List list = Gui.all(d, List.class).get(0);
            type(name, "no.such.Clazz");
            // An unknown class name keeps Add disabled.
            assertFalse(buttons.get(0).isEnabled());
            // Vector goes in twice but is listed once, hence two items.
            for (String c : new String[] { "java.util.Vector", "java.lang.String", "java.util.Vector" }) {
                type(name, c);
                Gui.press(buttons.get(0));
            }
            assertEquals(2, list.getItemCount());
            list.select(0);
            // List.select fires no ItemEvent, so one is sent by hand to enable Remove.
            list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED));
            Gui.press(buttons.get(1));
            // After the removal, OK writes the class left in the list back to the main field.
            Gui.press(buttons.get(2));
            return null;
        });
        assertEquals("java.util.Vector", Gui.edt(() -> classes.getText().trim()));

        ClassListDialog again = Gui.open(ClassListDialog.class, button(0));
        Gui.edt(() -> {
            java.util.List<Button> buttons = Gui.all(again, Button.class);
            type(Gui.all(again, TextField.class).get(0), "java.lang.String");
            Gui.press(buttons.get(0));
            // Cancel drops the added String, so the field keeps Vector.
            Gui.press(buttons.get(3));
            return null;
        });
        assertEquals("java.util.Vector", Gui.edt(() -> classes.getText().trim()));
    }

    @Test public void namesDialogAddsNoMemberWithoutAComName() throws Exception {
        NameMapDialog d = Gui.open(NameMapDialog.class, button(7));
        Gui.edt(() -> {
            java.util.List<TextField> fields = Gui.all(d, TextField.class);   // member, COM name
            Button addMember = Gui.all(d, Button.class).get(1);
            type(fields.get(0), "run");
            // Add Member stays disabled until a COM name is typed as well.
            assertFalse(addMember.isEnabled());
            type(fields.get(1), "Go");
            assertTrue(addMember.isEnabled());
            return null;
        });
    }

    @Test public void aboutOpensAndCloses() throws Exception {
        Gui.checkAboutDialog(button(3));
    }

    @Test public void namesDialogWithNoClassSelected() throws Exception {
        // Passes the window's own table so the shared check can see it emptied.
        Gui.checkNamesDialog(button(7), dialog.nameMappings);
    }
}
