package com.lantelio.spi;

/** The identity of the caller that a task runs for. */
public interface CallerCredentials {
}
