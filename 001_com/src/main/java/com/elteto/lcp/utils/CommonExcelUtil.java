package com.elteto.lcp.utils;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Excel 工具：读取上传的工作簿
 */
public class CommonExcelUtil {

    /**
     * 读取请求中上传的第一个文件
     */
    public static ExcelReader getReader(HttpServletRequest request) throws Exception {
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        for (FileItem item : upload.parseRequest(request)) {
            if (!item.isFormField()) {
                return ExcelUtil.getReader(item.getInputStream());
            }
        }
        throw new IllegalArgumentException("请上传Excel文件");
    }
}
