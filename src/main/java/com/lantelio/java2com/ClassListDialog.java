package com.lantelio.java2com;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** Dialogue for editing a list of class and interface names. */

class ClassListDialog extends Dialog 
    implements ItemListener, ActionListener, TextListener {
    private Vector pendingClasses;

    /** editable text box containing new class/interface */
    private TextField nameField = new TextField();

    /** list of classes and interfaces */
    private List classList = new List(15);

    /** Button to remove selected classes and interfaces */
    private Button removeButton = new Button(Messages.REMOVE);

    /** Button to add classes and interfaces */
    private Button addButton = new Button(Messages.ADD);

    /** Button to confirm the result */
    private Button okButton = new Button(Messages.OK);

    /** Closes dialogue with no updates */
    private Button cancelButton = new Button(Messages.CANCEL);

    /** Result: old value passed on construction, updated when 
    ok pressed */
    StringBuffer result;


    ClassListDialog(Frame parent, StringBuffer result) {
	super(parent, true);
	super.setTitle(Messages.CLASS_DIALOG_TITLE);
	this.result = result;

	/* The result buffer holds a list of class/interface names.
       Parse it and keep them as pending for adding to the list box. */

	pendingClasses = new Vector();

	StringTokenizer token = 
	    new StringTokenizer(result + "", decode(""));
	while (token.hasMoreTokens())
	    pendingClasses.addElement(token.nextToken());

	// Layout in Grid-Bag

	GridBagConstraints constr = new GridBagConstraints();
	constr.fill = GridBagConstraints.BOTH;
	constr.gridwidth = GridBagConstraints.REMAINDER;
	constr.weightx = 1.0;

	GridBagLayout layout = new GridBagLayout();
	super.setLayout(layout);

	Label comment = new Label(Messages.NEW_NAME);
	layout.setConstraints(comment, constr);
	super.add(comment);

	layout.setConstraints(nameField, constr);
	super.add(nameField);

	comment = new Label(Messages.EXISTING_CLASSES_INTERFACES);
	layout.setConstraints(comment, constr);
	super.add(comment);

	layout.setConstraints(classList, constr);
	super.add(classList);

	Panel p = new Panel(new FlowLayout());
	p.add(addButton);
	p.add(removeButton);
	p.add(okButton);
	p.add(cancelButton);

	layout.setConstraints(p, constr);
	super.add(p);

	// Add previous contents of classList to list box and set listeners        

	for (Enumeration e = pendingClasses.elements(); e.hasMoreElements();)
	    addClass(e.nextElement() + "");

	classList.addItemListener(this);
	addButton.addActionListener(this);
	removeButton.addActionListener(this);
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	nameField.addTextListener(this);

	addButton.setEnabled(false);
	removeButton.setEnabled(false);

	pack();
    }

    public void textValueChanged(TextEvent event) {
	String text = nameField.getText().trim();
	boolean enabled = text.length() != 0;
	if (enabled) {
	    try {
		Class c = Class.forName(text);
		addButton.setEnabled(true);
		return;
	    }
	    catch (Exception ex) {
	    }
	}
	addButton.setEnabled(false);
    }

    /** Adds a class name to alpha-sorted listbox, returning the existing
    index if the name is already in the list */

    int addClass(String name) {
	int count = classList.getItemCount();
	for (int i = 0; i < count; i++) {
	    String item = classList.getItem(i);
	    if (name.equals(item))
		return i;
	    if (name.compareTo(item) < 0) {
		classList.addItem(name, i);
		return i;
	    }
	}

	// No existing item alphabetically after new - append
       
	classList.add(name);
	return classList.getItemCount() - 1;
    }

    public void itemStateChanged(ItemEvent event) {
	if (event.getSource() == classList)
	    removeButton.setEnabled(classList.getSelectedIndex() >= 0);
    }

    /* If OK pressed, rewrite the result string buffer based upon the classes/
    interfaces in the listbox.  If cancelled just discard dialogue. */

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == okButton) {
	    result.setLength(0);
	    for (int item = 0, count = classList.getItemCount(); item < count; 
		 item++)
		result.append(classList.getItem(item) + " ");
	    dispose();
	}
	else if (event.getSource() == cancelButton)
	    dispose();
	else if (event.getSource() == addButton) {
	    String item = nameField.getText().trim();
	    addClass(item);
	} 
	else if (event.getSource() == removeButton) {
	    int selected = classList.getSelectedIndex();
	    classList.remove(selected);
	    if (selected >= classList.getItemCount())
		selected = classList.getItemCount() - 1;
	    if (selected >= 0) {
		classList.select(selected);
	    } else
		removeButton.setEnabled(false);
	}
    }

    private static String decode(String s) {
	char[] chars = s.toCharArray();
	char[] table = { 'P', '\u000c', 'R', '\u0001', '`' };
	for (int i = 0, length = chars.length; i < length; ++i)
	    chars[i] ^= table [i % table.length];
	return new String(chars);
    }
}
