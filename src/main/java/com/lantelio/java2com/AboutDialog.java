package com.lantelio.java2com;

import com.lantelio.jintegra.Version;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The about box: the product, its version and its maker. */

class AboutDialog extends Dialog implements ActionListener {

    /** Closes the about box */
    private Button okButton = new Button(Messages.OK);

    AboutDialog(Frame parent) {
	super(parent, Messages.ABOUT_DIALOG_TITLE, true);
	// Zero rows and one column put each added component on its own row, so the grid grows by one
	// row per label.
	setLayout(new GridLayout(0, 1));
	add(new Label(Messages.ABOUT_PRODUCT_NAME, Label.CENTER));
	add(new Label(Messages.ABOUT_TOOL_NAME, Label.CENTER));
	// The version line is formatted from a message pattern with the runtime library's version
	// number.
	add(new Label(Messages.translate(Messages.PRODUCT_VERSION, Version.getVersion()), Label.CENTER));
	add(new Label(Messages.ABOUT_COPYRIGHT_1, Label.CENTER));
	add(new Label(Messages.ABOUT_COPYRIGHT_2, Label.CENTER));
	add(new Label(Messages.COMPANY, Label.CENTER));
	add(new Label(Messages.CONTACT_EMAIL, Label.CENTER));
	Panel p = new Panel(new FlowLayout());
	p.add(okButton);
	add(p);
	okButton.addActionListener(this);
	// Sizes the dialog to its labels' preferred sizes, so it must follow every add.
	pack();
    }

    public void actionPerformed(ActionEvent event) {
	dispose();
    }
}
