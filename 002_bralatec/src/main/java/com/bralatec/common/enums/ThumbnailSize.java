/*
 * Five thumbnail sizes listed in increasing resolution order.
 */
package com.bralatec.common.enums;

public enum ThumbnailSize {
	SIZE_270P, SIZE_340P, SIZE_480P, SIZE_720P, SIZE_1080P;
}
