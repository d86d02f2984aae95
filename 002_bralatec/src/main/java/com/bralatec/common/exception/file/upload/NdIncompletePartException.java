package com.bralatec.common.exception.file.upload;

import com.bralatec.common.exception.NdException;

/**
 * Incomplete part of file up-load session, such as lack of some parts
 */

public class NdIncompletePartException extends NdException {

}
