/*
 * Stores, lists, streams and removes uploaded attachments that are linked to other records. Each
 * file's metadata lives in the AssociationFile table and its bytes on one of two file servers,
 * chosen by fileServerType. uploadFiles checks the multipart request through initUpload, sends
 * each file and an optional thumbnail to fastDfsService or yunPanService, and then saves all
 * records in one batch. Read methods turn stored paths into client URLs, download methods stream
 * one file or a zip into the servlet response, and deleteFiles checks ownership before setting a
 * logical flag or deleting for real. When streaming, records with isBaiduyunpan "Y" are fetched
 * through yunPanService by stored file id and version, and the others through fastDfsService by
 * stored path.
 */
package com.elteto.lcp.upload.service.impl;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.upload.dto.AssociationFile;
import com.elteto.lcp.upload.exception.CommonException;
import com.elteto.lcp.upload.mapper.AssociationFileMapper;
import com.elteto.lcp.upload.service.IAssociationFileService;
import com.elteto.lcp.upload.service.IFastDfsService;
import com.elteto.lcp.upload.service.IYunPanService;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.attachment.ContentTypeFilter;
import com.zennomex.hap.attachment.FileInfo;
import com.zennomex.hap.attachment.FilterVo;
import com.zennomex.hap.attachment.Uploader;
import com.zennomex.hap.attachment.UploaderFactory;
import com.zennomex.hap.attachment.dto.SysFile;
import com.zennomex.hap.attachment.exception.AttachmentException;
import com.zennomex.hap.attachment.impl.service.UploaderExtension;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.ServiceRequest;
import com.zennomex.hap.core.util.FormatUtil;
import com.zennomex.hap.core.util.UploadUtil;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.ICodeService;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;
import com.bralatec.core.modes.file.FileEntry;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.drools.util.codec.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class AssociationFileServiceImpl extends BaseServiceImpl<AssociationFile> implements IAssociationFileService{

    @Autowired
    private AssociationFileMapper associationFileMapper;

    // Base URL sent to clients in attribute1 next to fast-file-server paths, which are stored
    // without it.
    @Value("${fastdfs.nginx.url}")
    private String dfsNginxUrl;

    @Autowired
    private IDistributedPrimaryKeyService idistributedprimarykeyservice;

    @Autowired
    ICodeService icodeservice;

    @Autowired
    private IFastDfsService fastDfsService;

    @Autowired
    private IYunPanService yunPanService;

    // Defaults to "fastdfs". Only the exact value "baiduyunpan" selects yunPanService; any other
    // value uses fastDfsService.
    @Value("${file.server.type:fastdfs}")
    private String fileServerType;

    // Prefix removed from yunPan download URLs before they are stored, so records keep only the
    // part after it.
    @Value("${baiduyunpan.nginx.url}")
    private String yunPanNginxUrl;

    // Base URL paired with FILE_DOWNLOAD_URL for "Y" records in list results.
    @Value("${sys.webroot.url}")
    private String sysWebrootUrl;

    // Message used both when no requested id matches a record and when building a zip fails.
    public static final String FILE_NOT_EXIST = "文件不存在！" ;
    // Relative endpoint that list methods give to yunPan-stored records, with the uploadId
    // appended; for example, uploadId 42 gives "fs/association/file/downLoad?uploadId=42".
    public static final String FILE_DOWNLOAD_URL = "fs/association/file/downLoad?uploadId=";

    /**
     * 多文件上传
     *
     * @param request
     * @param requestCtx
     * @return 文件在文件服务器上的地址
     */
    @Override
    public ResponseData uploadFiles(HttpServletRequest request, IRequest requestCtx, AssociationFile dto) {

        ResponseData response = new ResponseData();

        // initUpload throws CommonException when the uploader status isn't UPLOAD_SUCCESS, so a
        // failed init surfaces as an exception rather than as this response.
        Uploader uploader = initUpload(request);
        if (null == uploader) {
            response.setSuccess(false);
            response.setMessage("未能获取上传文件");
            return response;
        }

        List<FileInfo> fileInfoList;
        try {
            // Parses the request into temporary files. An AttachmentException becomes a failed
            // response before anything is sent to a file server.
            fileInfoList = uploader.upload();
        } catch (AttachmentException e) {
            response.setSuccess(false);
            response.setMessage(e.getMessage());
            return response;
        }

        List<SysFile> sysFileList = new ArrayList<>();
        List<AssociationFile> associationFileList = new ArrayList<>();
        try {
            for (FileInfo fileInfo : fileInfoList) {
                File file = fileInfo.getFile();
                String fileName = fileInfo.getOriginalName();

                // 上传文件到服务器
                String[] fdsPath = new String[2];
                FileEntry fileEntry = null;
                if ("baiduyunpan".equals(fileServerType)) {
                    fileEntry = yunPanService.uploadWithFile(file, fileName);
                    if (fileEntry == null) {
                        throw new CommonException("文件上传失败！");
                    }
                } else {
                    fdsPath = fastDfsService.uploadWithFile(file, fileName);
                    if (ArrayUtils.isEmpty(fdsPath)) {
                        throw new CommonException("文件上传失败！");
                    }
                }

                // 是否图片类型的文件
                Boolean isImage = isImage(file);
                // 上传缩略图到文件服务器
                String thumbUrl = "";
                String[] thumbPath = null;
                if (Boolean.TRUE.equals(isImage) && !"baiduyunpan".equals(fileServerType)) {
                    thumbPath = fastDfsService.uploadWithThumbImage(file, fileName);
                    if (ArrayUtils.isEmpty(thumbPath)) {
                        throw new CommonException("文件上传失败！");
                    }
                }

                // 储存文件信息到数据库
                AssociationFile record = new AssociationFile();
                // The generated id is both the key and the stored file name; for example, id 123
                // with a type of png detected by FileUtil.getType gives newFileName "123.png".
                record.setUploadId(idistributedprimarykeyservice.generateSnowId());
                // Marks the record as an insert for the batchUpdate at the end of the method.
                record.set__status("add");
                record.setOldFileName(fileName);
                record.setNewFileName(record.getUploadId() + "." + FileUtil.getType(file));
                record.setFileSize(FormatUtil.formatFileSize(file.length()));
                // fileType is "images" for decodable images and "file" for everything else.
                record.setFileType((Boolean.TRUE.equals(isImage) ? "images" : "file"));

                if ("baiduyunpan".equals(fileServerType)) {
                    record.setIsBaiduyunpan("Y");
                    record.setBaiduyunpanFileid((long)fileEntry.getMetadata().getId());
                    record.setBaiduyunpanVersion((long)fileEntry.getMetadata().getVersionId());
                    record.setBaiduyunpanUploadAccount("admin-manager");
                    String downloadUrl = "";
                    downloadUrl = yunPanService.getYunPanDownloadUrl(fileEntry);
                    if (StringUtils.isEmpty(downloadUrl)) {
                        throw new CommonException("文件上传失败！");
                    }
                    // Stores the URL with yunPanNginxUrl removed. The returned sysFile gets
                    // yunPanNginxUrl in attribute1 so the client can rebuild the full address.
                    record.setDownloadUrl(downloadUrl.replace(yunPanNginxUrl, ""));
                    if (Boolean.TRUE.equals(isImage)) {
                        record.setThumbUrl(downloadUrl.replace(yunPanNginxUrl, ""));
                    }
                } else {
                    // Stored path is the two elements returned by uploadWithFile joined with a
                    // slash; for example, ["x","y/z.jpg"] gives "x/y/z.jpg".
                    record.setDownloadUrl(fdsPath[0] + "/" + fdsPath[1]);
                    if (Boolean.TRUE.equals(isImage)) {
                        record.setThumbUrl(thumbPath[0] + "/" + thumbPath[1]);
                    }
                }

                /**
                 * 是否需要审核
                 * 上传类型/文件关键字
                 */
                try {
                    ((UploaderExtension)uploader).getParams(dto);
                } catch (Exception e) {
                    throw new CommonException(e.getMessage());
                }
                record.setTableUploadType(dto.getTableUploadType());
                record.setAssociationTableId(dto.getAssociationTableId());
                record.setTempKey(dto.getTempKey());
                // Relation id and manual explanation are copied only for audited uploads; a null
                // explanation is saved as an empty string.
                if (Boolean.TRUE.equals(dto.getIsAudit())) {
                    record.setIsAudit(true);
                    record.setRelationId(dto.getRelationId());
                    record.setManualExplain(dto.getManualExplain() == null ? "" : dto.getManualExplain());
                }

                associationFileList.add(record);

                // 生成文件返回信息
                SysFile sysFile = UploadUtil.genSysFile(fileInfo, requestCtx.getUserId(), requestCtx.getUserId());
                sysFile.setFileSizeDesc(FormatUtil.formatFileSize(sysFile.getFileSize()));
                if ("baiduyunpan".equals(fileServerType)) {
                    sysFile.setAttribute1(yunPanNginxUrl);
                    sysFile.setFilePath(record.getDownloadUrl());
                    if (Boolean.TRUE.equals(isImage)) {
                        sysFile.setAttribute("thumbUrl", record.getThumbUrl());
                    }
                } else {
                    sysFile.setAttribute1(dfsNginxUrl);
                    // formatTokenToUrl turns the stored path back into a client URL, and
                    // attribute3 below carries the new uploadId so the client can refer to the
                    // record later.
                    sysFile.setFilePath(fastDfsService.formatTokenToUrl(record.getDownloadUrl()));
                    if (Boolean.TRUE.equals(isImage)) {
                        sysFile.setAttribute("thumbUrl", fastDfsService.formatTokenToUrl(record.getThumbUrl()));
                    }
                }
                sysFile.setAttribute3(record.getUploadId().toString());
                sysFileList.add(sysFile);

                // 删除临时文件
                try {
                    // Deletes the temp copy once its data is on the file server. An IOException
                    // aborts the remaining files and rolls back.
                    Files.delete(file.toPath());
                } catch (IOException e) {
                    throw new CommonException(e.getMessage());
                }
            }
        } finally {
            // 清理剩余的临时文件
            for (FileInfo fileInfo : fileInfoList) {
                fileInfo.getFile().delete();
            }
        }

        // All records are written together after the loop, so no row is saved for a batch that
        // failed part way.
        batchUpdate(requestCtx, associationFileList);
        response.setSuccess(true);
        response.setMessage("上传成功");
        response.setRows(sysFileList);
        return response;
    }

    /**
     * 多文件删除 分为逻辑删除和物理删除
     *
     * @param requestContext
     * @param dto
     * @param isLogic
     * @return
     */
    @Override
    public ResponseData deleteFiles(IRequest requestContext, List<AssociationFile> dto, Boolean isLogic) {
        // Null or empty input returns a failed response without touching storage.
        if (dto == null || dto.isEmpty()) {
            return new ResponseData(false);
        }

        //前端传递想要删除的文件,只能删除本人上传的文件（接口上传、不属于任何用户的文件除外）
        for (AssociationFile associationFile : dto) {
            AssociationFile stored = selectByPrimaryKey(requestContext, associationFile);
            Long owner = stored == null ? null : stored.getCreatedBy();
            if (owner != null && owner != -1L && !owner.equals(requestContext.getUserId())) {
                return new ResponseData(false);
            }
        }
        // Logical delete only flags the rows with isDelete "Y" through batchUpdate; the files stay
        // on their server.
        if (Boolean.TRUE.equals(isLogic)) {
            dto.stream().forEach(e -> {
                e.set__status("update");
                e.setIsDelete("Y");
            });
            batchUpdate(requestContext, dto);
            return new ResponseData(true);
        } else {
            // 文件服务器上的路径以数据库中的记录为准
            List<AssociationFile> storedList = new ArrayList<>(dto.size());
            for (AssociationFile associationFile : dto) {
                AssociationFile stored = selectByPrimaryKey(requestContext, associationFile);
                if (stored != null) {
                    storedList.add(stored);
                }
            }

            // 删除数据库记录
            batchDelete(dto);

            // 删除文件服务器上的数据
            for (AssociationFile associationFile : storedList) {
                // yunPan-stored files are left on their server; only their rows are deleted.
                if ("Y".equals(associationFile.getIsBaiduyunpan())) {
                    continue;
                }

                boolean deleteSuccess = fastDfsService.deleteFile(associationFile.getDownloadUrl());
                // The thumbnail is deleted only when deleting the main file reports success and a
                // thumbnail path exists.
                if (deleteSuccess && StringUtils.isNotBlank(associationFile.getThumbUrl())) {
                    // 删除缩略图
                    fastDfsService.deleteFile(associationFile.getThumbUrl());
                }
            }

            return new ResponseData(true);
        }
    }

    @Override
    public List<AssociationFile> selectFiles(AssociationFile dto, IRequest request, int pageNum, int pageSize) {
        // PageHelper pages the next query run on this thread, so startPage must stay directly
        // before selectAllDatas.
        PageHelper.startPage(pageNum, pageSize);

        List<AssociationFile> fileList = associationFileMapper.selectAllDatas(dto);
        // Rewrites each row's URLs for the client. "Y" rows point at FILE_DOWNLOAD_URL under
        // sysWebrootUrl; other rows have their stored paths converted by formatTokenToUrl under
        // dfsNginxUrl.
        fileList.stream().forEach(e -> {
            if ("Y".equals(e.getIsBaiduyunpan())) {
                e.setAttribute1(sysWebrootUrl);
                e.setDownloadUrl(FILE_DOWNLOAD_URL + e.getUploadId());
                e.setThumbUrl(FILE_DOWNLOAD_URL + e.getUploadId());
            } else {
                e.setAttribute1(dfsNginxUrl);
                e.setDownloadUrl(fastDfsService.formatTokenToUrl(e.getDownloadUrl()));
                e.setThumbUrl(fastDfsService.formatTokenToUrl(e.getThumbUrl()));
            }
        });
        return fileList;
    }

    /**
     * 分页查询关联文件
     * @param dto
     * @param page
     * @param pageSize
     * @return
     */
    @Override
    public List<AssociationFile> selectAllFiles(AssociationFile dto, int page, int pageSize) {
        // Same paging and URL rewriting as selectFiles, but the rows come from showSomeUpload.
        PageHelper.startPage(page, pageSize);
        List<AssociationFile> showSomeUpload = associationFileMapper.showSomeUpload(dto);
        showSomeUpload.stream().forEach(e -> {
            if ("Y".equals(e.getIsBaiduyunpan())) {
                e.setAttribute1(sysWebrootUrl);
                e.setDownloadUrl(FILE_DOWNLOAD_URL + e.getUploadId());
                e.setThumbUrl(FILE_DOWNLOAD_URL + e.getUploadId());
            } else {
                e.setAttribute1(dfsNginxUrl);
                e.setDownloadUrl(fastDfsService.formatTokenToUrl(e.getDownloadUrl()));
                e.setThumbUrl(fastDfsService.formatTokenToUrl(e.getThumbUrl()));
            }
        });

        return showSomeUpload;
    }

    /**
     * 预览图片
     * @param requestContext 请求上下文
     * @param response 跟随上下文
     */
    @Override
    public void showImage(IRequest requestContext, HttpServletResponse response, AssociationFile record) {
        // 查询文件
        AssociationFile file = selectByPrimaryKey(requestContext, record);
        // Nothing is written to the response when no record matches.
        if (file != null) {
            // For "Y" records the stream is fetched by the stored file id and version in both
            // branches.
            if ("Y".equals(file.getIsBaiduyunpan())) {
                if ((record.getShowDownloadUrl() != null && record.getShowDownloadUrl()) || StringUtils.isEmpty(file.getThumbUrl())) {
                    String fullDownloadUrl = yunPanService.getYunPanDownloadUrl(file.getBaiduyunpanFileid().intValue(),
                            file.getBaiduyunpanVersion().intValue());
                    yunPanService.downloadFile(fullDownloadUrl, response);
                } else {
                    String fullThumbDownloadUrl = yunPanService.getYunPanDownloadUrl(file.getBaiduyunpanFileid().intValue(),
                            file.getBaiduyunpanVersion().intValue());
                    yunPanService.downloadFile(fullThumbDownloadUrl, response);
                }
            } else {
                // 下载
                if ((record.getShowDownloadUrl() != null && record.getShowDownloadUrl()) || StringUtils.isEmpty(file.getThumbUrl())) {
                    fastDfsService.downloadFile(file.getDownloadUrl(), response);
                } else {
                    fastDfsService.downloadFile(file.getThumbUrl(), response);
                }
            }
        }
    }
    /**
     * 文件下载
     *
     */
    @Override
    public void downLoadFile(IRequest requestContext, HttpServletResponse response, String uploadIds, String agent) {
        // A null or empty id string returns with nothing written.
        if (StrUtil.isEmpty(uploadIds)) {
            return;
        }

        // Ids are comma separated. A non-numeric id makes Long.valueOf throw
        // NumberFormatException, and ids with no record are skipped silently.
        String[] uploadIdList = uploadIds.split(",");
        List<AssociationFile> associationFileList = new ArrayList<>(uploadIds.length());
        //根据参数id获取所有文件信息
        for (String uploadId : uploadIdList) {
            AssociationFile record = new AssociationFile();
            record.setUploadId(Long.valueOf(uploadId));
            AssociationFile associationFile = selectByPrimaryKey(requestContext, record);
            if (associationFile != null) {
                associationFileList.add(associationFile);
            }
        }

        // Throws only when none of the ids matched a record.
        if (associationFileList.isEmpty()) {
            throw new CommonException(FILE_NOT_EXIST);
        }
        if (associationFileList.size() == 1) {
            AssociationFile associationFile = associationFileList.get(0);
            // 针对不同的浏览器，解决文件名乱码问题
            if (agent != null && agent.toLowerCase().contains("firefox")) { // 火狐浏览器需要特殊处理，否则文件名会乱码
                associationFile.setOldFileName("=?UTF-8?B?" + (new String(Base64.encodeBase64(associationFile.getOldFileName().getBytes(StandardCharsets.UTF_8)))) + "?=");
            } else {
                try {
                    associationFile.setOldFileName(URLEncoder.encode(associationFile.getOldFileName(), "UTF-8"));
                } catch (Exception e) {
                    throw new CommonException(e.getMessage());
                }
            }
            // 设置response属性
            response.addHeader("Content-Disposition", "attachment;filename=\"" + associationFile.getOldFileName() + "\"");
            response.setHeader("Accept-Ranges", "bytes");
            if ("Y".equals(associationFile.getIsBaiduyunpan())) {
                String fullDownloadUrl = yunPanService.getYunPanDownloadUrl(associationFile.getBaiduyunpanFileid().intValue(),
                        associationFile.getBaiduyunpanVersion().intValue());
                yunPanService.downloadFile(fullDownloadUrl, response);
            } else {
                fastDfsService.downloadFile(associationFile.getDownloadUrl(), response);
            }
        } else {
            // 设置response属性
            response.addHeader("Content-Disposition", "attachment;filename=\"" + System.currentTimeMillis() + ".zip\"");
            response.setHeader("Accept-Ranges", "bytes");

            // More than one record is present here, so downloadFileBatch takes its zip branch.
            downloadFileBatch(associationFileList, response);
        }
    }

    @Override
    public void downloadFileBatch(List<AssociationFile> fileList, HttpServletResponse response) {
        // A single file streams straight into the response without zipping, so callers may also
        // pass one-element lists.
        if (fileList.size() == 1) {
            if ("Y".equals(fileList.get(0).getIsBaiduyunpan())) {
                String fullDownloadUrl = yunPanService.getYunPanDownloadUrl(fileList.get(0).getBaiduyunpanFileid().intValue(),
                        fileList.get(0).getBaiduyunpanVersion().intValue());
                yunPanService.downloadFile(fullDownloadUrl, response);
            } else {
                fastDfsService.downloadFile(fileList.get(0).getDownloadUrl(), response);
            }
        } else {
            // 将请求中的文件下载到zip输出流中
            try (ZipOutputStream zos = new ZipOutputStream(response.getOutputStream())) {
                Map<String, Integer> fileNameMap = new HashMap<>(fileList.size());
                // Full list of original names, used so a generated " (n)" name never clashes with
                // a file that already has that name.
                List<String> fileNameList = fileList.stream().map(AssociationFile::getOldFileName).collect(Collectors.toList());
                for (int i = 0; i < fileList.size(); i++) {
                    AssociationFile associationFile = fileList.get(i);
                    // Each entry name is made unique before putNextEntry, since ZipOutputStream
                    // rejects a duplicate entry name with a ZipException.
                    String fileName = updateFileName(associationFile.getOldFileName(), fileNameMap, fileNameList);

                    // 创建压缩包实体
                    ZipEntry entry = new ZipEntry(fileName);
                    zos.putNextEntry(entry);
                    if ("Y".equals(associationFile.getIsBaiduyunpan())) {
                        String fullDownloadUrl = yunPanService.getYunPanDownloadUrl(associationFile.getBaiduyunpanFileid().intValue(),
                                associationFile.getBaiduyunpanVersion().intValue());
                        yunPanService.downloadFile(fullDownloadUrl, zos);
                    } else {
                        fastDfsService.downloadFile(associationFile.getDownloadUrl(), zos);
                    }
                }
            } catch (Exception e) {
                throw new CommonException(FILE_NOT_EXIST);
            }
        }
    }

    /**
     * 重名文件在压缩包中追加序号，如 name (1).ext
     */
    private String updateFileName(String fileName, Map<String, Integer> fileNameMap, List<String> fileNameList) {
        // Blank names are returned unchanged and not tracked.
        if (StringUtils.isBlank(fileName)) {
            return fileName;
        }

        // The map holds, for each name already handed out, the last number used with it. With
        // names ["a.txt","a.txt","a (1).txt"], the first "a.txt" is new and stored with 0. The
        // second finds it and tries "a (1).txt", sees that name in fileNameList, and moves to "a
        // (2).txt", recording a.txt→2 and "a (2).txt"→0. The third, "a (1).txt", is new and kept.
        if (fileNameMap.containsKey(fileName)) {
            String temp = fileName;

            Integer num = fileNameMap.get(fileName);
            num = num + 1;
            fileName = FileUtil.mainName(fileName) + " (" + num + ")." + FileUtil.extName(fileName);
            while (fileNameList.contains(fileName)) {
                num = num + 1;

                fileName = FileUtil.mainName(temp) + " (" + num + ")." + FileUtil.extName(temp);
            }
            fileNameMap.remove(temp);
            fileNameMap.put(temp, num);
            fileNameMap.put(fileName, 0);
        } else {
            fileNameMap.put(fileName, 0);
        }
        return fileName;
    }

    /**
     * 初始化文件上传组件
     *
     * @param request
     * @return
     */
    private Uploader initUpload(HttpServletRequest request) {
        // 文件类型和大小检验
        ContentTypeFilter filter = (orginalName, contentType, size) -> {
            // The uploader calls this filter for each file. The type is accepted when its
            // extension matches, ignoring case, a value of code UPLOAD_ALLOW_TYPE, which is read
            // with locale zh_CN on every call.
            FilterVo filterVo = new FilterVo();

            IRequest buildIRequest = new ServiceRequest();
            buildIRequest.setLocale("zh_CN");
            List<CodeValue> codeValuesByCode = icodeservice.getCodeValuesByCode(buildIRequest, "UPLOAD_ALLOW_TYPE");

            // 文件类型是否存在
            Optional<CodeValue> codeValue = codeValuesByCode.stream()
                    .filter(c -> StrUtil.equalsIgnoreCase(c.getValue(), FileUtil.extName(orginalName)))
                    .findFirst();
            filterVo.setTypeIsAccept(codeValue.isPresent());

            if (Boolean.TRUE.equals(filterVo.getTypeIsAccept())) {
                // 文件类型存在，文件大小是否超过限制
                Long configSize = Convert.toLong(codeValue.get().getTag(), 10L) * 1024 * 1024;
                if (size > configSize) {
                    filterVo.setSizeIsAccept(false);
                    filterVo.setMaxSize(configSize);
                }
            }
            return filterVo;
        };

        // 文件上传
        Uploader uploader = UploaderFactory.getMutiUploader();
        // The filter is set before init reads the request. Any status other than UPLOAD_SUCCESS,
        // compared ignoring case, is thrown with the status as its message.
        uploader.setFilter(filter);
        uploader.init(request);
        if (!StrUtil.equalsIgnoreCase(uploader.getStatus(), "UPLOAD_SUCCESS")) {
            // 文件上传失败
            throw new CommonException(uploader.getStatus());
        }
        return uploader;
    }

    /**
     * 判断是否是图片类型
     *
     * @param file 文件
     * @return true-是图片类型
     */
    private Boolean isImage(File file) {
        try {
            // ImageIO.read returns null when no installed reader recognises the content, and read
            // errors also count as not an image, so files of any type pass through here.
            Image image = ImageIO.read(file);
            return image != null;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public String getViewUrl(IRequest requestContext, HttpServletResponse response, AssociationFile record) {
        // 查询文件
        AssociationFile file = selectByPrimaryKey(requestContext, record);
        // Returns an empty string when no record matches. "Y" records get a view URL built from
        // their download URL; others get one from fastDfsService.getKkFileViewUrl.
        String url = "";
        if (file != null) {
            if ("Y".equals(file.getIsBaiduyunpan())) {
                String fullDownloadUrl = yunPanService.getYunPanDownloadUrl(file.getBaiduyunpanFileid().intValue(),
                        file.getBaiduyunpanVersion().intValue());

                url = yunPanService.getYunPanViewUrl(fullDownloadUrl, file);
            } else {
                url = fastDfsService.getKkFileViewUrl(file);
            }
        }

        return url;
    }

    @Override
    public String getEditUrl(IRequest requestContext, HttpServletResponse response, AssociationFile record) {
        // 查询文件
        AssociationFile file = selectByPrimaryKey(requestContext, record);
        // Only "Y" records get an edit URL; for missing records and fast-file-server records the
        // result is an empty string.
        String url = "";
        if (file != null && "Y".equals(file.getIsBaiduyunpan())) {
            String fullDownloadUrl = yunPanService.getYunPanDownloadUrl(file.getBaiduyunpanFileid().intValue(),
                    file.getBaiduyunpanVersion().intValue());

            url = yunPanService.getYunPanEditUrl(fullDownloadUrl, file);
        }

        return url;
    }
}
