package com.taldenia.scco.xml;

/**
 * One entry of sccs_cross.xml, which has the same fields as sccs_gov.xml.
 */
public class DiscountCross extends DiscountGov {
}
