/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

import com.zennomex.hap.attachment.exception.AttachmentException;
import com.zennomex.hap.core.components.ApplicationContextHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Reads a multipart request: its form fields and its files. The files are checked by the filter and written to the
 * attachment folder (setting {@code attachment.upload.dir}, default the system temp folder). A request Spring has
 * already parsed is read through its parts; any other goes through commons-fileupload.
 */
public class Uploader {
    public static final String UPLOAD_SUCCESS = "UPLOAD_SUCCESS";
    public static final String NOT_MULTIPART = "NOT_MULTIPART";

    /** One file part: its name, content type, size and bytes. */
    protected interface Part {
        String name();

        String contentType();

        long size();

        InputStream open() throws IOException;
    }

    protected final Map<String, String> params = new LinkedHashMap<>();
    private final List<Part> parts = new ArrayList<>();
    private ContentTypeFilter filter;
    private String status;

    public void setFilter(ContentTypeFilter filter) {
        this.filter = filter;
    }

    public String getStatus() {
        return status;
    }

    public void init(HttpServletRequest request) {
        if (request instanceof MultipartHttpServletRequest) {
            MultipartHttpServletRequest multipart = (MultipartHttpServletRequest) request;
            request.getParameterMap().forEach((k, v) -> params.put(k, v.length == 0 ? null : v[0]));
            for (MultipartFile f : multipart.getMultiFileMap().values().stream().flatMap(List::stream).toArray(MultipartFile[]::new)) {
                parts.add(part(f.getOriginalFilename(), f.getContentType(), f.getSize(), f::getInputStream));
            }
            status = UPLOAD_SUCCESS;
            return;
        }
        if (!ServletFileUpload.isMultipartContent(request)) {
            status = NOT_MULTIPART;
            return;
        }
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        upload.setHeaderEncoding("UTF-8");
        try {
            for (FileItem item : upload.parseRequest(request)) {
                if (item.isFormField()) {
                    params.put(item.getFieldName(), item.getString("UTF-8"));
                } else if (item.getName() != null && !item.getName().isEmpty()) {
                    parts.add(part(new File(item.getName()).getName(), item.getContentType(), item.getSize(), item::getInputStream));
                }
            }
            status = UPLOAD_SUCCESS;
        } catch (FileUploadException | IOException e) {
            status = e.getMessage();
        }
    }

    private interface Opener {
        InputStream open() throws IOException;
    }

    private static Part part(String name, String contentType, long size, Opener opener) {
        return new Part() {
            public String name() {
                return name;
            }

            public String contentType() {
                return contentType;
            }

            public long size() {
                return size;
            }

            public InputStream open() throws IOException {
                return opener.open();
            }
        };
    }

    /** Checks every file first, then writes each to the attachment folder. */
    public List<FileInfo> upload() throws AttachmentException {
        for (Part p : parts) {
            FilterVo verdict = filter == null ? new FilterVo() : filter.filter(p.name(), p.contentType(), p.size());
            if (!Boolean.TRUE.equals(verdict.getTypeIsAccept())) {
                throw new AttachmentException("不允许上传该类型的文件: " + p.name());
            }
            if (Boolean.FALSE.equals(verdict.getSizeIsAccept())) {
                throw new AttachmentException("文件大小超过限制(" + verdict.getMaxSize() + " 字节): " + p.name());
            }
        }
        List<FileInfo> files = new ArrayList<>();
        String root = ApplicationContextHelper.getApplicationContext().getEnvironment()
                .getProperty("attachment.upload.dir", System.getProperty("java.io.tmpdir"));
        for (Part p : parts) {
            // a folder of its own per file, so files of the same name do not meet
            File dir = new File(root, UUID.randomUUID().toString());
            File target = new File(dir, p.name());
            try (InputStream in = p.open()) {
                Files.createDirectories(dir.toPath());
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new AttachmentException(e.getMessage());
            }
            files.add(new FileInfo(target, p.name(), p.contentType()));
        }
        return files;
    }
}
