package com.taldenia.scco.xml;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the discount files that Update saved for a language ("ZH", "EN" or "CN"). Each file holds
 * one item element per entry, whose children are named after the entry's fields. A missing or
 * broken file throws, so the caller keeps the rows it already has.
 */
public class MessageList {
	/**
	 * Where Update saves the files: one folder per language under it.
	 */
	private static final String PATH = "/data/data/com.taldenia.sccs/Download";

	public List<DiscountGov> updateDisGov(String lang) throws IOException, SAXException {
		return parse("sccs_gov.xml", lang, new ItemHandler<DiscountGov>() {
			DiscountGov newItem() {
				return new DiscountGov();
			}
		});
	}

	public List<DiscountCross> updateDisCross(String lang) throws IOException, SAXException {
		return parse("sccs_cross.xml", lang, new ItemHandler<DiscountCross>() {
			DiscountCross newItem() {
				return new DiscountCross();
			}
		});
	}

	public List<DiscountDist> updateDisDist(String lang) throws IOException, SAXException {
		return parse("sccs_district.xml", lang, new ItemHandler<DiscountDist>() {
			DiscountDist newItem() {
				return new DiscountDist();
			}
		});
	}

	private <T extends DiscountGov> List<T> parse(String fileName, String lang, ItemHandler<T> handler)
			throws IOException, SAXException {
		String folder = lang.equalsIgnoreCase("EN") ? "/en/" : lang.equalsIgnoreCase("CN") ? "/cn/" : "/tc/";
		InputStream in = new FileInputStream(new File(PATH + folder, fileName));
		try {
			Xml.parse(in, Xml.Encoding.UTF_8, handler);
		} finally {
			in.close();
		}
		return handler.items;
	}

	private abstract static class ItemHandler<T extends DiscountGov> extends DefaultHandler {
		final List<T> items = new ArrayList<T>();
		private T item;
		private final StringBuilder text = new StringBuilder();

		abstract T newItem();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
			if (XMLtoVersion.name(localName, qName).equals("item")) {
				item = newItem();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String name = XMLtoVersion.name(localName, qName);
			if (name.equals("item")) {
				items.add(item);
				item = null;
			} else if (item != null) {
				item.set(name, text.toString().trim());
			}
		}
	}
}
