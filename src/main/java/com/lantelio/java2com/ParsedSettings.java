package com.lantelio.java2com;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings read from a settings document. The root's children are taken by position,
 * in the order the dialogs write them: the classes, the type library (its attributes),
 * the auto save flag, the name mappings, the GUID registry and, last and optional, the classpath.
 * The parts of a name mapping (Java name, COM name) and of a registry entry (class name and
 * its three GUIDs) are their entry's children, taken by position as well.
 */
class ParsedSettings {
	XmlElement classesEntry;
	XmlElement typelibEntry;
	XmlElement autosaveEntry;
	XmlElement classpathEntry;
	Hashtable customNames = new Hashtable();
	Hashtable extraProperties = new Hashtable();

	ParsedSettings(XmlElement root) {
		Vector entries = root.children;
		classesEntry = (XmlElement) entries.elementAt(0);
		typelibEntry = (XmlElement) entries.elementAt(1);
		autosaveEntry = (XmlElement) entries.elementAt(2);
		Enumeration e = ((XmlElement) entries.elementAt(3)).children.elements();
		while (e.hasMoreElements()) {
			Vector parts = ((XmlElement) e.nextElement()).children;
			customNames.put(text(parts, 0), text(parts, 1));
		}
		e = ((XmlElement) entries.elementAt(4)).children.elements();
		while (e.hasMoreElements()) {
			Vector parts = ((XmlElement) e.nextElement()).children;
			extraProperties.put(text(parts, 0), new String[] { text(parts, 1), text(parts, 2), text(parts, 3) });
		}
		if (entries.size() > 5)
			classpathEntry = (XmlElement) entries.elementAt(5);
	}

	private static String text(Vector parts, int index) {
		return ((XmlElement) parts.elementAt(index)).text;
	}
}
