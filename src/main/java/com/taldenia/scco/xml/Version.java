/*
 * Holds the integer versions or statuses that XMLtoVersion reads from version.xml, one field per
 * element, each set through its setter during the parse.
 */
package com.taldenia.scco.xml;

/**
 * The data versions and statuses that version.xml publishes.
 */
public class Version {
	/**
	 * A field whose element never appears keeps Java's default of 0.
	 */
	private int gov;
	private int cross;
	private int district;
	private int tts;
	private int telephone;

	public int getGov() {
		return gov;
	}

	public void setGov(int gov) {
		this.gov = gov;
	}

	public int getCross() {
		return cross;
	}

	public void setCross(int cross) {
		this.cross = cross;
	}

	public int getDistrict() {
		return district;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public int getTTS() {
		return tts;
	}

	public void setTTS(int tts) {
		this.tts = tts;
	}

	public int getTelephone() {
		return telephone;
	}

	public void setTelephone(int telephone) {
		this.telephone = telephone;
	}
}
