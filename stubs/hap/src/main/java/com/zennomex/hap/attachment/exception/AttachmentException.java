/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment.exception;

/**
 * An uploaded file was refused (type or size) or could not be stored.
 */
public class AttachmentException extends Exception {
    public AttachmentException(String message) {
        super(message);
    }
}
