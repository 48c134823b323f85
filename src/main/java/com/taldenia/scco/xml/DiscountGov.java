package com.taldenia.scco.xml;

/**
 * One entry of sccs_gov.xml. The type is the group the lists show it under.
 */
public class DiscountGov {
	private String name;
	private String telephone;
	private String concession;
	private String type;
	private String lattitude;
	private String longitude;
	private String website;
	private String facebook;

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getConcession() {
		return concession;
	}

	public String getType() {
		return type;
	}

	public String getLattitude() {
		return lattitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getWebsite() {
		return website;
	}

	public String getFacebook() {
		return facebook;
	}

	/**
	 * Takes the value of the item's child element called field; other names are ignored.
	 */
	void set(String field, String value) {
		if (field.equals("name")) {
			name = value;
		} else if (field.equals("telephone")) {
			telephone = value;
		} else if (field.equals("concession")) {
			concession = value;
		} else if (field.equals("type")) {
			type = value;
		} else if (field.equals("lattitude")) {
			lattitude = value;
		} else if (field.equals("longitude")) {
			longitude = value;
		} else if (field.equals("website")) {
			website = value;
		} else if (field.equals("facebook")) {
			facebook = value;
		}
	}
}
