/*
 * Contract for an external file store: upload returns a FileEntry, the URL methods build download
 * or thumbnail links from it, and downloads stream a file by id to an HTTP response or any output
 * stream.
 */
package com.elteto.lcp.upload.service;

import com.elteto.lcp.upload.dto.AssociationFile;
import com.bralatec.core.modes.file.FileEntry;

import java.io.File;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public interface IYunPanService {

    /**
     * 上传文件
     *
     * @param uploadFile
     * @param filePath
     * @return
     */
    FileEntry uploadWithFile(File uploadFile, String filePath);

    String getYunPanDownloadUrl(FileEntry fileEntry);

    String getYunPanDownloadUrl(int id, int version);

    String getYunPanThumbUrl(FileEntry fileEntry);

    /**
     * 下载文件
     *
     * @param fileId
     * @param response 直接返回前台
     */
    void downloadFile(String fileId, HttpServletResponse response);


    /**
     * 下载文件
     *
     * @param fileId
     * @param outputStream 输出流
     */
    void downloadFile(String fileId, OutputStream outputStream);

    /**
     * View and edit URLs are built from a host string plus the attachment record.
     */
    String getYunPanViewUrl(String host, AssociationFile attachment);

    String getYunPanEditUrl(String host, AssociationFile attachment);
}
