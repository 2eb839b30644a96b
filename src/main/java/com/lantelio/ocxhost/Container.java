/*
 * Wraps a remote automation object behind the IContainer interface by forwarding every call to a
 * single IContainerProxy held in the proxy field. Constructors build that proxy either from a host
 * name and optional AuthInfo or from an existing object reference, and the static factories
 * getActiveObject and bindUsingMoniker use the object-reference route. Most forwarding methods
 * catch the proxy's AutomationException or NoSuchFieldException, refresh its stack trace and
 * rethrow it. release hands the proxy to Cleaner.
 */
package com.lantelio.ocxhost;

import com.lantelio.jintegra.Dispatch;

public class Container
	implements
		com.lantelio.jintegra.RemoteObjRef,
		com.lantelio.ocxhost.IContainer
{
	private final static String progId = "";

	protected java.lang.String getJintegraVersion() { return decodeString("");}

	public com.lantelio.ocxhost.IContainer getAsIContainer() { return proxy; }

	/**
	 * Returns false whenever no proxy exists; otherwise the answer comes from the proxy's own
	 * equals, so the comparison is against the proxy rather than against this wrapper.
	 */
	public boolean equals(Object o)
	{
		if( proxy == null ) return false;
		return proxy.equals(o);
	}

	/**
	 * Wraps whatever Dispatch.getActiveObject returns through the Object constructor, so the
	 * result shares no proxy with other instances.
	 */
	public static com.lantelio.ocxhost.Container getActiveObject()
		throws com.lantelio.jintegra.AutomationException, java.io.IOException
	{
		return new com.lantelio.ocxhost.Container(Dispatch.getActiveObject(decodeString("")));
	}

	public static com.lantelio.ocxhost.Container bindUsingMoniker(java.lang.String pathName)
		throws com.lantelio.jintegra.AutomationException, java.io.IOException
	{
		return new com.lantelio.ocxhost.Container(Dispatch.bindUsingMoniker(pathName));
	}

	// XORs each character with a key that cycles through five values
	private static String decodeString(String toDecode) { 
	// XOR with the same key undoes itself, so one routine both encodes and decodes. For example,
	// the character at index 6 gives 6 % 5 = 1 and is XORed with 32. An empty input returns an
	// empty string.
	char[] charBuf = toDecode.toCharArray();int strlen = charBuf.length;
    for (int i = 0; i < strlen; i++) { 
       char encChar = charBuf[i] ; 
       switch (i % 5 ) { 
           case 0: encChar ^= 6; break; case 1: encChar ^= 32; break; case 2: encChar ^= 105; break; case 3: encChar ^= 10; break; default: encChar ^= 96; break; 
           } 
       charBuf[i] = encChar; 
    } 
    return new String(charBuf); 
}

	public com.lantelio.jintegra.Dispatch getJintegraDispatch() { return proxy; }

	public Container()
		throws java.io.IOException, java.net.UnknownHostException
	{
		// Passes a null AuthInfo on to the two-argument constructor.
		this(decodeString(""), null);
	}

	public Container(java.lang.String host)
		throws java.io.IOException, java.net.UnknownHostException
	{
		this(host, null);
	}

	public Container(com.lantelio.jintegra.AuthInfo authInfo)
		throws java.io.IOException, java.net.UnknownHostException
	{
		this(decodeString(""), authInfo);
	}

	/**
	 * The other constructors that take a host or AuthInfo all funnel here, so this is the only
	 * place a proxy is created from a host.
	 */
	public Container(java.lang.String host, com.lantelio.jintegra.AuthInfo authInfo)
		throws java.io.IOException, java.net.UnknownHostException
	{
		proxy = new com.lantelio.ocxhost.IContainerProxy(decodeString(""), host, authInfo);
	}

	/**
	 * Also used by getActiveObject and bindUsingMoniker to wrap the reference they obtain.
	 */
	public Container(java.lang.Object comObject)
		throws java.io.IOException
	{
		proxy = new com.lantelio.ocxhost.IContainerProxy(comObject);
	}

	public void release()
	{
		// The proxy field is not cleared afterwards, so later calls still reach the released
		// proxy.
		com.lantelio.jintegra.Cleaner.release(proxy);
	}

	public java.lang.Object getPropertyByName(java.lang.String name)
		throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		try
		{
			return proxy.getPropertyByName(name);
		}
		catch(com.lantelio.jintegra.AutomationException t)
		{
			// fillInStackTrace resets the trace to this point, so the rethrown exception shows the
			// wrapper call site instead of the proxy's.
			t.fillInStackTrace();
			throw t;
		}
		catch(java.lang.NoSuchFieldException t)
		{
			t.fillInStackTrace();
			throw t;
		}
	}

	public java.lang.Object getPropertyByName(
			java.lang.String name,
			java.lang.Object index)
		throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		try
		{
			return proxy.getPropertyByName(name, index);
		}
		catch(com.lantelio.jintegra.AutomationException t)
		{
			t.fillInStackTrace();
			throw t;
		}
		catch(java.lang.NoSuchFieldException t)
		{
			t.fillInStackTrace();
			throw t;
		}
	}

	public java.lang.Object invokeMethodByName(
			java.lang.String name,
			java.lang.Object[] parameters)
		throws java.lang.NoSuchMethodException, java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		// Unlike the other forwarding methods, this one has no catch, so exceptions propagate with
		// their original trace.
		return proxy.invokeMethodByName(name, parameters);
	}

	public java.lang.Object create(java.lang.String container_name)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		try
		{
			return proxy.create(container_name);
		}
		catch(com.lantelio.jintegra.AutomationException t)
		{
			t.fillInStackTrace();
			throw t;
		}
	}

	public void setVisible(boolean state)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		try
		{
			proxy.setVisible(state);
		}
		catch(com.lantelio.jintegra.AutomationException t)
		{
			t.fillInStackTrace();
			throw t;
		}
	}

	public void move(int x, int y, int width, int height)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		try
		{
			proxy.move(x, y, width, height);
		}
		catch(com.lantelio.jintegra.AutomationException t)
		{
			t.fillInStackTrace();
			throw t;
		}
	}

	public com.lantelio.ocxhost.IContainer newContainer()
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		try
		{
			return proxy.newContainer();
		}
		catch(com.lantelio.jintegra.AutomationException t)
		{
			t.fillInStackTrace();
			throw t;
		}
	}

	/**
	 * Assigned by every constructor that returns normally; equals still guards against null.
	 */
	private com.lantelio.ocxhost.IContainerProxy proxy = null;
}
