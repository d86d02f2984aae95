package com.elteto.lcp.upload.service;

import com.elteto.lcp.upload.dto.AssociationFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * FastDFS文件处理服务
 *
 **/
public interface IFastDfsService {

    /**
     * 上传文件
     *
     * @param uploadFile
     * @param filePath
     * @return //return String[] {group, filePath}}
     */
    String[] uploadWithFile(File uploadFile, String filePath);

    /**
     * 上传文件
     *
     * @param uploadFile
     * @param filePath
     * @return
     */
    String[] uploadWithFile(InputStream uploadFile, String filePath);

    /**
     * 上传附带缩略图文件
     *
     * @param uploadFile 上传的文件
     * @param filePath   服务端文件路径路径
     * @return //return String[] {group, filePath, thumbImageFilePath}}
     */
    String[] uploadWithThumbImage(File uploadFile, String filePath);

    /**
     * 下载文件
     *
     * @param filePath dfsurl路径：group1/M00/00/00/wKgBflUbHkyAF_KSAAAAA_iiFJw987.png
     * @param response 直接返回前台
     */
    void downloadFile(String filePath, HttpServletResponse response);


    /**
     * 下载文件
     *
     * @param filePath     dfsurl路径：group1/M00/00/00/wKgBflUbHkyAF_KSAAAAA_iiFJw987.png
     * @param outputStream 输出流
     */
    void downloadFile(String filePath, OutputStream outputStream);

    /**
     * 下载文件到内存流
     *
     * @param filePath dfsurl路径：group1/M00/00/00/wKgBflUbHkyAF_KSAAAAA_iiFJw987.png
     * @return
     */
    ByteArrayInputStream downloadFile(String filePath);

    /**
     * 删除文件
     *
     * @param filePath dfsurl路径：group1/M00/00/00/wKgBflUbHkyAF_KSAAAAA_iiFJw987.png
     */
    boolean deleteFile(String filePath);

    /**
     * 去0斜杠
     *
     * @param specificUrl
     * @return
     */
    String formatTokenToUrl(String specificUrl);


    /*
    * 调取底层接口获取在线预览URL
    *
    */
    String getKkFileViewUrl(AssociationFile attachment);
}
