/*
 * Builds one XML element from a PushbackReader by recursive descent: it skips any leading <?...?>
 * instructions, reads the tag name and the quoted attributes, then collects text and nested
 * elements until the matching end tag. Each constructor call consumes exactly one element,
 * including its end tag, and child elements are built by recursive constructor calls on the same
 * reader. Parsing depends on reading one character and pushing it back, and the child path pushes
 * back two characters in a row, so the reader needs a pushback buffer of at least two.
 */
package com.lantelio.java2com;

import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XmlElement
 *
 * Special purpose xml reader.
 */
class XmlElement {
	PushbackReader reader;


	char current;
	String tagName = "";
	String text = "";
	Hashtable attributes = new Hashtable();
	Vector children = new Vector();

	/**
	 * Character references are resolved here, so current holds the replacement character. This
	 * applies everywhere, including in names and attribute values.
	 */
	void advance() throws IOException {
		int ch = reader.read();
		if (ch == -1)throw new EOFException();
		current = (char)ch;
		if (current == '&'){
			readEntity();
		}
	}

	/**
	 * Reads characters up to the ';'. Only one entity name is recognized, and it becomes '<'. Any
	 * other name throws with that name in the message.
	 */
	void readEntity() throws IOException {
		String entityName = "";
		int ch = reader.read();
		if (ch == -1)throw new EOFException();
		current = (char)ch;
		boolean reading = true;
		while(reading){
			if(current != ';'){
				entityName += current;
				ch = reader.read();
				if (ch == -1)throw new EOFException();
				current = (char)ch;
			}else{
				reading = false;
			}
		}
		if(entityName.equals(decodeString(""))){
			current = '<';
		}else{
			throw new RuntimeException(Messages.translate(Messages.UNKNOWN_TH, entityName));
		}
	}

	XmlElement(PushbackReader reader) throws IOException {
		this.reader = reader;
		skipProlog();
		readAttributes();
		advance();
		// A '/' right after the attributes marks an empty element like <a x="1"/>, which has no
		// text or children.
		if(current == '/'){
			expect('>');
			return;
		}else {
			reader.unread(current);
		}
		expect('>');
		while(true){
			advance();
			boolean childRead = false;
			while(!childRead){
				if(current != '<'){
					// Text from every gap between children is added to one string, so for
					// <a>x<b/>y</a> the text is "xy".
					text += current;
					advance();
				}else{
					skipWhitespace();
					advance();
					if(current == '/'){
						readEndTag();
						return;
					}
					// The '<' and the character after it are both pushed back so the child's
					// skipProlog finds the '<' it expects.
					reader.unread(current);
					reader.unread('<');
					children.addElement(new XmlElement(reader));
					childRead = true;
				}
			}
		}
	}

	/**
	 * Recurses after each <?...?> so that several instructions in a row are skipped before the
	 * element's own tag.
	 */
	private void skipProlog() throws IOException {
		expect('<');
		advance();
		if(current == '?'){
			while(current != '>'){
				advance();
			}
			skipProlog();
		} else {
			reader.unread(current);
			tagName = readName();
			skipWhitespace();
		}
	}


	private void readAttributes() throws IOException {
		skipWhitespace();
		advance();
		while(true){
			// The closing '/' or '>' is pushed back for the constructor to read. Each value runs
			// to the next '"', and a repeated attribute name keeps the last value.
			if(current == '/' || current == '>'){
				reader.unread(current);
				break;
			}else {
				reader.unread(current);
				String name = readName();
				String value = "";
				expect('=');
				expect('"');
				advance();
				boolean valueRead = false;
				while(!valueRead){
					if(current != '"'){
						value += current;
						advance();
					}else {
						attributes.put(name, value);
						valueRead = true;
					}
				}
				skipWhitespace();
				advance();
			}
		}
	}

	void readEndTag() throws IOException {
		String s = readName();
		// The check is exact and case-sensitive; a mismatch reports both the found and the
		// expected name.
		if(!s.equals(tagName))throw new RuntimeException(Messages.translate(Messages.CLOSE_TAG_NAME_NOT_MATCHED, s, tagName));
		expect('>');
	}

	/**
	 * Only letters, digits and '_' belong to a name, so a name such as a-b stops at the '-'. The
	 * first character outside that set is pushed back.
	 */
	String readName() throws IOException {
		String result = "";
		advance();
		while(true){
			if(!Character.isLetterOrDigit(current)){
				if(current != '_'){
					if(current == -1)throw new EOFException();
					reader.unread(current);
					if(result.length() == 0){
						throw new RuntimeException(Messages.NAME_EXPECTED);
					}
					return result;
				}
			}
			result += current;
			advance();
		}
	}

	/**
	 * Calls advance at least once, so it throws EOFException at end of stream. The first character
	 * that is not whitespace is pushed back.
	 */
	void skipWhitespace() throws IOException {
		advance();
		boolean done = false;
		while(!done){
			if(current == -1 || !Character.isWhitespace(current)){
				reader.unread(current);
				done = true;
			}else {
				advance();
			}
		}
	}

	void expect(char expected) throws IOException {
		skipWhitespace();
		advance();
		if(current != expected) throw new RuntimeException(Messages.translate(Messages.CHAR_EXPECTED, new Character(expected)));
	}

	/**
	 * Same five-key XOR scheme as Messages, with its own key values.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			char c = chars[i];
			int k;
			switch (i % 5) {
				case 0:
					k = 70;
					break;
				case 1:
					k = 7;
					break;
				case 2:
					k = 87;
					break;
				case 3:
					k = 48;
					break;
				default:
					k = 41;
					break;
			}

			c = (char) (c ^ k);
			chars[i] = c;
		}
		return new String(chars);
	}

}
