/*
 * Upload failure with a fixed message and the default local error code.
 */
package com.bralatec.common.exception.file.upload;

import com.bralatec.common.exception.NdException;

/**
 * Up-load failed
 */
public class NdPutS3Exception extends NdException {
	public NdPutS3Exception() {
		super("Put S3 Error!");
	}

}
