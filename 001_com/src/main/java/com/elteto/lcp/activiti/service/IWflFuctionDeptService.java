/*
 * Declares WflFuctionDept queries, including report columns and paged report rows. It combines the
 * shared base service with the ICommonExcelService contract.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflFuctionDept;
import com.elteto.lcp.common.service.ICommonExcelService;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;
import java.util.Map;

/**
 * @Description：系统中功能事业部业务逻辑接口
 *
 */

public interface IWflFuctionDeptService extends IExtensionBaseService<WflFuctionDept>, ProxySelf<IWflFuctionDeptService>, ICommonExcelService {
    /**
     * 查询当前报表的列
     * @param param 参数
     * @return 返回结果
     */
    List<WflFuctionDept> queryReportColumns(Map<String, String> param);

    /**
     * Rows come back as String-keyed maps, and param is Map<String, Object>, unlike the
     * Map<String, String> that queryReportColumns takes.
     */
    List<Map<String, Object>> queryReport(IRequest request, Map<String, Object> param, int page, int pageSize);

    List<WflFuctionDept> queryAll(WflFuctionDept wflFuctionDept, int page, int pageSize);

    /**
     * Lists the WflFuctionDept records tied to one user ID.
     */
    List<WflFuctionDept> queryUserFunctionDept(String userId);

    /**
     * Single-record lookup keyed by both functionId and unitId.
     */
    WflFuctionDept queryByFunctionAndDept(String functionId, String unitId);
}
