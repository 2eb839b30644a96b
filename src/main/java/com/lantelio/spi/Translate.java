package com.lantelio.spi;

/** Turns a message into another human language. */
public interface Translate {
    /** The translation of the message held in the field named name. */
    String textOf(String name, String text);
}
