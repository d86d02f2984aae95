package com.elteto.lcp.utils;

import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.common.annotation.ExtensionNotEmpty;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Excel 导入导出工具（xlsx）
 */
public final class CommonExcelUtil {

    private CommonExcelUtil() {
    }

    public static ExcelWriter getWriter() {
        return ExcelUtil.getWriter(true);
    }

    /**
     * 读取上传请求中的第一个文件
     */
    public static ExcelReader getReader(HttpServletRequest request) throws IOException {
        MultipartFile file = ((MultipartHttpServletRequest) request).getFileMap().values().iterator().next();
        return ExcelUtil.getReader(file.getInputStream());
    }

    public static void writeToResponse(HttpServletRequest request, HttpServletResponse response, ExcelWriter writer) throws IOException {
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=utf-8");
        response.setHeader("Content-Disposition", "attachment;filename=" + System.currentTimeMillis() + ".xlsx");
        try {
            writer.flush(response.getOutputStream(), true);
        } finally {
            writer.close();
        }
    }

    /**
     * 每个标注 {@link ExtensionNotEmpty} 且为空的字段加一条错误信息：format 的两个占位符为行号和字段别名
     */
    public static void checkFieldEmpty(Object dto, List<String> errorInfoList, String format, int row) {
        for (Field field : ReflectUtil.getFields(dto.getClass())) {
            ExtensionNotEmpty notEmpty = field.getAnnotation(ExtensionNotEmpty.class);
            if (notEmpty != null && StrUtil.isBlankIfStr(ReflectUtil.getFieldValue(dto, field))) {
                errorInfoList.add(StrUtil.format(format, row, StrUtil.isBlank(notEmpty.alias()) ? field.getName() : notEmpty.alias()));
            }
        }
    }
}
