/*
 * Builds an AWT window where the user lists Java classes, names a type library and an output
 * directory, and then generates that library through Main.writeTypeLibrary. Settings move between
 * the text fields, the nameMappings table and ClassInfo's extra properties. They are stored in a
 * settings file that is written as text and read back either as XML or as a serialized
 * SavedSettings object. Serialized reads pass every class name through isSettingsClass first. The
 * constructor loads the default settings file silently once the controls exist, and closing the
 * window can save the settings automatically.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Version;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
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

/**
 * ClassicMainDialog is the main UI and entry point for Java2COM.  Whenever the user takes action in
 * the dialog the java2com.Main object is called to perform the corresponding function.
 */
public class ClassicMainDialog extends Frame
    implements ActionListener, WindowListener, ItemListener
{
	/**
	 * Holds the snapshot built by saveSettings, which writeSettingsFile then writes out.
	 */
	SavedSettings settings = new SavedSettings();
	/**
	 * The directory and file name below name the settings file used by load and save. The file
	 * dialogs update them only when the user picks a file.
	 */
	String settingsDirectory = "";
	String settingsFileName = decodeString("");
	TextField classesField;
	TextField idlNameField;
	TextField outputDirField;
	/**
	 * Starts out as the same table as the static defaultNameMappings. A load replaces the
	 * reference with the table from the file.
	 */
	Hashtable nameMappings = defaultNameMappings;
	/**
	 * Replaced by the extra-properties table when settings load. Both load paths also hand that
	 * table to ClassInfo.
	 */
	Hashtable registry = new Hashtable();
	Vector extraList = new Vector();
	Checkbox dumpCheckbox;
	Checkbox autoSaveCheckbox;
	TextField statusField;
    Button browseButton = new Button(decodeString(""));
    Button generateButton = new Button(Messages.GENERATE);
    Button aboutButton = new Button(Messages.ABOUT);
    Button closeButton = new Button(Messages.CLOSE);
    Button saveSettingsButton = new Button(Messages.SAVE_SETTINGS);
    Button loadSettingsButton = new Button(Messages.LOAD_SETTINGS);
    Button namesButton = new Button(Messages.NAMES);
    Button classListButton = new Button(decodeString(""));
	/**
	 * A static table that each constructor call fills again. Its put calls overwrite equal keys,
	 * so building more than one dialog leaves the same entries.
	 */
	private static Hashtable defaultNameMappings = new Hashtable();

    /**
     * Create and show the dialog from the command line
     */
	public static void main(String args[])
	{
		// The constructor already loads the settings. Only the title and visibility are set here.
		ClassicMainDialog d = new ClassicMainDialog();
		
		d.setTitle(Messages.translate(Messages.MAIN_DIALOG_TITLE, Version.getVersion()));
		d.setVisible(true);
	}
	
	/**
	 * Builds the dialog's controls and loads the default settings file.
	 */
	public ClassicMainDialog()
	{
		super();
		
		// These entries must be in place before the settings load at the end of the constructor. A
		// loaded file then replaces nameMappings as a whole.
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), "");
		defaultNameMappings.put(decodeString(""), decodeString(""));
		defaultNameMappings.put(decodeString(""), decodeString(""));
		defaultNameMappings.put(decodeString(""), decodeString(""));
		defaultNameMappings.put(decodeString(""), decodeString(""));
		defaultNameMappings.put(decodeString(""), decodeString(""));
		defaultNameMappings.put(decodeString(""), decodeString(""));
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
		// The same constraints object is reused for every panel. REMAINDER puts each panel on its
		// own row, and weightx 1 with fill BOTH stretches each row to the window width.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		
		Container center = new Panel(layout);
		
		Container p = new Panel(new BorderLayout());
		
		p.add(new Label(Messages.JAVA_CLASSES_AND_INTERFACES), BorderLayout.WEST);
		
		classesField = new TextField(10);
		
		p.add(classesField);
		
		p.add(classListButton, BorderLayout.EAST);
		
		classListButton.addActionListener(this);
		
		layout.setConstraints(p, constraints);
		
		center.add(p);
		
		p = new Panel(new BorderLayout());
		
		p.add(new Label(Messages.NAME_OF_GENERATED_IDL_FILE), BorderLayout.WEST);
		
		idlNameField = new TextField(5);
		
		p.add(idlNameField);
		
		layout.setConstraints(p, constraints);
		
		center.add(p);
		
		p = new Panel(new BorderLayout());
		
		p.add(new Label(Messages.OUTPUT_DIRECTORY), BorderLayout.WEST);
		
		outputDirField = new TextField(48);
		
		p.add(outputDirField);
		
		p.add(browseButton, BorderLayout.EAST);
		
		browseButton.addActionListener(this);
		
		layout.setConstraints(p, constraints);
		
		center.add(p);
		
		
		p = new Panel(new BorderLayout());
		
		dumpCheckbox = new Checkbox(Messages.DUMP_ANALYSIS);
		
		p.add(dumpCheckbox, BorderLayout.WEST);
		
		dumpCheckbox.addItemListener(this);

		autoSaveCheckbox = new Checkbox(Messages.AUTO_SAVE_SETTINGS_ON_EXIT);
		
		p.add(autoSaveCheckbox);
		
		autoSaveCheckbox.addItemListener(this);
		
		// Stays disabled until a save succeeds or an XML settings file loads, because both of
		// those enable it. Closing checks isEnabled, so auto-save cannot write before a settings
		// file has been chosen.
		autoSaveCheckbox.setEnabled(false);
		
		layout.setConstraints(p, constraints);
		
		center.add(p);
		
		Panel south = new Panel();


		generateButton.addActionListener(this);
		
		south.add(generateButton);

		aboutButton.addActionListener(this);
		
		south.add(aboutButton);

		closeButton.addActionListener(this);
		
		south.add(closeButton);

		south.add(saveSettingsButton);

		saveSettingsButton.addActionListener(this);

		loadSettingsButton.addActionListener(this);

		south.add(loadSettingsButton);
		
		south.add(namesButton);

		namesButton.addActionListener(this);

		GridBagLayout layout2 = new GridBagLayout();
		
		Panel southContainer = new Panel(layout2);

		layout2.setConstraints(south, constraints);

		southContainer.add(south);
		
		p = new Panel(new GridLayout(1,1));
		
		statusField = new TextField(20);

		statusField.setEditable(false);
		
		p.add(statusField);
		
		layout2.setConstraints(p, constraints);
		
		southContainer.add(p);
		
		
		GridBagLayout frameLayout = new GridBagLayout();
		
		setLayout(frameLayout);
		
		frameLayout.setConstraints(center, constraints);
		
		frameLayout.setConstraints(southContainer, constraints);
		
		this.add(center);
		
		this.add(southContainer);
		
		pack();
		
		addWindowListener(this);
		
		// Runs after pack so that loaded values fill fields that already exist. Passing true keeps
		// a missing or unreadable default file from reporting an error.
		loadSettingsFile(true);
	}
	
	/**
	 * Processes button events from the main UI dialog
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// The generate branch has no return of its own. Control falls through the later source
		// checks, and none of them match.
		if (evt.getSource() == generateButton)
		{
			if (!validateInputs())
			{
				return;
			}
			
			try
			{
				// The library name is trimmed here, just as validateInputs trimmed it, so
				// surrounding spaces never reach the generator.
				Main.writeTypeLibrary(outputDirField.getText(), classesField.getText(), idlNameField.getText().trim(), statusField, nameMappings);
			}
			catch (Exception ex)
			{
				statusField.setText("" + ex);
				ex.printStackTrace();
			}
		}
		
		if (evt.getSource() == closeButton)
		{
			// Uses the same rule as windowClosing. saveSettings(false) writes to the current
			// settings file without showing a dialog.
			if (autoSaveCheckbox.isEnabled() && autoSaveCheckbox.getState())
				saveSettings(false);
			
			System.exit(0);
		}
		
		if (evt.getSource() == browseButton)
		{
			// A SAVE-mode FileDialog is used to choose a folder. Only its directory part is copied
			// back into the field.
			FileDialog fd = new FileDialog(this, Messages.OUTPUT_DIRECTORY_DIALOG_TITLE, FileDialog.SAVE);
			
			fd.setDirectory(outputDirField.getText());
			fd.setFile(decodeString(""));
			fd.show();
			
			outputDirField.setText(fd.getDirectory());
			return;
		}
		
		if (evt.getSource() == saveSettingsButton)
		{
			saveSettingsAction();
			return;
		}
		
		if (evt.getSource() == loadSettingsButton)
		{
			loadSettingsWithPrompt();
			return;
		}
		
		if (evt.getSource() == namesButton)
		{
			openNameMapDialog();
			return;
		}
		
		if (evt.getSource() == classListButton)
		{
			openClassListDialog();
			return;
		}

		if (evt.getSource() == aboutButton)
		{
			showAbout();
			return;
		}
	} // end of actionPerformed
	
	private void openNameMapDialog()
	{
		try
		{
			// Analyses the classes in the field first, so the name dialog gets the analysed
			// classes together with the live nameMappings table.
			Hashtable analyzedClasses = Main.analyzeClasses(classesField.getText(), statusField, "", new Hashtable());
			
			NameMapDialog nmd = new NameMapDialog(this, analyzedClasses, nameMappings);
			
			nmd.setVisible(true);
			
			statusField.setText("");
		}
		catch (Exception ex)
		{
			statusField.setText("" + ex);
		}
	}
	
	private void openClassListDialog()
	{
		try
		{
			// A mutable buffer carries the class list to the dialog. Whatever it holds when
			// setVisible returns is written back into the field.
			StringBuffer classes = new StringBuffer(classesField.getText());
			
			ClassListDialog cld = new ClassListDialog(this, classes);
			
			cld.setVisible(true);
			
			classesField.setText(classes + "");
			
			statusField.setText("");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			statusField.setText("" + ex);
		}
	}
	
	private void showAbout()
	{
		AboutDialog ad = new AboutDialog(this);
		
		ad.setVisible(true);
	}
	
	private void saveSettingsAction()
	{
		saveSettings(true);
	}
	
	private void saveSettings(boolean prompt)
	{
		if (prompt)
		{
			try
			{
				// Analysis runs only for an interactive save. Any Throwable is discarded, so a bad
				// class list does not stop the save.
				Main.analyzeClasses(classesField.getText(), statusField, "", new Hashtable());
			}
			catch (Throwable ex)
			{
			}
		}
		
		// The field is replaced before the dialog appears, so it is changed even if the user
		// cancels the save.
		settings = new SavedSettings();
		
		settings.classList = classesField.getText();
		settings.libraryName = idlNameField.getText();
		settings.outputDirectory = outputDirField.getText();
		settings.customNames = nameMappings;
		
		settings.typelibOptions = ClassInfo.getExtraProperties();

        // Main.typelibUuid is added to the options table under its own key, which loadSettingsFile
        // reads back from serialized settings.
        settings.typelibOptions.put("", Main.typelibUuid);
		
		if (prompt)
		{
			FileDialog fd = new FileDialog(this, Messages.SAVE_SETTINGS_DIALOG_TITLE, FileDialog.SAVE);
			
			fd.setDirectory(settingsDirectory);
			fd.setFile(settingsFileName);
			fd.show();
			
			// A null file means the dialog was cancelled. Nothing is written, and the stored
			// directory and file name are left unchanged.
			if (fd.getFile() == null)
			{
				return;
			}
			
			settingsDirectory = fd.getDirectory();
			settingsFileName = fd.getFile();
		}
		
		writeSettingsFile();
	}
	
	private void writeSettingsFile()
	{
		try
		{
			File f = new File(settingsDirectory, settingsFileName);
			FileOutputStream fos = new FileOutputStream(f);
			PrintWriter pw = new PrintWriter(fos);
			
			pw.println(decodeString(""));
			pw.println(decodeString(""));
			pw.println(decodeString("") + settings.classList + decodeString(""));
			pw.println(decodeString("") + settings.libraryName + decodeString("") + Main.typelibUuid + decodeString("") + settings.outputDirectory + decodeString(""));
			
			pw.println(decodeString("") + (autoSaveCheckbox.isEnabled() && autoSaveCheckbox.getState()) + decodeString(""));
			
			pw.println(decodeString(""));
			
			// A null table is swapped for an empty one, so the loop below writes no entries
			// instead of failing.
			if (settings.customNames == null)
			{
				settings.customNames = new Hashtable();
			}
			
			Enumeration e = settings.customNames.keys();
			
			while (e.hasMoreElements())
			{
				String key = e.nextElement() + "";
				String comName = settings.customNames.get(key) + "";
				
				// Keys that pass this prefix test have their first character replaced by a decoded
				// prefix before they are written.
				if (key.startsWith(""))
				{
					key = decodeString("") + key.substring(1);
				}
				
				pw.println(decodeString("") + key + decodeString("") + comName + decodeString(""));
			}

			pw.println(decodeString(""));
			pw.println(decodeString(""));
			
			if (settings.typelibOptions == null)
			{
				settings.typelibOptions = new Hashtable();
			}
			
			e = settings.typelibOptions.keys();
			
			while (e.hasMoreElements())
			{
				String key = e.nextElement() + "";
				
				Object value = settings.typelibOptions.get(key);
				
				// Only String[] values are written, and each needs at least three elements for
				// s[0] to s[2]. Other values, such as the UUID string, are skipped here; the UUID
				// is written on the typelib line above.
				if (value instanceof String[])
				{
					String[] s = (String[]) value;
					
					pw.println(decodeString("") + key + decodeString("") + s[0] + decodeString("") + s[1] + decodeString("") + s[2] + decodeString(""));
				}
			}
			
			pw.println(decodeString(""));
			pw.println(decodeString(""));
			
			pw.close();
			fos.close();
			
			statusField.setText(Messages.translate(Messages.SETTINGS_SAVED_TO, f.getCanonicalPath()));
			
			// A completed write enables auto-save, so later exits can save to this same file.
			autoSaveCheckbox.setEnabled(true);
		}
		catch (IOException iox)
		{
			statusField.setText("" + iox);
		}
	}
	
	void loadSettingsWithPrompt()
	{
		FileDialog fd = new FileDialog(this, Messages.LOAD_SETTINGS_DIALOG_TITLE, FileDialog.LOAD);
		
		fd.setDirectory(settingsDirectory);
		fd.setFile(settingsFileName);
		fd.show();
		
		// On cancel the fields and the stored path stay as they were.
		if (fd.getFile() == null)
		{
			return;
		}
		
		settingsDirectory = fd.getDirectory();
		settingsFileName = fd.getFile();

		loadSettingsFile(false);
	}
	
	private void applySettings(XmlElement sr)
	{
		ParsedSettings ps = new ParsedSettings(sr);

		classesField.setText(ps.classesEntry.text);
		// Concatenating with "" turns a missing attribute into the text "null" instead of throwing
		// an exception.
		idlNameField.setText("" + ps.typelibEntry.attributes.get(decodeString("")));
		outputDirField.setText("" + ps.typelibEntry.attributes.get(decodeString("")));
		Main.typelibUuid = "" + ps.typelibEntry.attributes.get(decodeString(""));

		nameMappings = ps.customNames;
		registry = ps.extraProperties;

		ClassInfo.setExtraProperties(registry);

		autoSaveCheckbox.setEnabled(true);
		// The checkbox is ticked only when the autosave element's text equals the decoded value
		// exactly.
		autoSaveCheckbox.setState(ps.autosaveEntry.text.equals(decodeString("")));
	}
	
	void loadSettingsFile(boolean autoLoad)
	{
		// A local object receives the deserialized settings, and its fields are then copied into
		// the controls.
		SavedSettings settings = new SavedSettings();
		
		String path = "";
		
		FileInputStream fis = null;
		
		try
		{
			File f = new File(settingsDirectory, settingsFileName);
			
			path = f.getPath();
			
			fis = new FileInputStream(f);
			
			// The file name's ending selects the format. A matching suffix is parsed as XML
			// through applySettings. Any other file is read with Java serialization.
			if (path.toLowerCase().endsWith(decodeString("")))
			{
				// XmlElement reads from a pushback reader that can push back up to two characters.
				PushbackReader fileReader = new PushbackReader(new InputStreamReader(fis), 2);
				
				XmlElement sr = new XmlElement(fileReader);
				
				fileReader.close();
				
				applySettings(sr);
				
				statusField.setText(Messages.translate(Messages.SETTINGS_LOADED_FROM, path));
				
				// Returning here still runs the finally block, which closes fis.
				return;
			}

			ObjectInputStream ois = new ObjectInputStream(fis)
			{
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Any class name that isSettingsClass rejects raises InvalidClassException.
					// The catch below then turns that into a status message.
					if (!isSettingsClass(desc.getName()))
					{
						throw new InvalidClassException(desc.getName());
					}
					
					return super.resolveClass(desc);
				}
			};
			
			settings = (SavedSettings) ois.readObject();
			
			ois.close();
			
			classesField.setText(settings.classList);
			idlNameField.setText(settings.libraryName);
			outputDirField.setText(settings.outputDirectory);
			
			nameMappings = settings.customNames;
			registry = settings.typelibOptions;
			extraList = settings.extraList;

			// Older settings files may have no options table. In that case ClassInfo and the UUID
			// keep their current values.
			if (settings.typelibOptions != null)
			{
				ClassInfo.setExtraProperties(settings.typelibOptions);
				
				Object oUuid = settings.typelibOptions.get("");
				
				if (oUuid != null)
				{
					Main.typelibUuid = (String) oUuid;
				}
			}
			
			fis.close();
		}
		catch (Exception e)
		{
			// Errors during the startup load are ignored. Only loads the user asked for show the
			// exception text.
			if (!autoLoad)
			{
				statusField.setText("" + e);
			}
			
			return;
		}
		finally
		{
			// fis may already be closed on the success paths. A second close of a FileInputStream
			// has no effect, and any IOException from it is ignored.
			try { if (fis != null) fis.close(); } catch (IOException e) {}
		}
		
		statusField.setText(Messages.translate(Messages.SETTINGS_LOADED_FROM, path));
	} // end of loadSettingsFile
	
	/**
	 * Returns whether a class may appear in a serialized settings file.
	 */
	private static boolean isSettingsClass(String name)
	{
		boolean array = false;
		
		// Removes one '[' for each array dimension. For example, "[[Ljava.lang.String;" becomes
		// "Ljava.lang.String;" and is flagged as an array.
		while (name.startsWith("["))
		{
			name = name.substring(1);
			array = true;
		}
		
		if (array)
		{
			// A single character left after the '[' marks means a primitive array, such as "[I"
			// becoming "I", and that is accepted.
			if (name.length() == 1)
			{
				return true;
			}
			
			// Strips the L and ; that wrap an element type, so "Ljava.lang.String;" becomes
			// "java.lang.String" and goes through the checks below.
			if (name.startsWith("L") && name.endsWith(";"))
			{
				name = name.substring(1, name.length() - 1);
			}
		}
		
		String pkg = SavedSettings.class.getName();
		// Keeps the package prefix with its trailing dot, for example "com.lantelio.java2com."
		// from SavedSettings' full name.
		pkg = pkg.substring(0, pkg.lastIndexOf('.') + 1);
		
		// Accepts classes that sit directly in that package. Names with a further dot after the
		// prefix, which means a subpackage, fall through to the fixed list below.
		if (name.startsWith(pkg) && name.indexOf('.', pkg.length()) == -1)
		{
			return true;
		}
		
		return name.equals("java.lang.String")
			|| name.equals("java.lang.Object")
			|| name.equals("java.lang.Number")
			|| name.equals("java.lang.Integer")
			|| name.equals("java.lang.Long")
			|| name.equals("java.lang.Boolean")
			|| name.equals("java.util.Hashtable")
			|| name.equals("java.util.Vector");
	}
	
	public void windowOpened(WindowEvent e) { }

	/**
	 * Closing the window behaves like the Close button, including the optional auto-save.
	 */
	public void windowClosing(WindowEvent e)
	{
		if (autoSaveCheckbox.isEnabled() && autoSaveCheckbox.getState())
			saveSettings(false);
		
		System.exit(0);
	}

	public void windowClosed(WindowEvent e) { }

	public void windowIconified(WindowEvent e) { }

	public void windowDeiconified(WindowEvent e) { }

	public void windowActivated(WindowEvent e) { }

	public void windowDeactivated(WindowEvent e) { }

	private boolean validateInputs()
	{
		String classNames = classesField.getText().trim();
		String idlFileName = idlNameField.getText().trim();
		
		// Checks run in order and the first failure sets the status. The class list is checked,
		// then the empty library name, then whitespace.
		if (classNames.length() == 0)
		{
			statusField.setText(decodeString(""));
			
			return false;
		}
		
		if (idlFileName.trim().length() == 0)
		{
			statusField.setText(Messages.TYPE_LIBRARY_NAME_NOT_SPECIFIED);
			
			return false;
		}
		
		// Only spaces and tabs inside the trimmed name are rejected. For example, "My Lib" fails,
		// while " MyLib " passes because it is trimmed to "MyLib".
		if (idlFileName.indexOf(' ') != -1 || (idlFileName.indexOf('\t') != -1))
		{
			statusField.setText(Messages.TYPE_LIBRARY_NAME_NO_WHITESPACE);
			
			return false;
		}
		
		return true;
	}

	public void itemStateChanged(ItemEvent e)
	{
		// Both checkboxes send events here. Toggling auto-save therefore also copies the dump
		// state and sets dumpAnalysisSet.
		ClassInfo.dumpAnalysis = dumpCheckbox.getState();
		ClassInfo.dumpAnalysisSet = true;
	}
	
	/**
	 * Decodes an encoded string literal by XOR-ing each character with a repeating five-value key.
	 */
	private static String decodeString(String v)
	{
		char[] data = v.toCharArray();
		int c = data.length;
		
		for (int i = 0; i < c; i++)
		{
			char ch = data[i];
			
			// The position modulo five selects which key character is XORed into each character,
			// so the output keeps the input's length.
			switch (i % 5)
			{
				case 0:
					ch ^= '$';
					break;

				case 1:
					ch ^= '\u007F';
					break;

				case 2:
					ch ^= 'i';
					break;

				case 3:
					ch ^= '~';
					break;

				default:
					ch ^= 'c';
					break;
			}
			
			data[i] = ch;
		}
		
		return new String(data);
	}
	
}
