/*
 * Maps the file-handling URLs onto IAssociationFileService, turning each servlet request into the
 * service's IRequest with createRequestContext, except in queryAll, which passes none. showImage
 * and downLoad write the file straight to the HttpServletResponse and return nothing. The query
 * and URL handlers wrap the service's result in ResponseData, and remove hands back the service's
 * own ResponseData. Only remove is restricted to POST; the other mappings accept any HTTP method.
 */
package com.elteto.lcp.upload.controllers;

import com.elteto.lcp.upload.dto.AssociationFile;
import com.elteto.lcp.upload.service.IAssociationFileService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The file URLs the upload service hands out: the image of a file, the download of one file or of several
 * (uploadId as a comma-separated list) as a zip, the files of an association, the preview and edit links, and delete.
 */
@Controller
public class AssociationFileController extends BaseController {

    @Autowired
    private IAssociationFileService service;

    @RequestMapping(value = "/fs/association/file/showImage")
    public void showImage(AssociationFile dto, HttpServletRequest request, HttpServletResponse response) {
        // The dto is bound from request parameters, not a JSON body, so its fields come from the
        // query string or form.
        service.showImage(createRequestContext(request), response, dto);
    }

    @RequestMapping(value = {"/fs/association/file/downLoad", "/api/public/fs/association/file/downLoad"})
    public void downLoad(@RequestParam String uploadId, HttpServletRequest request, HttpServletResponse response) {
        // The User-Agent header is passed on as is and is null when the client sends none.
        service.downLoadFile(createRequestContext(request), response, uploadId, request.getHeader("User-Agent"));
    }

    @RequestMapping(value = "/fs/association/file/query")
    @ResponseBody
    public ResponseData query(AssociationFile dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        // page defaults to 1 and pageSize to 10 when absent; a non-numeric value fails parameter
        // binding before the service is called.
        return new ResponseData(service.selectFiles(dto, createRequestContext(request), page, pageSize));
    }

    @RequestMapping(value = "/fs/association/file/queryAll")
    @ResponseBody
    public ResponseData queryAll(AssociationFile dto, @RequestParam(defaultValue = "1") int page,
                                 @RequestParam(defaultValue = "10") int pageSize) {
        // Unlike query, this handler passes no request context to the service.
        return new ResponseData(service.selectAllFiles(dto, page, pageSize));
    }

    @RequestMapping(value = "/fs/association/file/viewUrl")
    @ResponseBody
    public ResponseData viewUrl(AssociationFile dto, HttpServletRequest request, HttpServletResponse response) {
        // The single view URL is wrapped in a one-element list, so the response data is always a
        // list.
        return new ResponseData(Collections.singletonList(service.getViewUrl(createRequestContext(request), response, dto)));
    }

    @RequestMapping(value = "/fs/association/file/editUrl")
    @ResponseBody
    public ResponseData editUrl(AssociationFile dto, HttpServletRequest request, HttpServletResponse response) {
        return new ResponseData(Collections.singletonList(service.getEditUrl(createRequestContext(request), response, dto)));
    }

    /**
     * isLogic: true marks the rows deleted and keeps the stored files; otherwise rows and stored files are removed.
     */
    @PostMapping(value = "/fs/association/file/remove")
    @ResponseBody
    public ResponseData remove(@RequestBody List<AssociationFile> dtos, @RequestParam(defaultValue = "false") Boolean isLogic,
                               HttpServletRequest request) {
        // The files to delete arrive as a JSON array in the body, while isLogic comes from the
        // query string and is false when absent.
        IRequest requestContext = createRequestContext(request);
        return service.deleteFiles(requestContext, dtos, isLogic);
    }
}
