package com.elteto.lcp.upload.service;

import com.elteto.lcp.upload.dto.AssociationFile;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ProxySelf lets an implementation call its own methods through the proxy, so transactional and
 * other interceptors still apply.
 */
public interface IAssociationFileService extends IBaseService<AssociationFile>, ProxySelf<IAssociationFileService> {

    /**
     * 文件上传
     *
     * @param request
     * @param iRequest
     * @param associationFile
     * @return
     */
    ResponseData uploadFiles(HttpServletRequest request, IRequest iRequest, AssociationFile associationFile);

    /**
     * 删除文件
     *
     * @param iRequest
     * @param dtos
     * @param isDeleteAttachment
     * @return
     */
    ResponseData deleteFiles(IRequest iRequest, List<AssociationFile> dtos, Boolean isDeleteAttachment);

    /**
     * 文件列表查询
     *
     * @param dto
     * @param iRequest
     * @param page
     * @param pageSize
     * @return
     */
    List<AssociationFile> selectFiles(AssociationFile dto, IRequest iRequest, int page, int pageSize);

    /**
     * 关联查询对应的所有附件
     *
     * @param dto
     * @param page
     * @param pageSize
     * @return
     */
    List<AssociationFile> selectAllFiles(AssociationFile dto, int page, int pageSize);

    /**
     * 数据库中保存文件上传地址和相对路径，如果有图片获取文件流
     *
     * @param request
     * @param response
     * @param file
     */
    void showImage(IRequest request, HttpServletResponse response, AssociationFile file);

    /**
     * @param iRequest
     * @param response
     * @param fileName 文件流下载本地时指定文件名称
     * @param fileId
     */
    void downLoadFile(IRequest iRequest, HttpServletResponse response, String fileName, String fileId);

    /**
     * @param iRequest
     * @param response
     * @param attachment
     * @return
     */
    String getViewUrl(IRequest iRequest, HttpServletResponse response, AssociationFile attachment);

    /**
     * @param iRequest
     * @param response
     * @param attachment
     * @return
     */
    String getEditUrl(IRequest iRequest, HttpServletResponse response, AssociationFile attachment);

    /**
     * @param fileList
     * @param responseZip
     */
    void downloadFileBatch(List<AssociationFile> fileList, HttpServletResponse responseZip);
}
