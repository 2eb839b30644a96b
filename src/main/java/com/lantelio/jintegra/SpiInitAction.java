/*
 * Runs the privileged start-up of Dispatch. It checks the setup, fetches an Executor from Manager
 * keyed by the Dispatch and Executor classes, and installs it on Dispatch. It then sets the
 * executor's idle-thread timeout from NetConfig and completes initialization, reporting any
 * failure as a RuntimeException.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Executor;
import com.lantelio.spi.Manager;

import java.security.PrivilegedAction;

class SpiInitAction implements PrivilegedAction {

  public Object run() {
    try {
      Dispatch.verifySetup();
    } catch (RuntimeException e) {
      System.out.println(e);
      // The caught exception is printed, then replaced by a new RuntimeException carrying only its
      // message, so its type and stack trace do not reach the caller.
      throw new RuntimeException(e.getMessage());
    }
    Executor executor = (Executor) Manager.get(Dispatch.class, Executor.class);
    Dispatch.setExecutor(executor);
    // Checked after the setter, so a null from Manager stops start-up before the timeout is set or
    // initialization completes.
    if (Dispatch.getExecutor() == null) {
      throw new RuntimeException(Messages.NO_SPI_THREAD_MANAGER);
    }
    Dispatch.getExecutor().setIdleThreadTimeout(
      NetConfig.getIdleThreadTimeout());
    Dispatch.completeInitialization();
    return null;
  }

  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      int c;
      // The XOR key depends on position modulo 5, with a distinct value for each of the five
      // positions.
      switch (i % 5) {
        case 0:
          c = 57;
          break;
        case 1:
          c = 17;
          break;
        case 2:
          c = 75;
          break;
        case 3:
          c = 105;
          break;
        default:
          c = 7;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars);
  }
}
