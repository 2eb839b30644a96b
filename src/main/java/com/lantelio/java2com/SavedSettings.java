package com.lantelio.java2com;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings of both dialogs, as a serialized settings file holds them.
 */
class SavedSettings implements Serializable {
	String classList;
	String libraryName;
	String outputDirectory;
	Hashtable customNames;
	Hashtable typelibOptions;
	Vector extraList;
}
