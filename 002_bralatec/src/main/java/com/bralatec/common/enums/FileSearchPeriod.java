package com.bralatec.common.enums;

/**
 * Time windows that a file search can be limited to.
 */
public enum FileSearchPeriod {

	/**
	 * All
	 */
	ALL,

	/**
	 * Within a day
	 */
	WITHIN_A_DAY,

	/**
	 * Within a week
	 */
	WITHIN_A_WEEK,

	/**
	 * Within a month
	 */
	WITHIN_A_MONTH,

	/**
	 * Within a year
	 */
	WITHIN_A_YEAR;
}
