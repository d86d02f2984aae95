package com.bralatec.common.enums;

/**
 * Hash algorithms that can be chosen for file hashing.
 */
public enum NdFileHashSMode {

	/**
	 * sha-1
	 */
	SHA1,

	/**
	 * md5
	 */
	MD5,

	/**
	 * sha-256
	 */
	SHA256;
}
