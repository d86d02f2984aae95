/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.exception;

/**
 * Marks an exception whose message may be shown to the user.
 */
public interface IBaseException {
}
