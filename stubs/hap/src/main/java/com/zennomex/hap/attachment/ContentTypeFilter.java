/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

/**
 * Judges an uploaded file by its original name, content type and size in bytes.
 */
@FunctionalInterface
public interface ContentTypeFilter {

    FilterVo filter(String originalName, String contentType, long size);
}
