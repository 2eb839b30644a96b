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

	void advance() throws IOException {
		int ch = reader.read();
		if (ch == -1)throw new EOFException();
		current = (char)ch;
		if (current == '&'){
			readEntity();
		}
	}

	void readEntity() throws IOException {
		String s = "";
		int ch = reader.read();
		if (ch == -1)throw new EOFException();
		current = (char)ch;
		boolean t = true;
		while(t){
			if(current != ';'){
				s += current;
				ch = reader.read();
				if (ch == -1)throw new EOFException();
				current = (char)ch;
			}else{
				t = false;
			}
		}
		if(s.equals(decodeString(""))){
			current = '<';
		}else{
			throw new RuntimeException(Messages.translate(Messages.UNKNOWN_TH, s));
		}
	}

	XmlElement(PushbackReader reader) throws IOException {
		this.reader = reader;
		skipProlog();
		readAttributes();
		advance();
		if(current == '/'){
			expect('>');
			return;
		}else {
			reader.unread(current);
		}
		expect('>');
		while(true){
			advance();
			boolean t = false;
			while(!t){
				if(current != '<'){
					text += current;
					advance();
				}else{
					skipWhitespace();
					advance();
					if(current == '/'){
						readEndTag();
						return;
					}
					reader.unread(current);
					reader.unread('<');
					children.addElement(new XmlElement(reader));
					t = true;
				}
			}
		}
	}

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
		boolean t = true;
		while(t){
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
				boolean t2 = false;
				while(!t2){
					if(current != '"'){
						value += current;
						advance();
					}else {
						attributes.put(name, value);
						t2 = true;
					}
				}
				skipWhitespace();
				advance();
			}
		}
	}

	void readEndTag() throws IOException {
		String s = readName();
		if(!s.equals(tagName))throw new RuntimeException(Messages.translate(Messages.CLOSE_TAG_NAME_NOT_MATCHED, s, tagName));
		expect('>');
	}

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

	void skipWhitespace() throws IOException {
		advance();
		boolean t = false;
		while(!t){
			if(current == -1 || !Character.isWhitespace(current)){
				reader.unread(current);
				t = true;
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
