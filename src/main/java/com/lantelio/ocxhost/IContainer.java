package com.lantelio.ocxhost;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;

/** A window of the container host that holds ActiveX controls. */
public interface IContainer {
    /** Creates the control named name in the container: the control's proxy. */
    Object create(String name) throws IOException, AutomationException;

    void setVisible(boolean state) throws IOException, AutomationException;

    void move(int x, int y, int width, int height) throws IOException, AutomationException;

    /** A second, separate container. */
    IContainer newContainer() throws IOException, AutomationException;
}
