package com.lantelio.java2com;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * Loads the classes to export from the folders and archives the user chose.
 */
class GenNetClassLoader {

	static int mode = 0;

	private static ClassLoader classLoader = GenNetClassLoader.class.getClassLoader();

	/**
	 * Makes the loader later look-ups use: the folders and archives, then the tool's own classpath.
	 */
	static void createClassLoader(String[] paths) {
		Vector urls = new Vector();
		for (int i = 0; i < paths.length; i++) {
			try {
				urls.addElement(new File(paths[i]).toURI().toURL());
			} catch (MalformedURLException e) {
			}
		}
		classLoader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), GenNetClassLoader.class.getClassLoader());
	}

	static Class getClassForName(String name) throws ClassNotFoundException {
		return Class.forName(name, false, classLoader);
	}
}
