/*
 * Three language choices: simplified Chinese, traditional Chinese, US English.
 */
package com.bralatec.common.enums;

public enum ApiI18N {

	/**
	 * Chinese-Simplify
	 */
	ZH_CH,

	/**
	 * Chinese-Traditional
	 */
	ZH_TW,

	/**
	 * English-US
	 */
	EN_US;
}
