/*
 * Builds a paged report that joins business records from a configurable source with per-function
 * assignment rows, and maintains employee assignments for a function and business. queryReport
 * reads the FUNCTION_COMMON_T_DATASOURCE dictionary to pick a source: a Spring bean named in the
 * matching entry's description, or the fixed WflFunctionBusinessDataCode handler keyed by the
 * entry's tag. The fetched business codes and the configured report columns then drive the mapper
 * query, and business records the mapper did not return are added as rows holding only code and
 * name. assignEmp replaces assignments by deleting and then inserting, and
 * queryByFunctionAndBusiness reads back their employee codes.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.dto.FunctionBusinessData;
import com.elteto.lcp.activiti.dto.WflFuctionDept;
import com.elteto.lcp.activiti.dto.WflFunctionBusiness;
import com.elteto.lcp.activiti.mapper.WflFunctionBusinessMapper;
import com.elteto.lcp.activiti.service.IWflFuctionDeptService;
import com.elteto.lcp.activiti.service.IWflFunctionBusinessData;
import com.elteto.lcp.activiti.service.IWflFunctionBusinessService;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.service.ICodeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class WflFunctionBusinessServiceImpl extends ExtensionBaseServiceImpl<WflFunctionBusiness> implements IWflFunctionBusinessService {

    public static final Logger log = LoggerFactory.getLogger(WflFunctionBusinessServiceImpl.class);

    @Autowired
    private WflFunctionBusinessMapper functionBusinessMapper;

    @Autowired
    private IWflFuctionDeptService fuctionDeptService;

    // Used to look up data handler beans by the name stored in a dictionary entry's description.
    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private ICodeService codeService;

    // Data source used when the matching dictionary entry has a tag but no description.
    @Autowired
    private WflFunctionBusinessDataCode functionBusinessDataCode;

    // Returns an empty list when the dictionary has no entries, when the matched entry has neither
    // description nor tag, when the named bean does not exist, or when no report columns are
    // configured. Throws when businessType is blank or not in the dictionary. The caller's params
    // map gains columnList, codeList and functionType.
    @Override
    public List<Map<String, Object>> queryReport(IExtensionRequest requestCtx, Map<String, Object> params, int page, int pageSize) {
        // 获取所有的功能字段
        List<WflFuctionDept> functionList = this.fuctionDeptService.queryReportColumns(new HashMap<>());
        // 获取业务数据源信息
        List<CodeValue> codeValueList = codeService.getCodeValuesByCode(requestCtx, "FUNCTION_COMMON_T_DATASOURCE");
        if (CollUtil.isEmpty(codeValueList)) {
            return new ArrayList<>(0);
        }
        // 当前业务类型
        String businessType = (String) params.getOrDefault("businessType", "");
        if (StrUtil.isBlank(businessType)) {
            throw new RuntimeException("当前页面Url未添加业务类型编码参数！");
        }
        // The first entry whose value equals businessType wins. For businessType "X", that entry's
        // description (bean name) and tag (data code) decide the branch below.
        Optional<CodeValue> codeValueOptional = codeValueList.stream().filter(e -> e.getValue().equals(businessType)).findFirst();
        CodeValue codeValue = codeValueOptional.isPresent() ? codeValueOptional.get() : null;
        if (codeValue == null) {
            throw new RuntimeException("数据字典[FUNCTION_COMMON_T_DATASOURCE]没有配置当前业务类型编码：" + businessType);
        }
        String handlerClass = codeValue.getDescription();
        String dataCode = codeValue.getTag();
        // 获取业务数据
        List<FunctionBusinessData> functionBusinessDataList = new ArrayList<>();
        FunctionBusinessData functionBusinessData = new FunctionBusinessData();
        // The request's code and name are handed to whichever source is chosen to filter the
        // business records.
        functionBusinessData.setCode(params.get("code") == null ? null : (String) params.get("code"));
        functionBusinessData.setName(params.get("name") == null ? null : (String) params.get("name"));
        if (StrUtil.isBlank(handlerClass) && StrUtil.isBlank(dataCode)) {
            return new ArrayList<>(0);
        } else if (StrUtil.isBlank(handlerClass) && StrUtil.isNotBlank(dataCode)) {
            // 通过固定方式处理
            Map<String, Object> mapParams = new HashMap<>(1);
            mapParams.put("code", dataCode);
            functionBusinessData.setParams(mapParams);
            functionBusinessDataList = functionBusinessDataCode.getList(requestCtx, functionBusinessData, page, pageSize);
        } else if (StrUtil.isNotBlank(handlerClass)) {
            // 通过拓展Spring Bean 结合数据字典动态来处理数据
            if (!this.applicationContext.containsBean(handlerClass)) {
                log.warn("不存在的spring bean：" + handlerClass);
                return new ArrayList<>(0);
            }
            IWflFunctionBusinessData functionBusinessHandler = (IWflFunctionBusinessData) applicationContext.getBean(handlerClass);
            functionBusinessDataList = functionBusinessHandler.getList(requestCtx, functionBusinessData, page, pageSize);
        }
        // 获取总记录数
        long total;
        // A Page result means the source paged through PageHelper and already carries the full
        // count. Otherwise the handler is called again with a page size of 0, and the length of
        // that list is taken as the total.
        if (functionBusinessDataList instanceof Page) {
            total = ((Page) functionBusinessDataList).getTotal();
        } else {
            IWflFunctionBusinessData handler = (IWflFunctionBusinessData) applicationContext.getBean(handlerClass);
            List tempCountList = handler.getList(requestCtx, functionBusinessData, page, 0);
            total = tempCountList.size();
        }

        // 匹配功能的明细数据
        List<String> columnList = functionList.stream().map(e -> e.getFuctionCode()).collect(Collectors.toList());
        if (CollUtil.isEmpty(columnList)) {
            return new ArrayList<>(0);
        }
        // Holds only the codes on the current page, so the mapper reads assignment rows just for
        // those records.
        List<String> codeList = functionBusinessDataList.stream().map(e -> e.getCode()).collect(Collectors.toList());
        params.put("columnList", columnList);
        params.put("codeList", codeList);
        params.put("functionType", businessType);
        // Paging applies only to the next mapper query. The business list has already been fetched
        // with its own paging, so only the first page of this query is taken.
        PageHelper.startPage(1, pageSize);
        // Because startPage ran just before this call, the result is a PageHelper Page, which the
        // cast below relies on.
        List<Map<String, Object>> resultDataList = this.functionBusinessMapper.queryReport(params);
        // 补齐查询结果中缺失的数据
        for (FunctionBusinessData businessData : functionBusinessDataList) {
            boolean flag = false;
            for (Map<String, Object> resultData : resultDataList) {
                if (businessData.getCode().equals(resultData.get("code"))) {
                    flag = true;
                    resultData.put("name", businessData.getName());
                    break;
                }
            }
            // 补齐缺失的数据
            if (!flag) {
                Map<String, Object> data = new HashMap<>();
                data.put("code", businessData.getCode());
                data.put("name", businessData.getName());
                resultDataList.add(data);
            }
        }
        // The total is replaced by the business-record count, so paging follows the business list
        // rather than the assignment rows.
        Page resultList = (Page) resultDataList;
        resultList.setTotal(total);
        return (List<Map<String, Object>>) resultList;
    }

    /**
     * 对业务分配人员
     *
     * @param requestContext
     * @param wflFunctionBusinesses
     * @return List<WflFunctionBusiness>
     */
    @Override
    public List<WflFunctionBusiness> assignEmp(IRequest requestContext, List<WflFunctionBusiness> wflFunctionBusinesses) {
        if (CollUtil.isEmpty(wflFunctionBusinesses)) {
            return new ArrayList<>(0);
        }
        if (CollUtil.isNotEmpty(wflFunctionBusinesses)) {
            // The delete condition takes only the first entry's function type, function code and
            // code, so the list is expected to hold one such combination. Its existing assignments
            // are removed before the new ones are inserted, in the same transaction.
            WflFunctionBusiness deleteCondition = new WflFunctionBusiness();
            deleteCondition.setFunctionType(wflFunctionBusinesses.get(0).getFunctionType());
            deleteCondition.setFunctionCode(wflFunctionBusinesses.get(0).getFunctionCode());
            deleteCondition.setCode(wflFunctionBusinesses.get(0).getCode());
            this.functionBusinessMapper.delete(deleteCondition);
        }
        for (WflFunctionBusiness wflFunctionBusiness : wflFunctionBusinesses) {
            // Entries with a blank employee code are skipped. Entries after them are still saved.
            if (StrUtil.isBlank(wflFunctionBusiness.getEmpCode())) {
                continue;
            }
            // Inserted through the base service's insert with the request context.
            self().insert(requestContext, wflFunctionBusiness);
        }
        // Returns the same list it received, skipped entries included.
        return wflFunctionBusinesses;
    }

    /**
     * 查询功能与业务对应的人员编码
     *
     * @param functionCode
     * @param businessType
     * @param businessCode
     * @return List<String>
     */
    @Override
    public List<String> queryByFunctionAndBusiness(String functionCode, String businessType, String businessCode) {
        // Looks up assignment rows by business type, function code and business code, and returns
        // the employee code of each.
        WflFunctionBusiness condition = new WflFunctionBusiness();
        condition.setFunctionType(businessType);
        condition.setFunctionCode(functionCode);
        condition.setCode(businessCode);
        List<WflFunctionBusiness> list = this.functionBusinessMapper.select(condition);
        return list.stream().map(e -> e.getEmpCode()).collect(Collectors.toList());
    }
}
