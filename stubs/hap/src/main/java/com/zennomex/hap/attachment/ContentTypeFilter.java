/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

/**
 * Checks one uploaded file by its original name, content type and size before it is stored.
 */
@FunctionalInterface
public interface ContentTypeFilter {
    FilterVo filter(String originalName, String contentType, long size);
}
