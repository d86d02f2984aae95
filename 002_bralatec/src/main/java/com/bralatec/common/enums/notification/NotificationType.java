package com.bralatec.common.enums.notification;

/**
 * Notification categories; ALL selects every category.
 */
public enum NotificationType {

	/**
	 * All
	 */
	ALL,

	/**
	 * Group invitation
	 */
	GROUP_INVITATION,

	/**
	 * Send file
	 */
	SEND_FILE,

	/**
	 * System notice
	 */
	SYSTEM_NOTICE,

	/**
	 * Share invitation
	 */
	SHARE_INVITATION;
}
