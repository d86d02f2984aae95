package com.elteto.lcp.utils;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Excel helpers of the import and export jobs: a workbook writer, the reader of the uploaded workbook, the
 * download of a written workbook.
 */
public class CommonExcelUtil {

    private CommonExcelUtil() {
    }

    /** A writer of a new xlsx workbook. */
    public static ExcelWriter getWriter() {
        return ExcelUtil.getWriter(true);
    }

    /** Reads the first file uploaded in the multipart request. */
    public static ExcelReader getReader(HttpServletRequest request) throws Exception {
        if (request instanceof MultipartHttpServletRequest) {
            Iterator<MultipartFile> files = ((MultipartHttpServletRequest) request).getFileMap().values().iterator();
            if (!files.hasNext()) {
                throw new IllegalArgumentException("未上传文件");
            }
            try (InputStream in = files.next().getInputStream()) {
                return ExcelUtil.getReader(in);
            }
        }
        List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
        for (FileItem item : items) {
            if (!item.isFormField()) {
                try (InputStream in = item.getInputStream()) {
                    return ExcelUtil.getReader(in);
                }
            }
        }
        throw new IllegalArgumentException("未上传文件");
    }

    /** Sends the workbook as an xlsx download named after the request path and closes the writer. */
    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, ExcelWriter writer) throws IOException {
        String path = request.getServletPath();
        String name = path.substring(path.lastIndexOf('/') + 1) + ".xlsx";
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=utf-8");
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(name, "UTF-8"));
        ServletOutputStream out = response.getOutputStream();
        try {
            writer.flush(out, true);
        } finally {
            writer.close();
            out.flush();
        }
    }
}
