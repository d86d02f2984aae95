package com.elteto.lcp.utils;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Excel 导入导出公共方法
 */
public class CommonExcelUtil {

    private CommonExcelUtil() {
    }

    public static ExcelWriter getWriter() {
        return ExcelUtil.getWriter(true);
    }

    /**
     * 读取请求中上传的第一个 Excel 文件
     */
    public static ExcelReader getReader(HttpServletRequest request) throws IOException {
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        MultipartFile file = multipartRequest.getFileMap().values().iterator().next();
        return ExcelUtil.getReader(file.getInputStream());
    }

    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, ExcelWriter writer)
            throws IOException {
        writeToResponse(request, response, writer, "export.xlsx");
    }

    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, ExcelWriter writer,
                                       String fileName) throws IOException {
        setHeader(response, fileName);
        try (OutputStream out = response.getOutputStream()) {
            writer.flush(out, true);
        } finally {
            writer.close();
        }
    }

    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, File file,
                                       String fileName) throws IOException {
        setHeader(response, fileName);
        try (OutputStream out = response.getOutputStream()) {
            FileUtil.writeToStream(file, out);
        }
    }

    /**
     * 校验标注了 @ExtensionNotEmpty 的字段，为空时按 format（行号、字段别名）记录错误
     */
    public static void checkFieldEmpty(Object dto, List<String> errorInfoList, String format, int rowNum) {
        for (Field field : ReflectUtil.getFields(dto.getClass())) {
            ExtensionNotEmpty notEmpty = field.getAnnotation(ExtensionNotEmpty.class);
            if (notEmpty != null) {
                Object value = ReflectUtil.getFieldValue(dto, field);
                if (value == null || StrUtil.isBlank(value.toString())) {
                    errorInfoList.add(StrUtil.format(format, rowNum, notEmpty.alias()));
                }
            }
        }
    }

    private static void setHeader(HttpServletResponse response, String fileName) throws IOException {
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=utf-8");
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
    }
}
