package com.taldenia.scco.xml;

/**
 * One entry of sccs_district.xml: the fields of sccs_gov.xml plus the address and the district.
 */
public class DiscountDist extends DiscountGov {
	private String address;
	private String district;

	public String getAddress() {
		return address;
	}

	public String getDistrict() {
		return district;
	}

	@Override
	void set(String field, String value) {
		if (field.equals("address")) {
			address = value;
		} else if (field.equals("district")) {
			district = value;
		} else {
			super.set(field, value);
		}
	}
}
