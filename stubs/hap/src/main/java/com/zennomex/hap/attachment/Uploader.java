/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

import com.zennomex.hap.attachment.exception.AttachmentException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Receives the files of a multipart request: {@link #init} reads the request ({@link #getStatus()} is
 * {@value #UPLOAD_SUCCESS} when it could), {@link #upload()} checks each file with the filter and stores it.
 */
public interface Uploader {

    String UPLOAD_SUCCESS = "UPLOAD_SUCCESS";

    void setFilter(ContentTypeFilter filter);

    void init(HttpServletRequest request);

    String getStatus();

    List<FileInfo> upload() throws AttachmentException;
}
