/*
 * Parses version.xml with SAX into one Version. startElement clears the text buffer and creates
 * the Version on the version element, characters collects text, and endElement parses each known
 * child's trimmed text into its setter. The static name helper is also used by MessageList's
 * handler.
 */
package com.taldenia.scco.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for version.xml:
 * &lt;version&gt;&lt;gov/&gt;&lt;cross/&gt;&lt;district/&gt;&lt;tts/&gt;&lt;telephone/&gt;&lt;/version&gt;.
 * A value that is not a number throws NumberFormatException out of the parse.
 */
public class XMLtoVersion extends DefaultHandler {
	private Version version;
	private StringBuilder text = new StringBuilder();

	/**
	 * Null until a version element has been read.
	 */
	public Version getVersions() {
		return version;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer is cleared on every start tag, so at a leaf's end tag it holds only that
		// leaf's text.
		text.setLength(0);
		if (name(localName, qName).equals("version")) {
			version = new Version();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Elements that close before the version element opens are skipped, so no setter is called
		// on a null Version.
		if (version == null) {
			return;
		}
		String value = text.toString().trim();
		String name = name(localName, qName);
		if (name.equals("gov")) {
			version.setGov(Integer.parseInt(value));
		} else if (name.equals("cross")) {
			version.setCross(Integer.parseInt(value));
		} else if (name.equals("district")) {
			version.setDistrict(Integer.parseInt(value));
		} else if (name.equals("tts")) {
			version.setTTS(Integer.parseInt(value));
		} else if (name.equals("telephone")) {
			version.setTelephone(Integer.parseInt(value));
		}
	}

	/**
	 * Falls back to qName when localName is null or empty, so element names match whichever of the
	 * two the parser fills.
	 */
	static String name(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
