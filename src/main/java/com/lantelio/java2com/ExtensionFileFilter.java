package com.lantelio.java2com;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows the folders and the files whose names end with the extension.
 */
class ExtensionFileFilter extends FileFilter {
	String description;
	String extension;

	ExtensionFileFilter(String description, String extension) {
		this.description = description;
		this.extension = extension;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
