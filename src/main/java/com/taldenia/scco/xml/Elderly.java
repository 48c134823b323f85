package com.taldenia.scco.xml;

/**
 * One elderly service of services.json, in the chosen language.
 */
public class Elderly {
	private String name;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
