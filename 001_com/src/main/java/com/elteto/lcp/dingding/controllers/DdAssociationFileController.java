/*
 * Exposes one POST handler, reachable under two paths, that passes the servlet request, a request
 * context and the form-bound AssociationFile to the upload service. The handler always answers
 * with a ResponseData and never lets an exception escape.
 */
package com.elteto.lcp.dingding.controllers;

import com.elteto.lcp.upload.dto.AssociationFile;
import com.elteto.lcp.upload.service.IAssociationFileService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DdAssociationFileController extends BaseController {

    @Autowired
    private IAssociationFileService fileService;

    /**
     * Both paths map to the same method, so a change here affects both routes.
     */
    @PostMapping(value = {"/api/restful/dd/uploadFiles", "/api/restful/association/file/uploadFiles"})
    @ResponseBody
    public ResponseData uploadFiles(HttpServletRequest request, AssociationFile dto) {
        IRequest requestCtx = createRequestContext(request);
        // A failure response is preset so that a service exception before the assignment still has
        // an object to carry the message.
        ResponseData responseData = new ResponseData(false);
        try {
            responseData = fileService.uploadFiles(request, requestCtx, dto);
            // A null result from the service becomes a plain failure response with no message.
            if (responseData == null) {
                responseData = new ResponseData(false);
            } else if (!responseData.isSuccess()) {
                responseData.setMessage(responseData.getMessage());
            }
        } catch (Exception e) {
            if (responseData == null) {
                responseData = new ResponseData(false);
            }
            // The exception's message replaces the response message, and the exception is not
            // rethrown.
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }
}
