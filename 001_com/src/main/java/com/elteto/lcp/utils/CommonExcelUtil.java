package com.elteto.lcp.utils;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Excel 导入导出公共方法.
 */
public class CommonExcelUtil {

    private CommonExcelUtil() {
    }

    /**
     * 读取请求中上传的第一个 Excel 文件.
     */
    public static ExcelReader getReader(HttpServletRequest request) throws Exception {
        if (request instanceof MultipartHttpServletRequest) {
            for (MultipartFile file : ((MultipartHttpServletRequest) request).getFileMap().values()) {
                return ExcelUtil.getReader(file.getInputStream());
            }
        }
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        for (FileItem item : upload.parseRequest(request)) {
            if (!item.isFormField()) {
                InputStream in = item.getInputStream();
                return ExcelUtil.getReader(in);
            }
        }
        throw new IllegalArgumentException("请上传Excel文件");
    }

    /**
     * xlsx 写出器.
     */
    public static ExcelWriter getWriter() {
        return ExcelUtil.getWriter(true);
    }

    /**
     * 以附件形式写出 Excel.
     */
    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, ExcelWriter writer)
            throws IOException {
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=utf-8");
        response.setHeader("Content-Disposition", "attachment;filename=export.xlsx");
        OutputStream out = response.getOutputStream();
        try {
            writer.flush(out, true);
        } finally {
            writer.close();
            IoUtil.close(out);
        }
    }

    /**
     * 以附件形式写出文件.
     */
    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, File file,
                                       String fileName) throws IOException {
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment;filename=" + URLUtil.encode(fileName));
        OutputStream out = response.getOutputStream();
        Files.copy(file.toPath(), out);
        out.flush();
    }

    /**
     * 校验 {@link ExtensionNotEmpty} 字段, 为空时按 format(行号, 别名) 记入错误信息.
     */
    public static void checkFieldEmpty(Object bean, List<String> errorInfoList, String format, int rowNum) {
        for (Field field : ReflectUtil.getFields(bean.getClass())) {
            ExtensionNotEmpty notEmpty = field.getAnnotation(ExtensionNotEmpty.class);
            if (notEmpty == null) {
                continue;
            }
            Object value = ReflectUtil.getFieldValue(bean, field);
            if (value == null || StrUtil.isBlank(value.toString())) {
                errorInfoList.add(StrUtil.format(format, rowNum,
                        StrUtil.isBlank(notEmpty.alias()) ? field.getName() : notEmpty.alias()));
            }
        }
    }
}
