package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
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
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This dialogue allows the user to view the Java to COM name mappings
and edit or add new ones. This is done by selecting a class or interface and
then selecting whether an entry is to be added for the class or interface or
one of its members. An appropriate name is then entered. */

class NameMapDialog extends Dialog 
    implements ItemListener, ActionListener, TextListener {

    /** Used to display the available class and interface names */
    private Choice classChoice = new Choice();

    /** Used to display the members of the selected class or interface. */
    private Choice memberChoice = new Choice();

    /* A member is either typed into memberNameField or picked from
    memberChoice; both are held in a panel with a CardLayout. */

    // Used for entering a new member name
    private TextField memberNameField = new TextField();

    // Card panel holding the memberNameField or memberChoice
    Panel memberPanel = new Panel();

    /** Used to enter the new COM name for the class, interface or member */
    private TextField comNameField = new TextField();

    /** Displays the current name mappings */

    private List mappingList = new List(15);

    /** Add a new class name mapping. Only possible when a class or interface
    is selected from the classChoice. For existing entries this replaces the
    previous name */

    private Button addClassButton = 
	new Button(Messages.ADD_CLASS_NAME_MAP);

    /** Add a new member mapping. The operation depends on whether a class or
    interface was selected, or one of its members.  */

    private Button addMemberButton = 
	new Button(Messages.ADD_MEMBER_NAME_MAP);

    /** Removes the selected name mapping. */

    private Button removeButton = new Button(Messages.REMOVE_SELECTED);

    /** Applies the new list of memberNames replacing the previous ones. */

    private Button closeButton = new Button(Messages.CLOSE);

    /** Closes the dialogue discarding the new memberNames list */

    private Button cancelButton = new Button(Messages.CANCEL);

    /** Maps classes and interfaces to ClassInfo objects from which the
    available members can be obtained. */
    private Hashtable  classInfos;

    /** Java name vs COM name mappings. */

    private Hashtable memberNames;

    /** List of members (field or method objects) shown in memberChoice */
    private java.util.Vector members;

    NameMapDialog(Frame parent, Hashtable classInfos, Hashtable memberNames) {
	super(parent, true);

	super.setTitle(Messages.NAMES_DIALOG_TITLE);

	this.classInfos = classInfos;
	this.memberNames = memberNames;

	// Grid-bag layout

	GridBagConstraints constr = new GridBagConstraints();
	constr.fill = GridBagConstraints.BOTH;
	constr.gridwidth = GridBagConstraints.REMAINDER;
	constr.weightx = 1.0;

	GridBagLayout layout = new GridBagLayout();
	setLayout(layout);

	// Class or interface selection choice

	Panel row = new Panel(new BorderLayout());
	Label classLabel = new Label(Messages.JAVA_CLASS_INTERFACE);
	row.add(classLabel, BorderLayout.WEST);
	row.add(classChoice, BorderLayout.CENTER);
	layout.setConstraints(row, constr);
	super.add(row);

	/* Member name field or member choice, held in a card panel. */

	row = new Panel(new BorderLayout());
	Label memberLabel = new Label(Messages.MEMBER);
	row.add(memberLabel, BorderLayout.WEST);
	memberPanel.setLayout(new CardLayout());
	memberPanel.add(decode(""), memberNameField);
	memberPanel.add(decode(""), memberChoice);
	row.add(memberPanel, BorderLayout.CENTER);
	layout.setConstraints(row, constr);
	super.add(row);

	// Entering of the new COM name

	row = new Panel(new BorderLayout());
	Label comLabel = new Label(Messages.COM_NAME);

	row.add(comLabel, BorderLayout.WEST);
	row.add(comNameField, BorderLayout.CENTER);
	layout.setConstraints(row, constr);
	super.add(row);

	// Buttons to add or edit mapping for currently selected name in choice

	Panel p = new Panel(new FlowLayout());
	p.add(addClassButton);

	p.add(addMemberButton);
	layout.setConstraints(p, constr);

	super.add(p);

	// List of existing name mappings

	Label comment = new Label(Messages.EXISTING_NAME_CHANGES);
	layout.setConstraints(comment, constr);
	super.add(comment);

	layout.setConstraints(mappingList, constr);
	super.add(mappingList);

	// Editor button panel

	p = new Panel(new FlowLayout());
	p.add(removeButton);
	p.add(closeButton);

	p.add(cancelButton);
	layout.setConstraints(p, constr);

	super.add(p);

	// Add classes from classInfos to class choice

	classChoice.add("");        // Allow no class selected
	for (Enumeration e = classInfos.keys(); e.hasMoreElements(); )
	    addClassChoice(((Class) e.nextElement()).getName());

	// Add previous name mappings list to mapping list
       
	for (Enumeration e = memberNames.keys(); e.hasMoreElements(); ) {
	    String javaName = e.nextElement() + "";
	    String thisName = javaName;
	    if (javaName.indexOf(" ") == -1)
		thisName = decode("") + javaName;
	    javaName = thisName + decode("") +
		memberNames.get(javaName);
	    addMapping(javaName);
	}

	// Add listeners

	classChoice.addItemListener(this);
	memberChoice.addItemListener(this);
        mappingList.addItemListener(this);

	addClassButton.addActionListener(this);
	addMemberButton.addActionListener(this);

	removeButton.addActionListener(this);
	closeButton.addActionListener(this);
	cancelButton.addActionListener(this);

        comNameField.addTextListener(this);
        memberNameField.addTextListener(this);

	// Inital button state

	addClassButton.setEnabled(false);

	addMemberButton.setEnabled(false);

	removeButton.setEnabled(false);

	pack();
    }

    public void textValueChanged(TextEvent e) {
	boolean okCom = isComNameValid();
        String choice = classChoice.getSelectedItem();
        if (choice.equals("")) {
            addClassButton.setEnabled(false);
            addMemberButton.setEnabled(isMemberNameValid() && okCom);
        } else {
	    addClassButton.setEnabled(okCom);
	    addMemberButton.setEnabled(okCom && memberChoice.getItemCount() > 0);
	}
    }

    private boolean isMemberNameValid() {
        char[] chars = memberNameField.getText().trim().toCharArray();
        boolean ok = chars.length != 0;
        for (int i = 0; i < chars.length; ++i) {
            if (Character.isJavaIdentifierPart(chars[i]))
                continue;
            return false;
        }
        return ok;
    }

    private boolean isComNameValid() {
	char[] chars = comNameField.getText().trim().toCharArray();
	boolean ok = chars.length != 0;
	for (int i = 0; i < chars.length; ++i) {
	    if (Character.isJavaIdentifierPart(chars[i]))
		continue;
	    return false;
	}
	return ok;
    }

    /** Adds a class name to classChoice in lexographical order */

    void addClassChoice(String name) {
	int count = classChoice.getItemCount();
	for (int i = 0; i < count; i++) {
	    String item = classChoice.getItem(i);
	    if (name.compareTo(item) < 0) {
		classChoice.insert(name, i);
		return;
	    }
	}

	// No existing item alphabetically after new - append
       
	classChoice.add(name);
    }

    /** Adds a name mapping and returns the insertion position */

    int addMapping(String mapping) {
	int count = mappingList.getItemCount();
	for (int i = 0; i < count; i++) {
	    String item = mappingList.getItem(i);
	    if (mapping.compareTo(item) < 0) {
		mappingList.addItem(mapping, i);
		return i;
	    }
	}

	// No existing item alphabetically after new - append
       
	mappingList.add(mapping);
	return mappingList.getItemCount() - 1;
    }

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == closeButton) {
	    /* If closed replace the members names field with the contents
            of the member list. */

	    // Discard all previous name mappings
	    memberNames.clear();

	    // Add current list contents

	    String[] items = mappingList.getItems();
	    for (int i = 0, count = items.length; i < count; 
		 i++) {

		String name = 
		    items[i].substring(0, items[i].indexOf(decode("")));
		if (name.startsWith(decode("")))
		    name = name.substring(2);
		String comName = items[i].
		    substring(items[i].indexOf(decode("")) + 3);
		comName = comName.substring(0, comName.length() - 1);
		memberNames.put(name, comName);
            }
	    dispose();
        } else if (event.getSource() == cancelButton)
	    dispose();
	else if (event.getSource() == addClassButton) {
	    String choice = classChoice.getSelectedItem();
	    try {
		choice = GenNetClassLoader.getClassForName(choice) + "";
	    }
	    catch (ClassNotFoundException ex) {
		return;
	    }

            for (int i=0, count = mappingList.getItems().length; i < count; i++) {
                String item = mappingList.getItems()[i];
                if (item.startsWith(choice + decode(""))) {
                    mappingList.remove(i);
		    break;
		}
            }
            int index = addMapping(choice + decode("") +
                comNameField.getText().trim());
            mappingList.select(index);
	    removeButton.setEnabled(true);
	} else if (event.getSource() == addMemberButton) {
            String javaName;
            String choice = classChoice.getSelectedItem();
            if (choice.equals(""))
                javaName = decode("") + memberNameField.getText();
            else
                javaName = members.elementAt(memberChoice.getSelectedIndex()) + "";
            javaName += decode("");
            // See if there is already a mapping for this item
            for (int i=0, count = mappingList.getItems().length; i < count; i++) {
                String item = mappingList.getItems()[i];
                if (item.startsWith(javaName)) {
                    mappingList.remove(i);
		    break;
		}
            }
            int index = addMapping(javaName + "" +
                comNameField.getText().trim() + "");
            mappingList.select(index);
	    removeButton.setEnabled(true);
	} else if (event.getSource() == removeButton) {
            int index = mappingList.getSelectedIndex();
            mappingList.remove(index);
            if (index >= mappingList.getItemCount())
                index = mappingList.getItemCount() - 1;
            if (index >= 0)
                mappingList.select(index);
	    else
		removeButton.setEnabled(false);
        }
    }

    /** Where a class or interface is selected load memberChoice with the
    available members. */

    public void itemStateChanged(ItemEvent event) {
	if (event.getSource() == classChoice) {

            comNameField.setText("");   // no name by default
	    memberChoice.removeAll();
	    members = null;
            String choice = classChoice.getSelectedItem();
            if (choice.equals("")) {
                ((CardLayout)memberPanel.getLayout()).show(memberPanel, decode(""));
		addClassButton.setEnabled(false);
            } else {
		addClassButton.setEnabled(isComNameValid());
                ((CardLayout)memberPanel.getLayout()).show(memberPanel, decode(""));               
                try {
                    Class c = GenNetClassLoader.getClassForName(choice);
                    ClassInfo cinfo = (ClassInfo)classInfos.get(c);
                    java.util.Vector methods = cinfo.getMethods();
                    members = new java.util.Vector();
                    for (Enumeration e = methods.elements(); 
                         e.hasMoreElements(); ) {
                        Method m = (Method)e.nextElement();
                        String sig = m + "";
                        sig = sig.substring(sig.indexOf(""));
                        sig = sig.substring(0, sig.indexOf("") + 1);
                        memberChoice.add(m.getName() + sig);
                        members.addElement(m);
                    }
                    for (Enumeration e = cinfo.getFields().elements();
                         e.hasMoreElements();) {
                        Field f = (Field)e.nextElement();
                        memberChoice.add(f.getName());
                        members.addElement(f);
                    }
                } 
                catch (ClassNotFoundException ex) {
                }
		addClassButton.setEnabled(isComNameValid());
	    }
	} else if (event.getSource() == memberChoice) {
            comNameField.setText("");
	} else if (event.getSource() == mappingList) {
	    removeButton.setEnabled(mappingList.getSelectedIndex() >= 0);
	}
    }
    private static String decode(String s) {
	char[] chars = s.toCharArray();
	char[] table = { 'h', 'C', '4', '\u0005', '\u000f' };
	for (int i = 0, length = chars.length; i < length; ++i)
	    chars[i] ^= table [i % table.length];
	return new String(chars);
    }
}
