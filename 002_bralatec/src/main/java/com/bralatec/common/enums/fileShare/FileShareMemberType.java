/*
 * Three kinds of share member: user, ou, user group.
 */
package com.bralatec.common.enums.fileShare;

public enum FileShareMemberType {

	/**
	 * user
	 */
	FILE_SHARE_MEMBER_USER,

	/**
	 * ou
	 */
	FILE_SHARE_MEMBER_OU,

	/**
	 * userGroup
	 */
	FILE_SHARE_MEMBER_USER_GROUP;
}
