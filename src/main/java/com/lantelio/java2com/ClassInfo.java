package com.lantelio.java2com;

import com.lantelio.jintegra.RemoteObjRef;
import com.lantelio.jintegra.Uuid;

import java.awt.TextField;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The analysis of one Java class for COM: the public methods and fields it exports under their
 * COM names, the JavaBeans event sets it fires, and the IDL and wrapper sources written for it.
 */
class ClassInfo {

	/** Whether an analysis met methods that break the event pattern. */
	static boolean warningsIssued = false;

	/** The name put at the top of Main's second file, if any. */
	static String header = "";

	/** Whether each analysis is dumped to the console. */
	static boolean dumpAnalysis = false;

	/** Whether the user has set dumpAnalysis. */
	static boolean dumpAnalysisSet = false;

	/** Class or member key (its toString) or member name -> COM name, as the names dialog keys them. */
	private static Hashtable mappings = new Hashtable();

	/** Class name -> its IID, CLSID and struct GUID, so a regenerated library keeps them. */
	private static Hashtable registry = new Hashtable();

	Class javaClass;
	String comName;
	String iid, clsid, structId;
	Vector methods = new Vector(), methodNames = new Vector();
	Vector fields = new Vector(), fieldNames = new Vector();
	Vector sourceInterfaces = new Vector();

	static void setMappings(Hashtable names) {
		mappings = names;
	}

	static Hashtable getExtraProperties() {
		return registry;
	}

