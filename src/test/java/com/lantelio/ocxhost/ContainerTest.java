/*
 * Runs Container's calls end to end against a ContainerHost started once on a free loopback port,
 * which the runtime finds through the jintegra.activation.port property until all tests end. Each
 * test reads the host's state back with getPropertyByName over the same DCOM path. Fresh
 * containers start at zero, while named ones from bindUsingMoniker stay in the host for the whole
 * run.
 */
package com.lantelio.ocxhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.ContainerHost;
import com.lantelio.jintegra.Dispatch;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of Container, each against the container host's stand-in on loopback. */
public class ContainerTest {
    @BeforeClass
    public static void startHost() throws Exception {
        // Port 0 picks a free port; the host's thread is a daemon, so nothing has to stop it after
        // the class.
        ContainerHost host = new ContainerHost(0);
        host.start();
        System.setProperty("jintegra.activation.port", Integer.toString(host.getPort()));
    }

    @AfterClass
    public static void forgetHost() {
        System.clearProperty("jintegra.activation.port");
    }

    @Test
    public void containerOnNamedHost() throws Exception {
        Container c = new Container(InetAddress.getLoopbackAddress().getHostAddress());
        // A fresh container reached through the given host address holds no controls yet.
        assertEquals(new Integer(0), c.getPropertyByName("Count"));
    }

    @Test
    public void createdControlKeepsItsName() throws Exception {
        Dispatch control = (Dispatch) new Container().create("Button1");
        assertEquals("Button1", control.getPropertyByName("Name"));
    }

    @Test
    public void setVisibleReadsBack() throws Exception {
        Container c = new Container();
        c.setVisible(true);
        assertEquals(Boolean.TRUE, c.getPropertyByName("Visible"));
    }

    @Test
    public void moveReadsBack() throws Exception {
        Container c = new Container();
        c.move(10, 20, 300, 200);
        assertEquals(new Integer(10), c.getPropertyByName("Left"));
        assertEquals(new Integer(20), c.getPropertyByName("Top"));
        assertEquals(new Integer(300), c.getPropertyByName("Width"));
        assertEquals(new Integer(200), c.getPropertyByName("Height"));
    }

    @Test
    public void newContainerIsSeparate() throws Exception {
        Container c = new Container();
        // other is a second container on the host, wrapped again in Container to read it; moving
        // it must leave c at Left 0.
        IContainer other = c.newContainer();
        other.move(1, 2, 3, 4);
        assertEquals(new Integer(1), new Container(other).getPropertyByName("Left"));
        assertEquals(new Integer(0), c.getPropertyByName("Left"));
    }

    @Test
    public void invokeMethodByName() throws Exception {
        Container c = new Container();
        assertTrue(c.invokeMethodByName("create", new Object[] {"Label1"}) instanceof Dispatch);
        assertEquals(new Integer(1), c.getPropertyByName("Count"));
    }

    @Test
    public void indexedProperty() throws Exception {
        Container c = new Container();
        c.create("First");
        c.create("Second");
        // Item is zero-based: index 1 gives the second control created.
        Dispatch item = (Dispatch) c.getPropertyByName("Item", new Integer(1));
        assertEquals("Second", item.getPropertyByName("Name"));
    }

    @Test
    public void unknownNames() throws Exception {
        Container c = new Container();
        try {
            // Unknown names must surface as NoSuchMethodException for a call and
            // NoSuchFieldException for a property read.
            c.invokeMethodByName("explode", new Object[0]);
            fail();
        } catch (NoSuchMethodException expected) {
        }
        try {
            c.getPropertyByName("Colour");
            fail();
        } catch (NoSuchFieldException expected) {
        }
    }

    @Test
    public void callAfterReleaseFails() throws Exception {
        Container c = new Container();
        // Once released, the reference is unusable and the next call must fail with
        // AutomationException.
        c.release();
        try {
            c.getPropertyByName("Count");
            fail();
        } catch (AutomationException expected) {
        }
    }

    @Test
    public void equalsComparesTheRemoteObject() throws Exception {
        Container c = new Container();
        // Wrapping c again refers to the same remote object and is equal; a new container is not.
        assertTrue(c.equals(new Container(c)));
        assertFalse(c.equals(new Container()));
    }

    @Test
    public void bindUsingMonikerFindsTheSameContainer() throws Exception {
        // The same moniker name reaches the same container, so a move made through one binding
        // reads back through another; a different name gives a fresh container.
        Container.bindUsingMoniker("forms/main").move(7, 8, 9, 10);
        assertEquals(new Integer(7), Container.bindUsingMoniker("forms/main").getPropertyByName("Left"));
        assertEquals(new Integer(0), Container.bindUsingMoniker("forms/other").getPropertyByName("Left"));
    }

    @Test
    public void getActiveObjectIsRefused() throws Exception {
        try {
            Container.getActiveObject();
            fail();
        } catch (AutomationException expected) {
        }
    }
}
