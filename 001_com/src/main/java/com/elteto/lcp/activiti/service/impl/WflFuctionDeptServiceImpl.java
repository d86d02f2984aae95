/*
 * Manages which department carries which main function, and which employees are attached to each
 * such pair. Paged queries hand their filters to the mappers under PageHelper. The Excel import
 * reads department pairs from sheet 0 and employee links from sheet 1, then checks every row
 * against org units, the WFL.MAIN_FUNCTION code list and employees, collecting error messages. It
 * writes only when no row failed: pairs are updated or inserted first, and their ids are kept by
 * "function#dept" key so the employee rows can be linked to them afterwards. The class runs in a
 * transaction that rolls back on any exception.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.elteto.lcp.activiti.dto.WflFuctionDept;
import com.elteto.lcp.activiti.dto.WflFuctionDeptEmp;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptEmpMapper;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptMapper;
import com.elteto.lcp.activiti.service.IWflFuctionDeptEmpService;
import com.elteto.lcp.activiti.service.IWflFuctionDeptService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.ICodeService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 职能主担服务实现
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WflFuctionDeptServiceImpl extends ExtensionBaseServiceImpl<WflFuctionDept> implements IWflFuctionDeptService {
    @Autowired
    private WflFuctionDeptMapper fuctionDeptMapper;
    @Autowired
    private OrgUnitMapper orgUnitMapper;
    @Autowired
    private ICodeService codeService;
    @Autowired
    private IEmployeeService employeeService;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    @Autowired
    private WflFuctionDeptEmpMapper fuctionDeptEmpMapper;
    /**
     * The mapper above is used to look up existing employee links, while inserts go through this
     * service.
     */
    @Autowired
    private IWflFuctionDeptEmpService fuctionDeptEmpService;

    @Override
    public List<WflFuctionDept> queryReportColumns(Map<String, String> paramMap) {
        return fuctionDeptMapper.queryReportColumns1(paramMap);
    }

    @Override
    public List<Map<String, Object>> queryReport(IRequest requestContext, Map<String, Object> params, int page,
                                                 int pageSize) {
        Map<String, String> paramMap = new HashMap<>();
        // Only fuctionType is copied into the column query, and only when it is non-null;
        // otherwise the column query runs without that filter.
        if (params.containsKey("fuctionType") && params.get("fuctionType") != null) {
            paramMap.put("fuctionType", params.get("fuctionType").toString());
        }
        List<WflFuctionDept> wflFuctionDeptList = ((IWflFuctionDeptService) self()).queryReportColumns(paramMap);
        List<String> columnList = new ArrayList<>(wflFuctionDeptList.size());
        for (WflFuctionDept wflFuctionDept : wflFuctionDeptList) {
            columnList.add(wflFuctionDept.getFuctionCode());
        }
        // Returning here, before startPage, means no paging setting is left pending when there are
        // no function columns to build the report from.
        if (CollUtil.isEmpty(columnList)) {
            return new ArrayList<>(0);
        }
        // The column codes are added to the caller's own params map, which is then passed to the
        // report query.
        params.put("columnList", columnList);
        // PageHelper pages only the next mapper query, so it is placed directly before
        // queryReport; the column lookup above stays unpaged.
        PageHelper.startPage(page, pageSize);
        return fuctionDeptMapper.queryReport(params);
    }

    @Override
    public List<WflFuctionDept> queryAll(WflFuctionDept dto, int page, int pageSize) {
        // Paging applies to this single queryAll call.
        PageHelper.startPage(page, pageSize);
        return fuctionDeptMapper.queryAll(dto);
    }

    @Override
    public List<WflFuctionDept> queryUserFunctionDept(String empCode) {
        return fuctionDeptMapper.queryUserFunctionDept(empCode);
    }

    @Override
    public WflFuctionDept queryByFunctionAndDept(String functionCode, String deptCode) {
        WflFuctionDept condition = new WflFuctionDept();
        condition.setFuctionCode(functionCode);
        condition.setDeptCode(deptCode);
        return fuctionDeptMapper.selectOne(condition);
    }

    /**
     * 导入 excel
     *
     * @param file    附件
     * @param request 请求
     * @return ResponseData
     * @throws Exception 异常
     */
    @Override
    public ResponseData importExcel(HttpServletRequest request, File file) throws Exception {
        // 获取附件table
        ExcelReader reader = file == null ? CommonExcelUtil.getReader(request) : ExcelUtil.getReader(file);
        // Declared outside the try so the lists are still usable after the reader is closed in
        // finally.
        List<WflFuctionDept> fuctionDeptList;
        List<WflFuctionDeptEmp> fuctionDeptEmpList;
        try {
            // 读第一 sheet
            reader.setSheet(0);
            // 别名设置
            Map<String, String> headerAlias = new HashMap<>();
            headerAlias.put("组织名称", "unitName");
            headerAlias.put("部门编码", "deptCode");
            headerAlias.put("部门名称", "deptName");
            headerAlias.put("职能编码", "fuctionCode");
            headerAlias.put("职能名称", "fuctionName");
            reader.setHeaderAlias(headerAlias);
            // Row index 0 holds the headers and data starts at row index 1, so list index n is
            // spreadsheet row n + 2 (index 0 is row 2). This is why the error messages use i + 2.
            fuctionDeptList = reader.read(0, 1, WflFuctionDept.class);
            // 读第二 sheet
            reader.setSheet(1);
            // 别名设置
            headerAlias.clear();
            headerAlias.put("部门编码", "deptCode");
            headerAlias.put("职能编码", "fuctionCode");
            headerAlias.put("员工编码", "empCode");
            headerAlias.put("员工姓名", "empName");
            reader.setHeaderAlias(headerAlias);
            fuctionDeptEmpList = reader.read(0, 1, WflFuctionDeptEmp.class);
        } finally {
            // Closing in finally releases the workbook even when a sheet is missing or row mapping
            // throws.
            reader.close();
        }
        // 非空及有效性校验
        CodeValue conditionCv = new CodeValue();
        // A function code is valid only if it equals a value in this code list; that value's
        // meaning becomes the function name.
        conditionCv.setCode("WFL.MAIN_FUNCTION");
        // Without a file, the context is built from the HTTP request; with a file, an empty
        // request context is used.
        IRequest requestContext = file == null ? RequestHelper.createServiceRequest(request) : RequestHelper.newEmptyRequest();
        List<CodeValue> mainFunctionCodeValueList = codeService.getCodeValueByCode(requestContext, conditionCv);
        List<String> errorInfoList = new ArrayList<>();
        // This counts failed rows, not messages: a row with two errors adds 1.
        int failedCount = 0;
        int i = 0;
        for (WflFuctionDept wflFuctionDept : fuctionDeptList) {
            // The error count before this row shows whether this row added any errors.
            int currentErrorSize = errorInfoList.size();
            CommonExcelUtil.checkFieldEmpty(wflFuctionDept, errorInfoList, "职能主担-部门：第 {} 行，{} 不能为空", i + 2);
            if (StrUtil.isNotBlank(wflFuctionDept.getDeptCode())) {
                HrOrgUnit condition = new HrOrgUnit();
                condition.setUnitCode(wflFuctionDept.getDeptCode());
                HrOrgUnit temp = orgUnitMapper.selectOne(condition);
                if (temp == null) {
                    errorInfoList.add(StrUtil.format("职能主担-部门：第 {} 行，部门编码不存在", i + 2));
                } else {
                    // The department name from the sheet is replaced by the org unit's name
                    // whenever the code matches.
                    wflFuctionDept.setDeptName(temp.getName());
                }
            }
            if (StrUtil.isNotBlank(wflFuctionDept.getFuctionCode())) {
                Optional<CodeValue> codeValue = mainFunctionCodeValueList.stream().filter(e -> e.getValue().equals(wflFuctionDept.getFuctionCode())).findFirst();
                if (!codeValue.isPresent()) {
                    errorInfoList.add(StrUtil.format("职能主担-部门：第 {} 行，职能编码不存在", i + 2));
                } else {
                    wflFuctionDept.setFuctionName(codeValue.get().getMeaning());
                }
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        i = 0;
        // Existing pairs are loaded once, with no paging. The list is used both to validate sheet
        // 1 and to choose between update and insert later.
        List<WflFuctionDept> wflFuctionDepts = fuctionDeptMapper.queryAll(new WflFuctionDept());
        for (WflFuctionDeptEmp fuctionDeptEmp : fuctionDeptEmpList) {
            int currentErrorSize = errorInfoList.size();
            CommonExcelUtil.checkFieldEmpty(fuctionDeptEmp, errorInfoList, "职能主担-用户：第 {} 行，{} 不能为空", i + 2);
            if (StrUtil.isNotBlank(fuctionDeptEmp.getDeptCode()) && StrUtil.isNotBlank(fuctionDeptEmp.getFuctionCode())) {
                Optional<WflFuctionDept> fuctionDept = wflFuctionDepts.stream().filter(e -> fuctionDeptEmp.getDeptCode().equals(e.getDeptCode())
                        && fuctionDeptEmp.getFuctionCode().equals(e.getFuctionCode())).findFirst();
                // An employee row passes if its pair exists either in the database or in sheet 0,
                // so one file can create a pair and staff it.
                Optional<WflFuctionDept> fuctionDeptExcel = fuctionDeptList.stream().filter(e -> fuctionDeptEmp.getDeptCode().equals(e.getDeptCode())
                        && fuctionDeptEmp.getFuctionCode().equals(e.getFuctionCode())).findFirst();
                if (!fuctionDept.isPresent() && !fuctionDeptExcel.isPresent()) {
                    errorInfoList.add(StrUtil.format("职能主担-用户：第 {} 行，部门 {} 还未分配职能主担 {}", i + 2, fuctionDeptEmp.getDeptCode(), fuctionDeptEmp.getFuctionCode()));
                }
            }
            if (StrUtil.isNotBlank(fuctionDeptEmp.getEmpCode())) {
                Employee employee = employeeService.queryInfoByCode(fuctionDeptEmp.getEmpCode());
                if (employee == null) {
                    errorInfoList.add(StrUtil.format("职能主担-用户：第 {} 行，员工编码不存在", i + 2));
                } else if (StrUtil.isNotBlank(fuctionDeptEmp.getEmpName()) && !employee.getName().equals(fuctionDeptEmp.getEmpName())) {
                    errorInfoList.add(StrUtil.format("职能主担-用户：第 {} 行，员工编码和员工名称不匹配", i + 2));
                }
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        ResponseData responseData = new ResponseData();
        // Both sheets count toward the total; for example, 3 department rows plus 5 employee rows
        // give 8.
        int total = fuctionDeptList.size() + fuctionDeptEmpList.size();
        // Any error at all blocks every write, so the import either saves all rows or none.
        if (CollUtil.isEmpty(errorInfoList)) {
            // 数据入库
            Map<String, Long> wflFuctionDeptIdMap = new HashMap<>();
            for (WflFuctionDept wflFuctionDept : fuctionDeptList) {
                Optional<WflFuctionDept> fuctionDept = wflFuctionDepts.stream().filter(e -> wflFuctionDept.getDeptCode().equals(e.getDeptCode())
                        && wflFuctionDept.getFuctionCode().equals(e.getFuctionCode())).findFirst();
                // The match is on the same code pair, so an update can in effect only refresh the
                // two names.
                if (fuctionDept.isPresent()) {
                    WflFuctionDept temp = fuctionDept.get();
                    temp.setFuctionCode(wflFuctionDept.getFuctionCode());
                    temp.setFuctionName(wflFuctionDept.getFuctionName());
                    temp.setDeptCode(wflFuctionDept.getDeptCode());
                    temp.setDeptName(wflFuctionDept.getDeptName());
                    ((IWflFuctionDeptService) self()).updateByPrimaryKey(requestContext, temp);
                    wflFuctionDeptIdMap.put(temp.getFuctionCode() + "#" + temp.getDeptCode(), temp.getWflFuctionDeptId());
                } else {
                    // The id is generated before the insert so that it can be stored in the map
                    // for the employee rows.
                    wflFuctionDept.setWflFuctionDeptId(primaryKeyService.generateSnowId());
                    ((IWflFuctionDeptService) self()).insertSelective(requestContext, wflFuctionDept);
                    wflFuctionDeptIdMap.put(wflFuctionDept.getFuctionCode() + "#" + wflFuctionDept.getDeptCode(), wflFuctionDept.getWflFuctionDeptId());
                }
            }
            for (WflFuctionDeptEmp fuctionDeptEmp : fuctionDeptEmpList) {
                // Pairs from sheet 0 are found in the map. Pairs that exist only in the database
                // fall back to the preloaded list.
                Long wflFuctionDeptId = wflFuctionDeptIdMap.get(fuctionDeptEmp.getFuctionCode() + "#" + fuctionDeptEmp.getDeptCode());
                if (wflFuctionDeptId == null) {
                    Optional<WflFuctionDept> fuctionDept = wflFuctionDepts.stream().filter(e -> fuctionDeptEmp.getDeptCode().equals(e.getDeptCode())
                            && fuctionDeptEmp.getFuctionCode().equals(e.getFuctionCode())).findFirst();
                    if (fuctionDept.isPresent()) {
                        wflFuctionDeptId = fuctionDept.get().getWflFuctionDeptId();
                    }
                }
                // An existing link with the same pair id and employee code is left alone, so
                // re-importing the same rows adds no duplicates.
                WflFuctionDeptEmp temp = new WflFuctionDeptEmp();
                temp.setWflFuctionDeptId(wflFuctionDeptId);
                temp.setEmpCode(fuctionDeptEmp.getEmpCode());
                temp = fuctionDeptEmpMapper.selectOne(temp);
                if (temp == null) {
                    fuctionDeptEmp.setWflFuctionDeptId(wflFuctionDeptId);
                    fuctionDeptEmp.setWflFuctionDeptEmpId(primaryKeyService.generateSnowId());
                    fuctionDeptEmpService.insertSelective(requestContext, fuctionDeptEmp);
                }
            }
            // All three counts report the total, including employee rows that were skipped because
            // the link already existed.
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", total, total, total));
        } else {
            responseData.setSuccess(false);
            // Success is total minus failed rows; for example, 8 rows with 2 failing give 6 and 2.
            // The messages are returned as rows.
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：", total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }
}