	/**
	 * Takes the GUIDs of a registry; values other than a class's three GUIDs are skipped.
	 */
	static void setExtraProperties(Hashtable properties) {
		registry = new Hashtable();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			if (properties.get(key) instanceof String[])
				registry.put(key, properties.get(key));
		}
	}

	/**
	 * Queues a class for analysis, once. A COM proxy is a COM object already: it is not exported.
	 */
	static void addClassToAnalyze(Class clazz) {
		if (RemoteObjRef.class.isAssignableFrom(clazz))
			return;
		if (Main.classesToAnalyze.contains(clazz) || Main.classesAnalyzed.containsKey(clazz))
			return;
		Main.classesToAnalyze.addElement(clazz);
	}

	static String formatIid(String iid) {
		return "{" + iid.toUpperCase() + "}";
	}

	ClassInfo(Class javaClass, String libraryName) {
		this.javaClass = javaClass;
		comName = comNameOf(javaClass);
		String[] guids = (String[]) registry.get(javaClass.getName());
		if (guids == null) {
			guids = new String[] { new Uuid() + "", new Uuid() + "", new Uuid() + "" };
			registry.put(javaClass.getName(), guids);
		}
		iid = guids[0];
		clsid = guids[1];
		structId = guids[2];

		Method[] m = javaClass.getMethods();
		for (int i = 0; i < m.length; i++) {
			if (m[i].getDeclaringClass() == Object.class)
				continue;
			String name = comNameOf(m[i], m[i].getName());
			if (name.length() == 0)
				continue;
			// COM has no overloading: later overloads get a number
			String unique = name;
			for (int n = 2; methodNames.contains(unique); n++)
				unique = name + n;
			methods.addElement(m[i]);
			methodNames.addElement(unique);
			addUsedType(m[i].getReturnType());
			Class[] params = m[i].getParameterTypes();
			for (int j = 0; j < params.length; j++)
				addUsedType(params[j]);
		}
		Field[] f = javaClass.getFields();
		for (int i = 0; i < f.length; i++) {
			String name = comNameOf(f[i], f[i].getName());
			if (name.length() == 0)
				continue;
			fields.addElement(f[i]);
			fieldNames.addElement(name);
			addUsedType(f[i].getType());
		}

		// the event sets' listener interfaces become source interfaces
		try {
			EventSetDescriptor[] sets = Introspector.getBeanInfo(javaClass).getEventSetDescriptors();
			for (int i = 0; i < sets.length; i++) {
				sourceInterfaces.addElement(sets[i].getListenerType());
				addClassToAnalyze(sets[i].getListenerType());
			}
		} catch (IntrospectionException e) {
		}

		if (isListener()) {
			for (int i = 0; i < methods.size(); i++) {
				if (!isEventMethod((Method) methods.elementAt(i))) {
					System.out.println(Messages.translate(Messages.METHOD_NOT_CONFORMED_TO_STANDARD_EVENT_SPEC, methods.elementAt(i)));
					warningsIssued = true;
				}
			}
		}

		if (dumpAnalysis) {
			System.out.println(javaClass + " -> " + comName + " " + formatIid(iid));
			for (int i = 0; i < methods.size(); i++)
				System.out.println("    " + methods.elementAt(i) + " -> " + methodNames.elementAt(i));
			for (int i = 0; i < fields.size(); i++)
				System.out.println("    " + fields.elementAt(i) + " -> " + fieldNames.elementAt(i));
			for (int i = 0; i < sourceInterfaces.size(); i++)
				System.out.println("    source " + sourceInterfaces.elementAt(i));
		}
	}

	/** The mapped name of a class, else its name without the package. */
	private static String comNameOf(Class clazz) {
		Object name = mappings.get(clazz + "");
		if (name == null || (name + "").length() == 0)
			name = clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1).replace('$', '_');
		return name + "";
	}

	/** The mapped name of a member: by its key, else by its name, else its Java name. */
	private static String comNameOf(Object member, String javaName) {
		Object name = mappings.get(member + "");
		if (name == null)
			name = mappings.get(javaName);
		return name == null ? javaName : name + "";
	}

	/** Whether a type is exported as an object of its own: public, and not one of the JDK's. */
	private static boolean isExported(Class type) {
		return Modifier.isPublic(type.getModifiers()) && !type.getName().startsWith("java.") && !type.getName().startsWith("javax.");
	}

	private void addUsedType(Class type) {
		while (type.isArray())
			type = type.getComponentType();
		if (!type.isPrimitive() && type != javaClass && isExported(type))
			addClassToAnalyze(type);
	}

	private boolean isListener() {
		return javaClass.isInterface() && EventListener.class.isAssignableFrom(javaClass);
	}

	/** The event pattern: void name(SomeEvent e), SomeEvent an EventObject. */
	private static boolean isEventMethod(Method m) {
		Class[] params = m.getParameterTypes();
		return m.getReturnType() == Void.TYPE && params.length == 1 && EventObject.class.isAssignableFrom(params[0]);
	}

	private static String idlType(Class type) {
		if (type == Void.TYPE) return "void";
		if (type == Boolean.TYPE) return "VARIANT_BOOL";
		if (type == Byte.TYPE) return "unsigned char";
		if (type == Character.TYPE) return "unsigned short";
		if (type == Short.TYPE) return "short";
		if (type == Integer.TYPE) return "long";
		if (type == Long.TYPE) return "hyper";
		if (type == Float.TYPE) return "float";
		if (type == Double.TYPE) return "double";
		if (type == String.class) return "BSTR";
		if (type == Date.class) return "DATE";
		if (type.isArray()) return "SAFEARRAY(" + idlType(type.getComponentType()) + ")";
		if (isExported(type) && !Main.structClasses.contains(type)) return "IDispatch*";
		return "VARIANT";
	}

	String getIid() {
		return iid;
	}

	Vector getMethods() {
		return methods;
	}

	Vector getFields() {
		return fields;
	}

	/** Puts every exported name into the name table. */
	void saveNameMappings() {
		mappings.put(javaClass + "", comName);
		for (int i = 0; i < methods.size(); i++)
			mappings.put(methods.elementAt(i) + "", methodNames.elementAt(i));
		for (int i = 0; i < fields.size(); i++)
			mappings.put(fields.elementAt(i) + "", fieldNames.elementAt(i));
	}

	void writeDeclarations(PrintStream ps) {
		if (Main.structClasses.contains(javaClass))
			return;
		ps.println("    dispinterface I" + comName + ";");
	}

	/** The dispinterface: fields as properties and methods, with their DISPIDs. */
	void writeDefinitions(PrintStream ps) {
		if (Main.structClasses.contains(javaClass))
			return;
		ps.println("    [");
		ps.println("        uuid(" + iid + "),");
		ps.println("        helpstring(\"" + javaClass.getName() + "\")");
		ps.println("    ]");
		ps.println("    dispinterface I" + comName + " {");
		ps.println("        properties:");
		for (int i = 0; i < fields.size(); i++) {
			Field f = (Field) fields.elementAt(i);
			String readonly = Modifier.isFinal(f.getModifiers()) ? ", readonly" : "";
			ps.println("            [id(" + (methods.size() + i + 1) + ")" + readonly + "] " + idlType(f.getType()) + " " + fieldNames.elementAt(i) + ";");
		}
		ps.println("        methods:");
		for (int i = 0; i < methods.size(); i++) {
			Method m = (Method) methods.elementAt(i);
			StringBuffer line = new StringBuffer("            [id(" + (i + 1) + ")] " + idlType(m.getReturnType()) + " " + methodNames.elementAt(i) + "(");
			Class[] params = m.getParameterTypes();
			for (int j = 0; j < params.length; j++)
				line.append(j == 0 ? "" : ", ").append("[in] " + idlType(params[j]) + " p" + (j + 1));
			ps.println(line + ");");
		}
		ps.println("    };");
		ps.println();
	}

	/** The coclass of a class that can be made, with the dispinterfaces of its event sets as sources. */
	void writeImplementations(PrintStream ps) {
		if (Main.structClasses.contains(javaClass) || javaClass.isInterface() || Modifier.isAbstract(javaClass.getModifiers()))
			return;
		ps.println("    [");
		ps.println("        uuid(" + clsid + "),");
		ps.println("        helpstring(\"" + javaClass.getName() + "\")");
		ps.println("    ]");
		ps.println("    coclass " + comName + " {");
		ps.println("        [default] dispinterface I" + comName + ";");
		for (int i = 0; i < sourceInterfaces.size(); i++) {
			ps.println("        [" + (i == 0 ? "default, " : "") + "source] dispinterface I" + comNameOf((Class) sourceInterfaces.elementAt(i)) + ";");
		}
		ps.println("    };");
		ps.println();
	}

	/** A class named as a struct: its public instance fields as an IDL struct, and its line in Main's second file. */
	void writeStruct(PrintStream ps2, PrintStream ps, String typelibUuid) {
		ps.println("    typedef [uuid(" + structId + ")] struct " + comName + " {");
		for (int i = 0; i < fields.size(); i++) {
			Field f = (Field) fields.elementAt(i);
			if (!Modifier.isStatic(f.getModifiers()))
				ps.println("        " + idlType(f.getType()) + " " + fieldNames.elementAt(i) + ";");
		}
		ps.println("    } " + comName + ";");
		ps.println();
		ps2.println(javaClass.getName() + " " + formatIid(typelibUuid) + " " + formatIid(structId));
	}

	/**
	 * For a listener interface, the Java source of the wrapper that implements it and forwards
	 * each event to a COM sink through Dispatch.
	 */
	void writeOutputFiles(TextField statusField, String targetDir) throws IOException {
		if (!isListener())
			return;
		String wrapperName = comName + "Wrapper";
		String message = Messages.translate(Messages.CREATING_WRAPPER_FOR, javaClass.getName());
		if (statusField != null)
			statusField.setText(message);
		else
			System.out.println(message);

		PrintStream ps = new PrintStream(new FileOutputStream(new File(targetDir, wrapperName + ".java")));
		ps.println("// " + Messages.translate(Messages.WAS_GENERATED_BY_COM2JAVA, javaClass.getName()));
		ps.println("public class " + wrapperName + " implements " + javaClass.getCanonicalName() + " {");
		ps.println("    private com.lantelio.jintegra.Dispatch sink;");
		ps.println();
		ps.println("    public " + wrapperName + "(Object sink) throws java.io.IOException {");
		ps.println("        this.sink = new com.lantelio.jintegra.Dispatch(sink);");
		ps.println("    }");
		Method[] m = javaClass.getMethods();
		for (int i = 0; i < m.length; i++) {
			if (!Modifier.isAbstract(m[i].getModifiers()))
				continue;
			ps.println();
			if (!isEventMethod(m[i]))
				ps.println("    // " + Messages.translate(Messages.METHOD_DECL_NOT_CONFIRMED_TO_EVENT_STANDARD, m[i]));
			Class[] params = m[i].getParameterTypes();
			StringBuffer declared = new StringBuffer(), passed = new StringBuffer();
			for (int j = 0; j < params.length; j++) {
				declared.append(j == 0 ? "" : ", ").append(params[j].getCanonicalName() + " p" + (j + 1));
				passed.append(j == 0 ? "" : ", ").append("p" + (j + 1));
			}
			Class returned = m[i].getReturnType();
			ps.println("    public " + returned.getCanonicalName() + " " + m[i].getName() + "(" + declared + ") {");
			// an event left out of the dispinterface is not forwarded
			int index = methods.indexOf(m[i]);
			if (index != -1) {
				ps.println("        try {");
				ps.println("            sink.invokeMethodByName(\"" + methodNames.elementAt(index) + "\", new Object[] { " + passed + " });");
				ps.println("        } catch (Exception e) {");
				ps.println("            throw new RuntimeException(e.toString());");
				ps.println("        }");
			}
			if (returned == Boolean.TYPE)
				ps.println("        return false;");
			else if (returned.isPrimitive() && returned != Void.TYPE)
				ps.println("        return 0;");
			else if (!returned.isPrimitive())
				ps.println("        return null;");
			ps.println("    }");
		}
		ps.println("}");
		ps.close();
	}
}
