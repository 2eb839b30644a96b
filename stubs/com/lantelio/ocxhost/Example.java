// Example: drives a Container against a running container host (or its
// stand-in, com.lantelio.jintegra.ContainerHost) on this machine:
//
//   java -cp target/classes com.lantelio.jintegra.ContainerHost 7135 &
//   java -cp target/classes -Djintegra.activation.port=7135 com.lantelio.ocxhost.Example
package com.lantelio.ocxhost;

import com.lantelio.jintegra.Cleaner;
import com.lantelio.jintegra.Dispatch;

public class Example {
    public static void main(String[] args) throws Exception {
        Container container = new Container();
        Dispatch button = (Dispatch) container.create("Button1");
        container.move(10, 20, 320, 240);
        container.setVisible(true);

        System.out.println("control:  " + button.getPropertyByName("Name"));
        System.out.println("controls: " + container.getPropertyByName("Count"));
        System.out.println("visible:  " + container.getPropertyByName("Visible"));
        System.out.println("bounds:   " + container.getPropertyByName("Left") + ", "
            + container.getPropertyByName("Top") + ", " + container.getPropertyByName("Width")
            + " x " + container.getPropertyByName("Height"));

        Cleaner.release(button);
        container.release();
    }
}
