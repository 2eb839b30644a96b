/*
 * Builds a check-box tree with three levels below a hidden root: classpath entries, their
 * packages, and their top-level classes. Entries are scanned from folders or zip archives. Mouse
 * presses toggle node selection, and one shared cell of a check box and a label renders every row.
 * The paths vector runs parallel to the root's children, so entries must only be added or cleared
 * through addEntry and setClasspath. The selection can be read out as a comma list, or set from
 * one.
 */
package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree of the classpath entries (folders or archives), their packages and their classes,
 * each with a check box: checking a node checks what lies below it, and a package or entry
 * whose classes are partly checked shows a pressed check box.
 */
class ClassTreeViewPanel extends JPanel implements TreeCellRenderer {

	TriStateTreeNode root = new TriStateTreeNode("");
	DefaultTreeModel model = new DefaultTreeModel(root);
	JTree tree = new JTree(model);
	/**
	 * getSaneClasspath walks this vector, not the tree.
	 */
	Vector paths = new Vector();   // the entries' paths, in the order of root's children

	/**
	 * Zero gaps put the check box at the cell's left edge, which the hit test in mousePressed
	 * assumes.
	 */
	JPanel cell = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	JCheckBox checkBox = new JCheckBox();
	JLabel label = new JLabel();

	ClassTreeViewPanel() {
		super(new BorderLayout());
		cell.setOpaque(false);
		checkBox.setOpaque(false);
		cell.add(checkBox);
		cell.add(label);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(this);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// a press on a node's check box toggles it
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// A press counts only within the check box's width from the row's left edge;
				// presses on the label or off any row do nothing.
				if (path == null || e.getX() >= tree.getPathBounds(path).x + checkBox.getPreferredSize().width)
					return;
				TriStateTreeNode node = (TriStateTreeNode) path.getLastPathComponent();
				node.setSelected(!node.isSelected());
				// Selection changes bypass the model's events, so the tree is repainted by hand.
				tree.repaint();
			}
		});
		add(new JScrollPane(tree));
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		TriStateTreeNode node = (TriStateTreeNode) value;
		String text = node.getUserObject() + "";
		// Level 3 holds classes, shown without their package, so "a.b.Foo" becomes "Foo"; a name
		// without a dot stays whole.
		if (node.getLevel() == 3)
			text = text.substring(text.lastIndexOf('.') + 1);
		label.setText(text);
		// The one cell is reused for every row, so every state of the check box is set on each
		// call.
		checkBox.setSelected(node.isSelected() || node.isDirty());
		checkBox.getModel().setArmed(node.isDirty());
		checkBox.getModel().setPressed(node.isDirty());
		return cell;
	}

	void addJar(String path, String label) {
		addEntry(path, label);
	}

	void addPath(String path, String label) {
		addEntry(path, label);
	}

	/**
	 * Adds a folder or an archive with its packages and classes (nested classes left out).
	 */
	private void addEntry(String path, String label) {
		Vector names = new Vector();
		File file = new File(path);
		if (file.isDirectory())
			listFolder(file, "", names);
		else {
			try {
				ZipFile zip = new ZipFile(file);
				Enumeration e = zip.entries();
				while (e.hasMoreElements()) {
					String name = ((ZipEntry) e.nextElement()).getName();
					// Entry names use slashes, so "com/x/Foo.class" loses its six-character suffix
					// and becomes "com.x.Foo".
					if (name.endsWith(".class") && name.indexOf('$') == -1)
						names.addElement(name.substring(0, name.length() - 6).replace('/', '.'));
				}
				zip.close();
			} catch (IOException e) {
			}
		}
		// Sorting first makes packages and their classes appear in alphabetical order, since each
		// package node is created when first met.
		Collections.sort(names);

		TriStateTreeNode entry = new TriStateTreeNode(label);
		Hashtable packages = new Hashtable();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			// A class with no dot falls into the package named "".
			String pkg = name.lastIndexOf('.') == -1 ? "" : name.substring(0, name.lastIndexOf('.'));
			TriStateTreeNode pkgNode = (TriStateTreeNode) packages.get(pkg);
			if (pkgNode == null) {
				pkgNode = new TriStateTreeNode(pkg);
				packages.put(pkg, pkgNode);
				entry.add(pkgNode);
			}
			pkgNode.add(new TriStateTreeNode(name));
		}
		root.add(entry);
		paths.addElement(path);
		// Nodes were added straight to the tree nodes, not through the model, so the model is
		// reloaded; the reload collapses the tree, so every entry is expanded again.
		model.reload();
		for (int i = 0; i < root.getChildCount(); i++)
			tree.expandPath(new TreePath(((TriStateTreeNode) root.getChildAt(i)).getPath()));
	}

	private void listFolder(File folder, String prefix, Vector names) {
		File[] files = folder.listFiles();
		// listFiles gives null for an unreadable folder.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory())
				listFolder(files[i], prefix + name + ".", names);
			else if (name.endsWith(".class") && name.indexOf('$') == -1)
				names.addElement(prefix + name.substring(0, name.length() - 6));
		}
	}

	/**
	 * The checked classes' names, each once, separated by commas.
	 */
	String getSelectedClassesCommaSeparatedList() {
		Vector classes = new Vector();
		Enumeration e = root.preorderEnumeration();
		while (e.hasMoreElements()) {
			TriStateTreeNode node = (TriStateTreeNode) e.nextElement();
			// The same class under two entries is listed once, in preorder.
			if (node.getLevel() == 3 && node.isSelected() && !classes.contains(node.getUserObject()))
				classes.addElement(node.getUserObject());
		}
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < classes.size(); i++)
			list.append(i == 0 ? "" : ",").append(classes.elementAt(i));
		return list.toString();
	}

	/**
	 * The paths of the entries that exist.
	 */
	String[] getSaneClasspath() {
		Vector sane = new Vector();
		for (int i = 0; i < paths.size(); i++)
			if (new File((String) paths.elementAt(i)).exists())
				sane.addElement(paths.elementAt(i));
		return (String[]) sane.toArray(new String[0]);
	}

	String getSaneClasspathString() {
		String[] sane = getSaneClasspath();
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < sane.length; i++)
			s.append(i == 0 ? "" : File.pathSeparator).append(sane[i]);
		return s.toString();
	}

	/**
	 * Replaces the entries with those of a classpath string.
	 */
	void setClasspath(String classpath) {
		// Root children and paths are cleared together to keep them parallel.
		root.removeAllChildren();
		root.setSelected(false);
		paths.removeAllElements();
		StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String path = st.nextToken();
			addEntry(path, path);
		}
		// This reload is needed when the classpath is empty, since addEntry then never runs.
		model.reload();
	}

	/**
	 * Checks exactly the classes named in the list (separated by commas or spaces).
	 */
	void setClassesSelected(String classList) {
		root.setSelected(false);
		Vector names = new Vector();
		// Commas and spaces both split, and runs of them give no empty names, so "a.B, c.D" yields
		// two.
		StringTokenizer st = new StringTokenizer(classList, ", ");
		while (st.hasMoreTokens())
			names.addElement(st.nextToken());
		Enumeration e = root.preorderEnumeration();
		while (e.hasMoreElements()) {
			TriStateTreeNode node = (TriStateTreeNode) e.nextElement();
			if (node.getLevel() == 3 && names.contains(node.getUserObject()))
				node.setSelected(true);
		}
		// Selection changes bypass the model's events, so the tree is repainted by hand.
		tree.repaint();
	}
}
