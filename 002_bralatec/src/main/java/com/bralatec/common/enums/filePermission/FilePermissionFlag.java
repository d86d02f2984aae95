package com.bralatec.common.enums.filePermission;

/**
 * Individual file permissions, from listing up to changing member permissions.
 */
public enum FilePermissionFlag {

	/**
	 * list
	 */
	FLAG_LIST,

	/**
	 * view
	 */
	FLAG_VIEW,

	/**
	 * read
	 */
	FLAG_READ,

	/**
	 * write
	 */
	FLAG_WRITE,

	/**
	 * modify
	 */
	FLAG_MODIFY,

	/**
	 * delete
	 */
	FLAG_DELETE,

	/**
	 * Read-member-permission
	 */
	FLAG_READ_MEMBER_PERMISSION,

	/**
	 * Modify-member-permission
	 */
	FLAG_MODIFY_MEMBER_PERMISSION;
}
