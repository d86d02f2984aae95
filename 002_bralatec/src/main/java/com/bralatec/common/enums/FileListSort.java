package com.bralatec.common.enums;

/**
 * Sort orders for file listings.
 */
public enum FileListSort {

	/**
	 * Default
	 */
	DEFAULT,

	/**
	 * filename
	 */
	FILENAME,

	/**
	 * Time updated
	 */
	TIME_UPDATE,

	/**
	 * Time created
	 */
	TIME_CREATE,

	/**
	 * File size
	 */
	FILE_SIZE;

}
