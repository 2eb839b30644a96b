/*
 * Implements IContainer by calling the remote container's methods by name through IDispatch. Each
 * interface method boxes its arguments into an Object array and passes them to call, which hands
 * them to invokeMethodByName. newContainer wraps the COM object it gets back in a new proxy.
 */
package com.lantelio.ocxhost;

// IContainer called through IDispatch, by name.
public class IContainerProxy
	extends
		com.lantelio.jintegra.Dispatch
	implements
		com.lantelio.ocxhost.IContainer
{
	// HRESULT of DISP_E_UNKNOWNNAME.
	static final int UNKNOWN_NAME = 0x80020006;

	public IContainerProxy(java.lang.String clsid, java.lang.String host, com.lantelio.jintegra.AuthInfo authInfo)
		throws java.io.IOException
	{
		super(clsid, host, authInfo);
	}

	public IContainerProxy(java.lang.Object comObject)
		throws java.io.IOException
	{
		super(comObject);
	}

	public java.lang.Object create(java.lang.String container_name)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		return call("create", new java.lang.Object[] {container_name});
	}

	public void setVisible(boolean state)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		call("setVisible", new java.lang.Object[] {java.lang.Boolean.valueOf(state)});
	}

	public void move(int x, int y, int width, int height)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		call("move", new java.lang.Object[] {new java.lang.Integer(x), new java.lang.Integer(y), new java.lang.Integer(width), new java.lang.Integer(height)});
	}

	public com.lantelio.ocxhost.IContainer newContainer()
		throws java.io.IOException, com.lantelio.jintegra.AutomationException
	{
		// A method with no arguments passes null for the array; the returned object goes to the
		// comObject constructor.
		return new com.lantelio.ocxhost.IContainerProxy(call("newContainer", null));
	}

	// A method of IContainer: the host knows each, so an unknown name is a failed call.
	private java.lang.Object call(java.lang.String name, java.lang.Object[] parameters)
		throws java.io.IOException
	{
		try
		{
			return invokeMethodByName(name, parameters);
		}
		catch(java.lang.NoSuchMethodException t)
		{
			// Turns a missing name into DISP_E_UNKNOWNNAME with the same message, the COM error
			// callers of these methods deal with, instead of a reflection exception.
			throw new com.lantelio.jintegra.AutomationException(UNKNOWN_NAME, t.getMessage());
		}
	}
}
