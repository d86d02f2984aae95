package com.bralatec.common.enums;

/**
 * Kinds of entry that a file search can be limited to.
 */
public enum FileSearchFilter {

	/**
	 * All
	 */
	ALL,

	/**
	 * Only-folder
	 */
	ONLY_FOLDER,

	/**
	 * Only-document
	 */
	ONLY_DOCUMENT,

	/**
	 * Only-video
	 */
	ONLY_VIDEO,

	/**
	 * Only-audio
	 */
	ONLY_AUDIO,

	/**
	 * Only-image
	 */
	ONLY_IMAGE,

	/**
	 * Only-application
	 */
	ONLY_APPLICATION,

	/**
	 * Only-compression-packet
	 */
	ONLY_COMPRESSION_PACKET,

	/**
	 * Other
	 */
	OTHER;

}
