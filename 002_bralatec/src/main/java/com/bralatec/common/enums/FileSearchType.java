package com.bralatec.common.enums;

/**
 * Whether search terms must match exactly or loosely.
 */
public enum FileSearchType {

	/**
	 * Exact match
	 */
	EXACT,

	/**
	 * Fuzzy match
	 */
	FUZZY;
}
