/*
 * Provides the main window of a Swing tool that lets the user pick classes from a classpath tree
 * and generate a type library from them into a chosen output directory. Button and menu events
 * arrive at one listener, which checks the inputs, builds the class loader from the tree's
 * classpath and hands the selected class list, library name and custom name map to Main. Settings
 * can be written as a text file and read back either as that text format or as a serialized
 * SavedSettings object whose classes are filtered on load. The current settings, custom names and
 * auto-save state live in instance fields shared by the save, load and exit paths.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Version;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class MainDialog extends JFrame implements ActionListener, WindowListener, ItemListener
{
	/**
	 * Replaced with a fresh object on every save, so each write reflects only what the widgets
	 * hold at that moment.
	 */
	SavedSettings settings = new SavedSettings();
	String settingsDirectory = "";
	String settingsFileName = decodeString("");

	JTextField libraryNameField;
	JTextField outputDirectoryField;
	/**
	 * Starts as the very same Hashtable object as the static default table; static fields are set
	 * when the class loads, so the entries put in the constructor are visible through this field
	 * until a load or the names dialog replaces it.
	 */
	Hashtable customNames = defaultCustomNames;
	Hashtable extraProperties = new Hashtable();
	/**
	 * Only ever assigned from a deserialized SavedSettings.
	 */
	Vector extraList = new Vector();
	/**
	 * Read-only status line through which validation messages, exceptions and save or load results
	 * are reported.
	 */
	TextField statusField;

	JButton addClasspathButton = new JButton(decodeString("")),
	browseOutputButton = new JButton(decodeString("")),
	generateButton = new JButton(Messages.GENERATE),
	exitButton = new JButton(decodeString(""));

	JMenuItem aboutItem = new JMenuItem(Messages.ABOUT),
	exitItem = new JMenuItem(decodeString("")),
	saveSettingsItem = new JMenuItem(Messages.SAVE_SETTINGS),
	loadSettingsItem = new JMenuItem(Messages.LOAD_SETTINGS),
	namesItem = new JMenuItem(Messages.NAMES);
	/**
	 * The auto-save item starts disabled and is enabled only after a settings file has been
	 * written or applied, so exiting auto-saves only when a settings location has already been
	 * used.
	 */
	JCheckBoxMenuItem dumpAnalysisItem, autoSaveItem;

	ClassTreeViewPanel classTreePanel = null;
	String lastDirectory = "";

	/**
	 * Shared by all instances; each constructor call puts the same keys again, which replaces
	 * rather than duplicates entries.
	 */
	private static Hashtable defaultCustomNames = new Hashtable();

public static void main(String[] args)
{
	// Any failure to set the look and feel is ignored, leaving the default look in place.
	try { UIManager.setLookAndFeel(decodeString("")); } catch (Exception e) {}

	MainDialog dlg = new MainDialog();
	dlg.setTitle(Messages.translate(Messages.MAIN_DIALOG_TITLE, Version.getVersion()));
	dlg.centerOnScreen();
	dlg.setVisible(true);
}

/**
 *	Positions the window in the center of the screen.
 */
