/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment.impl.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;

import com.zennomex.hap.attachment.ContentTypeFilter;
import com.zennomex.hap.attachment.FileInfo;
import com.zennomex.hap.attachment.FilterVo;
import com.zennomex.hap.attachment.Uploader;
import com.zennomex.hap.attachment.exception.AttachmentException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * The uploader of a multipart request: the parts are read with commons-fileupload (Spring's multipart handling is
 * off), files are stored on local disk under the upload folder, and the form fields are kept for {@link #getParams}.
 */
public class UploaderExtension implements Uploader {

    private final String uploadDir;

    private ContentTypeFilter filter;

    private String status;

    private final Map<String, String> params = new HashMap<>();

    private final List<Part> parts = new ArrayList<>();

    public UploaderExtension(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    @Override
    public void setFilter(ContentTypeFilter filter) {
        this.filter = filter;
    }

    @Override
    public void init(HttpServletRequest request) {
        try {
            if (ServletFileUpload.isMultipartContent(request)) {
                for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
                    if (item.isFormField()) {
                        params.put(item.getFieldName(), item.getString("UTF-8"));
                    } else {
                        parts.add(new Part(FileUtil.getName(item.getName()), item.getContentType(), item.getSize(), item.getInputStream()));
                    }
                }
            } else {
                status = "NOT_MULTIPART";
                return;
            }
            status = parts.isEmpty() ? "NO_FILE" : UPLOAD_SUCCESS;
        } catch (Exception e) {
            status = "UPLOAD_FAILED: " + e.getMessage();
        }
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public List<FileInfo> upload() throws AttachmentException {
        List<FileInfo> result = new ArrayList<>();
        for (Part part : parts) {
            if (filter != null) {
                FilterVo verdict = filter.filter(part.name, part.contentType, part.size);
                if (verdict != null && !Boolean.TRUE.equals(verdict.getTypeIsAccept())) {
                    throw new AttachmentException("不允许上传的文件类型：" + part.name);
                }
                if (verdict != null && Boolean.FALSE.equals(verdict.getSizeIsAccept())) {
                    throw new AttachmentException("文件" + part.name + "超过大小限制：" + verdict.getMaxSize() + "字节");
                }
            }
            String ext = FileUtil.extName(part.name);
            File target = FileUtil.file(uploadDir, IdUtil.simpleUUID() + (ext == null || ext.isEmpty() ? "" : "." + ext));
            try (InputStream in = part.in) {
                FileUtil.writeFromStream(in, target);
            } catch (Exception e) {
                throw new AttachmentException("文件保存失败：" + part.name, e);
            }
            result.add(new FileInfo(target, part.name, part.contentType));
        }
        return result;
    }

    /** Copies the form fields of the request into the matching properties of {@code dto}. */
    public void getParams(Object dto) {
        BeanUtil.fillBeanWithMap(params, dto, true);
    }

    private static final class Part {
        private final String name;
        private final String contentType;
        private final long size;
        private final InputStream in;

        private Part(String name, String contentType, long size, InputStream in) {
            this.name = name;
            this.contentType = contentType;
            this.size = size;
            this.in = in;
        }
    }
}
