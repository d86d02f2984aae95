package com.elteto.lcp.common.service;

import com.zennomex.hap.system.dto.ResponseData;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Every implementation takes the file that is already on local disk, not a stream.
 */
public interface ICommonExcelService {

    /**
     * 通用导入
     *
     * @param request
     * @param file
     * @return
     * @throws Exception
     */
    ResponseData importExcel(HttpServletRequest request, File file) throws Exception;
}
