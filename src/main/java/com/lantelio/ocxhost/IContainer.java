package com.lantelio.ocxhost;

// A window of the container host that holds ActiveX controls.
public interface IContainer
{
	// Creates the control named container_name in the container: the control's proxy.
	public java.lang.Object create(java.lang.String container_name)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException;

	public void setVisible(boolean state)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException;

	public void move(int x, int y, int width, int height)
		throws java.io.IOException, com.lantelio.jintegra.AutomationException;

	// A second, separate container.
	public com.lantelio.ocxhost.IContainer newContainer()
		throws java.io.IOException, com.lantelio.jintegra.AutomationException;
}
