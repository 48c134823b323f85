package com.taldenia.scco.util;

/**
 * Reports the outcome of a background check, such as Update.CheckVersionInit.
 */
public interface MCallback {
	void result(Boolean getRequireUpdate);
}
