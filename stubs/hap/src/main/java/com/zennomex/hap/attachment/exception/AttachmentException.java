/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment.exception;

/**
 * An upload refused (type or size not accepted) or failed.
 */
public class AttachmentException extends Exception {

    private static final long serialVersionUID = 1L;

    public AttachmentException(String message) {
        super(message);
    }

    public AttachmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