private void centerOnScreen()
	{ Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	  Rectangle b = getBounds();
	  // Centres by halving the spare space on each axis, e.g. a 1920x1080 screen and the 500x400
	  // window give (710, 340); this runs after the constructor's setSize so the bounds are known.
	  setLocation((d.width-b.width)/2, (d.height-b.height)/2); }

	/**
	 * Builds the default name table, lays out the class tree, output directory, library name,
	 * buttons, status line and menus, then quietly applies any settings file found at the starting
	 * location.
	 */
	public MainDialog()
	{
		// create the default custom names
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), "");
		defaultCustomNames.put(decodeString(""), decodeString(""));
		defaultCustomNames.put(decodeString(""), decodeString(""));
		defaultCustomNames.put(decodeString(""), decodeString(""));
		defaultCustomNames.put(decodeString(""), decodeString(""));
		defaultCustomNames.put(decodeString(""), decodeString(""));
		defaultCustomNames.put(decodeString(""), decodeString(""));

		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(decodeString(""))));
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setBorder(new CompoundBorder(BorderFactory.createTitledBorder(decodeString("")),
											  new EmptyBorder(2, 5, 3, 4)));

		// add the class tree panel
		classTreePanel = new ClassTreeViewPanel();
		c.gridx = 0; c.gridy = 0;
		c.fill = GridBagConstraints.BOTH; c.weightx = 1.0; c.weighty = 1.0;
		c.gridwidth = 3;
		topPanel.add(classTreePanel, c);

		// find the jar this application was loaded from
		String curPath = null;
		// The resource URL of a class inside a jar holds a '!' before the entry path, so the text
		// before it is the jar's URI; when there is no '!', indexOf gives -1, substring throws,
		// and the catch falls back to a path built from a system property.
		try
			{ java.net.URL url = getClass().getResource("");
			  String urlPath = url.getFile();
			  curPath = new File(new java.net.URI(urlPath.substring(0, urlPath.indexOf('!')))).getPath(); }
		catch (Exception e)
		{
			try
				{ curPath = new File(System.getProperty(decodeString(""))+decodeString("")).getAbsolutePath(); }
			catch (Exception e2)
				{ e2.printStackTrace(); }
		}

		// add the application jar and the working directory
		if (curPath != null)
			classTreePanel.addJar(curPath, curPath+decodeString(""));
		// The absolute path of "." ends in the dot, e.g. "/work/.", so dropping the last character
		// leaves "/work/" as the working directory, which also becomes the default output
		// directory.
		curPath = new File(".").getAbsolutePath();
		curPath = curPath.substring(0,curPath.length()-1);
		classTreePanel.addPath(curPath, curPath+decodeString(""));

		// add the classpath button panel
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		addClasspathButton.addActionListener(this);
		// The button sits at the top, and the glue below takes all spare height so the button
		// stays pinned there.
		buttonsPanel.add(addClasspathButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		buttonsPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		c.gridx = 3; c.gridy = 0;
		c.weightx = 0.0; c.weighty = 0.0;
		c.fill = GridBagConstraints.VERTICAL;
		c.gridwidth = 1;
		topPanel.add(buttonsPanel, c);

		// add the widgets for the output directory controls
		c.gridx = 0; c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0; c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(10, 0, 1, 0);
		topPanel.add(new Label(Messages.OUTPUT_DIRECTORY), c);
		// The output directory defaults to the working directory computed above.
		outputDirectoryField = new JTextField(curPath, 48);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.CENTER;
		topPanel.add(outputDirectoryField, c);
		browseOutputButton.addActionListener(this);
		c.gridx = 2;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.insets = new Insets(0, 2, 0, 0);
		topPanel.add(browseOutputButton, c);

		c.gridx = 0; c.gridy = 2;
		c.insets = new Insets(0, 0, 0, 0);
		topPanel.add(new Label(Messages.NAME_OF_GENERATED_IDL_FILE), c);
		libraryNameField = new JTextField(5);
		libraryNameField.setText(decodeString(""));
		c.gridx = 1; c.gridy = 2;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		topPanel.add(libraryNameField, c);

		// The gridx values set on g here are never used, because buttonPanel uses a FlowLayout; g
		// only matters for the content pane rows added below.
		GridBagConstraints g = new GridBagConstraints();
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		exitButton.addActionListener(this);
		g.gridx = 0; g.fill = GridBagConstraints.HORIZONTAL; g.gridwidth = 1;
		buttonPanel.add(exitButton);
		generateButton.addActionListener(this);
		g.gridx = 1;
		buttonPanel.add(generateButton);

		g.gridx = 0; g.gridy = 1;
		g.weighty = 1.0; g.weightx = 1.0;
		g.fill = GridBagConstraints.BOTH;
		g.insets = new Insets(1, 1, 1, 1);
		getContentPane().add(topPanel, g);

		g.gridx = 0; g.gridy = 2;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.anchor = GridBagConstraints.SOUTH;
		g.weighty = 0.0; g.weightx = 0.0;
		// Rows 1 to 3 of the content pane: only the top panel has vertical weight, so it takes all
		// extra height when the window grows.
		getContentPane().add(buttonPanel, g);

		statusField = new TextField("", 20);
		statusField.setEditable(false);
		g.gridx = 0; g.gridy = 3;
		g.insets = new Insets(0, 0, 0, 0);
		g.anchor = GridBagConstraints.SOUTH;
		getContentPane().add(statusField, g);

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(decodeString(""));
		JMenu optionsMenu = new JMenu(decodeString(""));
		JMenu aboutMenu = new JMenu(decodeString(""));
		menuBar.add(fileMenu);
		menuBar.add(optionsMenu);
		menuBar.add(aboutMenu);
		setJMenuBar(menuBar);

		fileMenu.add(saveSettingsItem);
		fileMenu.add(loadSettingsItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
		exitItem.addActionListener(this);
		saveSettingsItem.addActionListener(this);
		loadSettingsItem.addActionListener(this);

		dumpAnalysisItem = new JCheckBoxMenuItem(decodeString(""));
		dumpAnalysisItem.addItemListener(this);
		optionsMenu.add(dumpAnalysisItem);
		autoSaveItem = new JCheckBoxMenuItem(decodeString(""));
		autoSaveItem.addItemListener(this);
		// Stays disabled until writeSettingsFile or applySettings enables it.
		autoSaveItem.setEnabled(false);
		optionsMenu.add(autoSaveItem);
		optionsMenu.add(namesItem);
		namesItem.addActionListener(this);

		aboutMenu.add(aboutItem);
		aboutItem.addActionListener(this);

		setSize(500, 400);
		addWindowListener(this);

		// apply the default settings, if they exist
		readSettingsFile(true);
	}

	/**
	 * Routes every button and menu action by comparing the event source with each component; the
	 * exit button and exit item save the settings first when auto-save is both enabled and
	 * selected, then end the JVM.
	 */
	public void actionPerformed(ActionEvent evtAWTsrc)
	{
		if (evtAWTsrc.getSource() == generateButton)
		{
			// Invalid input leaves its message in the status line and generates nothing.
			if (!validateInputs()) return;
			// generate the type library
			try
			{
				// The class loader must be built from the tree's current classpath before the
				// selected classes are written, so they resolve against the entries the user
				// added.
				GenNetClassLoader.createClassLoader(classTreePanel.getSaneClasspath());
				String libraryName = libraryNameField.getText().trim();
				// Everything from the first dot on is dropped, e.g. "MyLib.idl" gives "MyLib" and
				// "a.b.c" gives "a"; validateInputs applies the same cut before checking the name.
				if (libraryName.indexOf('.') != -1) { libraryName = libraryName.substring(0, libraryName.indexOf('.')); }
				Main.writeTypeLibrary(outputDirectoryField.getText(), classTreePanel.getSelectedClassesCommaSeparatedList(), libraryName, statusField, customNames);
			} catch (Exception e) { statusField.setText(e+""); }
		}

		// if the user clicked the exit button or the exit menu item
		if (evtAWTsrc.getSource() == exitButton || evtAWTsrc.getSource() == exitItem) { if (autoSaveItem.isEnabled() && autoSaveItem.isSelected()) saveSettings(false); System.exit(0); }
		// ...or the browse output button
		if (evtAWTsrc.getSource() == browseOutputButton)
		{
			JFileChooser jf = new JFileChooser();
			jf.setDialogTitle(Messages.OUTPUT_DIRECTORY_DIALOG_TITLE);
			jf.setCurrentDirectory(new File(outputDirectoryField.getText()));
			jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser opens at the directory now in the field, and on cancel the field is left
			// unchanged.
			if (jf.showDialog(this, decodeString("")) == JFileChooser.APPROVE_OPTION)
				outputDirectoryField.setText(jf.getSelectedFile().getAbsolutePath());
			return;
		}
		// ...or the save settings menu item
		if (evtAWTsrc.getSource() == saveSettingsItem) { onSaveSettings(); return; }
		// ...or the load settings menu item
		if (evtAWTsrc.getSource() == loadSettingsItem) { loadSettingsFile(); return; }
		// ...or the names menu item
		if (evtAWTsrc.getSource() == namesItem) { GenNetClassLoader.createClassLoader(classTreePanel.getSaneClasspath()); showNamesDialog(); return; }
		// ...or the add classpath button
		if (evtAWTsrc.getSource() == addClasspathButton)
		{
			JFileChooser jf = new JFileChooser(new File(lastDirectory).getAbsolutePath());
			jf.setFileFilter(new ExtensionFileFilter(decodeString(""), decodeString("")));
			jf.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			if (jf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				String newPath = jf.getSelectedFile().getAbsolutePath();
				// Paths shorter than four characters get an empty extension and are added as plain
				// paths; the comparison ignores case.
				String extension = (newPath.length() >= 4) ? newPath.substring(newPath.length()-4, newPath.length()) : "";
				if (extension.equalsIgnoreCase(decodeString("")))
				{
					classTreePanel.addJar(newPath, newPath);
					// Depending on the loader mode, a matching file is added both as a jar and as
					// a plain path.
					if (GenNetClassLoader.mode != 0)
						classTreePanel.addPath(newPath, newPath);
				}
				else
					classTreePanel.addPath(newPath, newPath);
			}
			// Recorded even when the dialog is cancelled, so the next chooser opens where the user
			// last browsed.
			lastDirectory = jf.getCurrentDirectory().getAbsolutePath();
			return;
		}

		// ...or the about menu item
		if (evtAWTsrc.getSource() == aboutItem) { showAboutDialog(); return; }

	}

	/**
	 * Analyzes the selected classes and opens the name-mapping dialog over them and the current
	 * custom names; any failure is printed and shown in the status line instead of opening the
	 * dialog.
	 */
	private void showNamesDialog()
	{
		try
		{
			// analyze the selected classes
			Hashtable classesToWrite = Main.analyzeClasses(classTreePanel.getSelectedClassesCommaSeparatedList(), statusField, "", new Hashtable());
			NameMapDialog namesDlg = new NameMapDialog(this, classesToWrite, customNames);
			namesDlg.setVisible(true);
			statusField.setText("");
		}
		catch (Exception e) { e.printStackTrace(); statusField.setText(e+""); }
	}

	/**
	 *	Shows the about box.
	 */
	private void showAboutDialog()
		{ AboutDialog dlg = new AboutDialog(this); dlg.setVisible(true); }

	private void onSaveSettings()
		{ saveSettings(true); }

	/**
	 * Gathers the widget values into a new SavedSettings and writes it; interactive mode asks for
	 * the file location first, while non-interactive mode, used on exit with auto-save, writes
	 * straight to the last directory and file name.
	 */
	private void saveSettings(boolean interactive)
	{
		// The analysis result is discarded and any Throwable ignored, so saving goes ahead even
		// when the selected classes cannot be analyzed.
		if (interactive)
			try { Main.analyzeClasses(classTreePanel.getSelectedClassesCommaSeparatedList(), statusField, "", new Hashtable()); } catch (Throwable t) {}
		settings = new SavedSettings();
		settings.classList = classTreePanel.getSelectedClassesCommaSeparatedList();
		settings.libraryName = libraryNameField.getText();
		settings.outputDirectory = outputDirectoryField.getText();
		settings.customNames = customNames;
		settings.typelibOptions = ClassInfo.getExtraProperties();
		// The library UUID travels with the other options inside the same table.
		settings.typelibOptions.put("", Main.typelibUuid);

		if (interactive)
		{
			JFileChooser jf = new JFileChooser();
			jf.setDialogTitle(Messages.SAVE_SETTINGS_DIALOG_TITLE);
			jf.setCurrentDirectory(new File(settingsDirectory));
			jf.setSelectedFile(new File(settingsFileName));
			jf.setFileFilter(new ExtensionFileFilter(decodeString(""), decodeString("")));
			// Cancelling leaves the stored directory and file name unchanged and writes nothing.
			if (jf.showDialog(this, decodeString("")) != JFileChooser.APPROVE_OPTION)
				return;
			settingsDirectory = jf.getCurrentDirectory().getAbsolutePath();
			settingsFileName = jf.getSelectedFile().getName();
			writeSettingsFile();
			// In mode 0 the file is written once; in other modes control falls through and the
			// same file is written a second time.
			if (GenNetClassLoader.mode == 0)
				return;
		}
		writeSettingsFile();
	}

	/**
	 * Writes the settings as tagged text lines: header lines, the class list, the library
	 * attributes with the UUID and output directory, the auto-save flag, one line per custom name,
	 * one line per option, and the classpath.
	 */
	private void writeSettingsFile()
	{
		try
		{
			// open the settings file
			File f = new File(settingsDirectory, settingsFileName);
			// An existing file at this location is overwritten.
			FileOutputStream fos = new FileOutputStream(f);
			PrintWriter pw = new PrintWriter(fos);
			pw.println(decodeString(""));
			pw.println(decodeString(""));
			pw.println(decodeString("")+settings.classList+decodeString(""));
			pw.println(decodeString("")+settings.libraryName+decodeString("")+Main.typelibUuid+decodeString("")+settings.outputDirectory+decodeString(""));
			pw.println(decodeString("")+(autoSaveItem.isEnabled() && autoSaveItem.isSelected())+decodeString(""));
			pw.println(decodeString(""));

			// A null name table is replaced by an empty one so the loop below writes no entries
			// rather than failing.
			if (settings.customNames == null)
				settings.customNames = new Hashtable();
			Enumeration k = settings.customNames.keys();
			while (k.hasMoreElements())
			{
				// Appending "" turns each key and value into text, so non-string entries are
				// written through toString.
				String key = k.nextElement()+""; String value = settings.customNames.get(key)+"";
				if (key.startsWith(""))
					key = decodeString("")+key.substring(1);
				pw.println(decodeString("")+key+decodeString("")+value+decodeString(""));
			}

			pw.println(decodeString(""));
			pw.println(decodeString(""));

			if (settings.typelibOptions == null)
				settings.typelibOptions = new Hashtable();
			k = settings.typelibOptions.keys();
			while (k.hasMoreElements())
			{
				String key = k.nextElement()+"";
				Object value = settings.typelibOptions.get(key);
				// Only options whose value is a String array are written, and each such array must
				// hold at least three elements; values of any other type are skipped.
				if (value instanceof String[])
				{
					String[] s = (String[])value;
					pw.println(decodeString("")+key+decodeString("")+s[0]+decodeString("")+s[1]+decodeString("")+s[2]+decodeString(""));
				}
			}

			pw.println(decodeString(""));
			pw.println(decodeString("")+classTreePanel.getSaneClasspathString()+decodeString(""));
			pw.println(decodeString(""));

			pw.close();
			fos.close();

			// Reports the canonical path so the user sees where the file really went, and enables
			// auto-save now that a location is known.
			statusField.setText(Messages.translate(Messages.SETTINGS_SAVED_TO, f.getCanonicalPath()));
			autoSaveItem.setEnabled(true);
		} catch (IOException e) { statusField.setText(e+""); }
	}

	/**
	 * Lets the user pick a settings file, remembers its directory and name for later saves, and
	 * reads it with errors shown in the status line.
	 */
	void loadSettingsFile()
	{
		final JFileChooser jf = new JFileChooser();
		jf.setDialogTitle(Messages.LOAD_SETTINGS_DIALOG_TITLE);
		jf.setCurrentDirectory(new File(settingsDirectory));
		jf.setSelectedFile(new File(settingsFileName));
		jf.setFileFilter(new ExtensionFileFilter(decodeString(""), decodeString("")));
		if (jf.showDialog(this, decodeString("")) == JFileChooser.APPROVE_OPTION)
		{
			settingsDirectory = jf.getCurrentDirectory().getAbsolutePath();
			settingsFileName = jf.getSelectedFile().getName();
			readSettingsFile(false);
			if (GenNetClassLoader.mode == 0)
				return;
		}
	}

	/**
	 * Copies a parsed text settings file into the widgets, the library UUID, the custom names and
	 * the class analysis options; the classpath is replaced only when the file has a classpath
	 * entry.
	 */
	private void applySettings(XmlElement sr)
	{
		ParsedSettings pr = new ParsedSettings(sr);
		if (pr.classpathEntry != null)
			classTreePanel.setClasspath(pr.classpathEntry.text);
		classTreePanel.setClassesSelected(pr.classesEntry.text);
		libraryNameField.setText(pr.typelibEntry.attributes.get(decodeString(""))+"");
		outputDirectoryField.setText(pr.typelibEntry.attributes.get(decodeString(""))+"");
		Main.typelibUuid = pr.typelibEntry.attributes.get(decodeString(""))+"";
		customNames = pr.customNames;
		extraProperties = pr.extraProperties;
		ClassInfo.setExtraProperties(extraProperties);
		// Auto-save becomes available and its check state follows the file's auto-save entry.
		autoSaveItem.setEnabled(true);
		autoSaveItem.setSelected(pr.autosaveEntry.text.equals(decodeString("")));
	}

	/**
	 *	Reads the settings file and applies it to the dialog.
	 */
	void readSettingsFile(boolean quiet)
	{
		// Stays an empty SavedSettings unless the serialized branch below reads one.
		SavedSettings s = new SavedSettings();
		String settingsFileNameFull = "";
		FileInputStream fis = null;
		try
		{
			// read back in the current settings object
			File settingsFile = new File(settingsDirectory, settingsFileName);
			settingsFileNameFull = settingsFile.getPath();
			fis = new FileInputStream(settingsFile);

			// the text format is parsed, any other file is read as a serialized object
			boolean textFormat = settingsFileNameFull.toLowerCase().endsWith(decodeString(""));
			// Text files go through the XML parser and applySettings; the reader is closed right
			// after parsing.
			if (textFormat)
			{
				// A pushback buffer of two characters lets the parser look ahead before consuming
				// input.
				PushbackReader f = new PushbackReader(new InputStreamReader(fis), 2);
				XmlElement sr = new XmlElement(f);
				f.close();
				applySettings(sr);
			}
			// Non-text files, and text files too outside mode 0, are read as a serialized
			// SavedSettings from the same stream.
			if (!textFormat || GenNetClassLoader.mode != 0)
			{
				ObjectInputStream m = new ObjectInputStream(fis)
				{
					protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						// Each class named in the stream is checked before it is loaded; any class
						// outside the allowed set aborts the read with InvalidClassException.
						if (!isSettingsClass(desc.getName()))
							throw new InvalidClassException(desc.getName(), "class not permitted in settings file");
						return super.resolveClass(desc);
					}
				};
				// The cast throws ClassCastException if the stream's top object is some other
				// permitted type, and the catch below reports it.
				s = (SavedSettings)m.readObject();
				m.close();

				// restore the settings to their widgets
				classTreePanel.setClassesSelected(s.classList);
				libraryNameField.setText(s.libraryName);
				outputDirectoryField.setText(s.outputDirectory);
				customNames = s.customNames;
				extraProperties = s.typelibOptions;
				extraList = s.extraList;
				// A null option table leaves the class analysis options and the UUID as they were.
				if (s.typelibOptions != null)
				{
					ClassInfo.setExtraProperties(s.typelibOptions);
					// The UUID is taken from the table only when present, so older files without
					// it keep the current value.
					Object uuid = s.typelibOptions.get(""); if (uuid != null) Main.typelibUuid = (String)uuid;
				}

				fis.close();
			}
		} catch (Exception e) { if (!quiet) statusField.setText(e+""); return; }
		finally { try { if (fis != null) fis.close(); } catch (IOException e) {} }
		// Reached only when no exception occurred; any failure returns early, after the finally
		// block has closed the stream.
		statusField.setText(Messages.translate(Messages.SETTINGS_LOADED_FROM, settingsFileNameFull));
	}

	public void windowOpened(WindowEvent evtAWTsrc) {}
	/**
	 * Mirrors the exit button: auto-save when enabled and selected, then end the JVM.
	 */
	public void windowClosing(WindowEvent evtAWTsrc)
	{
		if (autoSaveItem.isEnabled() && autoSaveItem.isSelected())
			saveSettings(false);
		System.exit(0);
	}
	public void windowClosed(WindowEvent evtAWTsrc) {}
	public void windowIconified(WindowEvent evtAWTsrc) {}
	public void windowDeiconified(WindowEvent evtAWTsrc) {}
	public void windowActivated(WindowEvent evtAWTsrc) {}
	public void windowDeactivated(WindowEvent evtAWTsrc) {}

	/**
	 *	Verifies the user's input.
	 */
	private boolean validateInputs()
	{
		String classesList = classTreePanel.getSelectedClassesCommaSeparatedList();
		String libraryName = libraryNameField.getText().trim();
		// Uses the same cut at the first dot as generation, so ".idl" leaves an empty name and is
		// reported as missing.
		if (libraryName.indexOf('.') != -1)
			libraryName = libraryName.substring(0, libraryName.indexOf('.'));
		// Checks run in order, so only the first problem found is shown: no classes selected, then
		// an empty name, then a space or tab in the name, e.g. "my lib.idl" fails the last check.
		if (classesList.length() == 0)
			statusField.setText(decodeString(""));
		else if (libraryName.trim().length() == 0)
			statusField.setText(Messages.TYPE_LIBRARY_NAME_NOT_SPECIFIED);
		else if (libraryName.indexOf(' ') != -1 || libraryName.indexOf('\t') != -1)
			statusField.setText(Messages.TYPE_LIBRARY_NAME_NO_WHITESPACE);
		else return true;
		return false;
	}

	/**
	 *	Tells whether a class may appear in a serialized settings file.
	 */
	private static boolean isSettingsClass(String name)
	{
		// Array descriptors are reduced to their element type by stripping every leading '['.
		while (name.startsWith("["))
			name = name.substring(1);
		// Object element types arrive as "L...;" and are unwrapped, e.g. "[Ljava.util.Hashtable;"
		// becomes "java.util.Hashtable"; a single remaining character is a primitive array code,
		// e.g. "[I", and is allowed.
		if (name.startsWith("L") && name.endsWith(";"))
			name = name.substring(1, name.length()-1);
		else if (name.length() == 1)
			return true;
		// SavedSettings itself is the only class allowed outside the standard packages.
		if (name.equals(SavedSettings.class.getName()))
			return true;
		int dot = name.lastIndexOf('.');
		String pkg = (dot < 0) ? "" : name.substring(0, dot);
		// The package must match exactly, so java.lang and java.util classes pass but subpackages
		// such as java.util.concurrent do not.
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}

/**
 * Both check-box items share this listener, so toggling either one copies the dump check box's
 * state to ClassInfo and marks the flag as set.
 */
public void itemStateChanged(ItemEvent e)
	{ ClassInfo.dumpAnalysis = dumpAnalysisItem.getState();
	  ClassInfo.dumpAnalysisSet = true; }

	/**
	 * Decodes text by XORing each character with one of five fixed key values picked by its
	 * position modulo 5; the result has the same length as the input.
	 */
	private static String decodeString(String s)
		{ char[] cz = s.toCharArray(); int rabc = 0, rabl = cz.length;
		  while (rabc < rabl) { char c = cz[rabc]; int m; switch (rabc % 5)
		  {case 0: m = 121; break; case 1: m = 96; break; case 2: m = 107; break; case 3:
		  m = 51; break; default: m = 20; break; }; cz[rabc++] = (char)(c ^ m); }; return
		  new String(cz);
		}
}
