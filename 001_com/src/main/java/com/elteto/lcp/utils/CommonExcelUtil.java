/*
 * Reads the first file part of a multipart request as a spreadsheet, checks a DTO's
 * ExtensionNotEmpty fields for blank values, and streams either a raw file or an xlsx workbook
 * back as a download. All methods are static and share no state. A writer taken from getWriter is
 * finished by the second writeToResponse, which flushes and then closes it, so the writer cannot
 * be used after that call.
 */
package com.elteto.lcp.utils;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.common.annotation.ExtensionNotEmpty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * <p> Excel 导入导出工具：读取上传的表格、校验必填列、把表格写回响应
 */
public class CommonExcelUtil {

    private CommonExcelUtil() {
    }

    /**
     * 读取请求中上传的第一个表格文件
     */
    public static ExcelReader getReader(HttpServletRequest request) throws IOException {
        // A request that is not multipart skips parsing and falls through to the RuntimeException
        // below.
        if (ServletFileUpload.isMultipartContent(request)) {
            try {
                // Parts are parsed with a disk-backed item factory and scanned in request order;
                // the first file part wins and any later files are ignored.
                for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
                    if (!item.isFormField()) {
                        // The returned reader holds the part's stream open, so the caller must
                        // close it.
                        return ExcelUtil.getReader(item.getInputStream());
                    }
                }
            } catch (FileUploadException e) {
                // Parse failures are wrapped so that callers deal with only one checked exception
                // type.
                throw new IOException(e);
            }
        }
        // Reached both for non-multipart requests and for multipart requests that carry only form
        // fields.
        throw new RuntimeException("请上传Excel文件");
    }

    /**
     * 校验带 @ExtensionNotEmpty 的字段，空值按 format（行号，字段别名）记入 errorInfoList
     */
    public static void checkFieldEmpty(Object dto, List<String> errorInfoList, String format, int rowNum) {
        // ReflectUtil.getFields also returns inherited fields, so annotations declared on a parent
        // DTO are checked too.
        for (Field field : ReflectUtil.getFields(dto.getClass())) {
            ExtensionNotEmpty notEmpty = field.getAnnotation(ExtensionNotEmpty.class);
            if (notEmpty == null) {
                continue;
            }
            Object value = ReflectUtil.getFieldValue(dto, field);
            // isBlankIfStr counts empty or whitespace-only Strings as missing; a value of any
            // other type fails only when null, so a Long 0 passes.
            if (value == null || StrUtil.isBlankIfStr(value)) {
                // The two {} placeholders are filled in order with the row number, then the alias,
                // or the field name when the alias is blank. Example: format "row {}: {}
                // required", rowNum 3, no alias, field mobile gives "row 3: mobile required".
                errorInfoList.add(StrUtil.format(format, rowNum,
                        StrUtil.isNotBlank(notEmpty.alias()) ? notEmpty.alias() : field.getName()));
            }
        }
    }

    /**
     * xlsx 写出器
     */
    public static ExcelWriter getWriter() {
        // true selects the xlsx format, which matches the .xlsx name the response writer gives the
        // file.
        return ExcelUtil.getWriter(true);
    }

    /**
     * 把文件作为附件写入响应
     */
    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, InputStream file,
                                       String fileName) throws IOException {
        response.setContentType("application/octet-stream;charset=utf-8");
        // The name is URL-encoded as UTF-8 so that non-ASCII file names can travel in the header.
        response.setHeader("Content-Disposition", "attachment;filename=" + java.net.URLEncoder.encode(fileName, "UTF-8"));
        try (OutputStream out = response.getOutputStream()) {
            // The output stream is closed by the try; the input stream is left open for the caller
            // to close.
            IoUtil.copy(file, out);
        }
    }

    /**
     * 把表格作为附件写入响应，并关闭写出器
     */
    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, ExcelWriter writer)
            throws IOException {
        // The download name is the current sheet's name plus .xlsx, so renaming the sheet renames
        // the file.
        String fileName = writer.getSheet().getSheetName() + ".xlsx";
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=utf-8");
        response.setHeader("Content-Disposition",
                "attachment;filename=" + java.net.URLEncoder.encode(fileName, "UTF-8"));
        try (OutputStream out = response.getOutputStream()) {
            writer.flush(out, true);
        } finally {
            // Runs even when writing fails, so the writer is always released.
            writer.close();
        }
    }
}
