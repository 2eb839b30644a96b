/*
 * Parses XML text with XmlElement and reads ParsedSettings from the parsed tree, checking tag
 * names, attributes, text and child order, and that a mismatched end tag is refused.
 */
package com.lantelio.java2com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.PushbackReader;
import java.io.StringReader;

import org.junit.Test;

public class XmlElementTest {

    static XmlElement parse(String xml) throws Exception {
        // XmlElement reads from a PushbackReader with room for two pushed-back characters.
        return new XmlElement(new PushbackReader(new StringReader(xml), 2));
    }

    @Test public void readsPrologAttributesNestedElementsAndText() throws Exception {
        // The input has a prolog, spaces around '=', a self-closing tag, a nested element and
        // whitespace between elements.
        XmlElement root = parse("<?xml version=\"1.0\"?>\n<lib name = \"Demo\" dir=\"out\">\n <a>hello world</a>\n <b x=\"1\"/>\n <c><d/></c>\n</lib>\n");
        assertEquals("lib", root.tagName);
        assertEquals("Demo", root.attributes.get("name"));
        assertEquals("out", root.attributes.get("dir"));
        // Only a, b and c count as children, so the whitespace between elements adds none.
        assertEquals(3, root.children.size());
        XmlElement a = (XmlElement) root.children.elementAt(0), b = (XmlElement) root.children.elementAt(1);
        // The text keeps its inner space.
        assertEquals("hello world", a.text);
        assertEquals("1", b.attributes.get("x"));
        assertEquals(0, b.children.size());
        assertEquals("d", ((XmlElement) ((XmlElement) root.children.elementAt(2)).children.elementAt(0)).tagName);
    }

    @Test public void anEndTagMustCloseItsOwnElement() throws Exception {
        try {
            // b is closed by a's end tag; parsing must throw a RuntimeException of any kind.
            parse("<a><b>text</a></b>");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test public void settingsAreTakenByPositionAndTheClasspathIsOptional() throws Exception {
        // The tags are bare letters, so the test relies on ParsedSettings taking each element by
        // its place: classes, type library, auto save, the name map and the extra properties.
        String body = "<s><c>p.A,p.B</c><t n=\"Lib\"/><f>true</f>"
            + "<m><e><j>p.A</j><k>Alpha</k></e></m>"
            + "<r><e><j>p.A</j><k>i</k><k>c</k><k>x</k></e></r>";
        ParsedSettings settings = new ParsedSettings(parse(body + "</s>"));
        assertEquals("p.A,p.B", settings.classesEntry.text);
        assertEquals("Lib", settings.typelibEntry.attributes.get("n"));
        assertEquals("true", settings.autosaveEntry.text);
        // Each e under m pairs the j text as key with the k text as value.
        assertEquals("Alpha", settings.customNames.get("p.A"));
        // Under r all k texts of an e become one String array for its j key, in order.
        assertArrayEquals(new String[] { "i", "c", "x" }, (String[]) settings.extraProperties.get("p.A"));
        // Without a sixth element the classpath entry is null; a trailing p supplies it.
        assertNull(settings.classpathEntry);
        assertEquals("/x", new ParsedSettings(parse(body + "<p>/x</p></s>")).classpathEntry.text);
    }
}
