/*
 * Keeps track of which department manages each business type in each unit, and which authorization
 * levels apply to a type. The level list always comes from the LCP.MANAGE.DEPT.LEVEL code
 * dictionary, and each level's orderSeq fixes its rank. queryReport builds the level and unit
 * column lists into params and then runs a paged report query. assignForDept replaces department
 * assignments for each type and unit pair. assignForLevel adds or removes level rows by rank, and
 * getManageInfoByType merges the stored levels with the dictionary levels.
 */
package com.elteto.lcp.business.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.business.dto.BusinessAuthLevel;
import com.elteto.lcp.business.dto.BusinessAuthLevelBO;
import com.elteto.lcp.business.dto.BusinessTypeManage;
import com.elteto.lcp.business.dto.BusinessTypeManageBO;
import com.elteto.lcp.business.mapper.BusinessAuthLevelMapper;
import com.elteto.lcp.business.mapper.BusinessTypeManageMapper;
import com.elteto.lcp.business.service.IBusinessAuthLevelService;
import com.elteto.lcp.business.service.IBusinessTypeManageService;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.service.ICodeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务类别管理部门(BusinessTypeManage)服务实现类
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class BusinessTypeManageServiceImpl extends ExtensionBaseServiceImpl<BusinessTypeManage> implements IBusinessTypeManageService {

    @Autowired
    private BusinessTypeManageMapper mapper;
    @Autowired
    private ICodeService codeService;
    @Autowired
    private BusinessAuthLevelMapper businessAuthLevelMapper;
    @Autowired
    private IBusinessAuthLevelService businessAuthLevelService;

    @Override
    public List<Map<String, String>> queryDeptColumns() {
        return mapper.queryDeptColumns();
    }

    @Override
    public List<Map<String, Object>> queryReport(IRequest requestContext, Map<String, Object> params, int page, int pageSize) throws Exception {

        //从数据字典中获取部门授权级别
        List<CodeValue> codeValueList = codeService.getCodeValuesByCode(requestContext, "LCP.MANAGE.DEPT.LEVEL");
        // An empty dictionary stops the report with a checked Exception, which rolls back under
        // rollbackFor = Exception.class.
        if (CollUtil.isEmpty(codeValueList)) {
            throw new Exception("请先维护数据字典：技术归口授权级别（LCP.MANAGE.DEPT.LEVEL）！");
        }
        List<String> levelColumnList = new ArrayList<>(codeValueList.size());
        for (CodeValue codeValue : codeValueList) {
            levelColumnList.add(codeValue.getValue());
        }
        // Both lists (dictionary level values and unit codes) go into params for
        // mapper.queryReport, and the level list keeps dictionary order.
        params.put("levelColumnList", levelColumnList);
        //查询出所有管理部门，放到params中
        List<Map<String, String>> unitColumnMapList = mapper.queryDeptColumns();
        List<String> unitColumnList = new ArrayList<>(unitColumnMapList.size());
        for (Map<String, String> columnMap : unitColumnMapList) {
            unitColumnList.add(columnMap.get("unitCode"));
        }
        params.put("unitColumnList", unitColumnList);

        // PageHelper pages only the next query run on this thread, so it must stay right before
        // mapper.queryReport; the column queries above run unpaged.
        PageHelper.startPage(page, pageSize);
        List<Map<String, Object>> reportData = mapper.queryReport(params);
        for (Map<String, Object> dataMap : reportData) {
            for (String level : levelColumnList) {
                // Each level cell is reduced to a single flag: any value whose text contains "Y"
                // becomes "Y" (for example "N,Y" becomes "Y"), and anything else becomes "N".
                if (dataMap.get(level).toString().contains("Y")) {
                    dataMap.put(level, "Y");
                } else {
                    dataMap.put(level, "N");
                }
            }
            String key = "typeKeyName";
            if (dataMap.get(key) != null) {
                String typeKeyName = (String) dataMap.get(key);
                // typeKeyName joins path segments with "#", so "A#B#C" is shown as "A > B > C".
                dataMap.put(key, typeKeyName.replaceAll("#", " > "));
            }
        }

        return reportData;
    }

    @Override
    public List<BusinessTypeManage> assignForDept(IRequest requestContext, List<BusinessTypeManage> dto) {
        if (CollUtil.isEmpty(dto)) {
            return dto;
        }
        for (BusinessTypeManage businessTypeManage : dto) {
            //先删该业务类型下的该单位管理信息
            BusinessTypeManage condition = new BusinessTypeManage();
            condition.setTypeCode(businessTypeManage.getTypeCode());
            condition.setUnitCode(businessTypeManage.getUnitCode());
            mapper.delete(condition);
            //如果归口部门不为空
            if (StrUtil.isBlank(businessTypeManage.getDeptCode())) {
                continue;
            }

            ((IBusinessTypeManageService) self()).insert(requestContext, businessTypeManage);

        }
        return dto;
    }

    @Override
    public List<BusinessTypeManage> assignForLevel(IRequest requestContext, List<BusinessTypeManage> dto) {
        if (CollUtil.isEmpty(dto)) {
            return dto;
        }
        List<CodeValue> codeValueList = codeService.getCodeValuesByCode(requestContext, "LCP.MANAGE.DEPT.LEVEL");
        //遍历传过来的dto，里面有厂级别，是否管辖，
        for (BusinessTypeManage businessTypeManage : dto) {
            // Entries whose authLevel matches no dictionary value are skipped without error.
            Optional<CodeValue> codeValue = codeValueList.stream().filter(e -> e.getValue().equals(businessTypeManage.getAuthLevel())).findFirst();
            if (!codeValue.isPresent()) {
                continue;
            }
            for (CodeValue value : codeValueList) {
                BusinessAuthLevel authLevel = new BusinessAuthLevel();
                // Ranks are compared by orderSeq. With levels ranked 1, 2, 3 and level 2 chosen,
                // "N" deletes levels 2 and 3, and "Y" deletes then re-inserts levels 1 and 2, so
                // no duplicate is left. Any other authCheck value changes nothing.
                if ("N".equalsIgnoreCase(businessTypeManage.getAuthCheck()) && (value.getOrderSeq() > codeValue.get().getOrderSeq() || value.getValue().equals(codeValue.get().getValue()))) {
                    authLevel.setTypeCode(businessTypeManage.getTypeCode());
                    authLevel.setAuthLevel(value.getValue());
                    businessAuthLevelMapper.delete(authLevel);
                } else if ("Y".equalsIgnoreCase(businessTypeManage.getAuthCheck()) && (value.getOrderSeq() < codeValue.get().getOrderSeq() || value.getValue().equals(codeValue.get().getValue()))) {
                    authLevel.setTypeCode(businessTypeManage.getTypeCode());
                    authLevel.setAuthLevel(value.getValue());
                    businessAuthLevelMapper.delete(authLevel);
                    businessAuthLevelService.insert(requestContext, authLevel);
                }
            }
        }
        return dto;
    }

    @Override
    public BusinessTypeManageBO getManageDeptByType(String typeCode, String unitCode) {
        return mapper.getManageDeptByType(typeCode, unitCode);
    }

    @Override
    public BusinessTypeManageBO getManageInfoByType(String typeCode, String unitCode) {
        //获取基本信息
        BusinessTypeManageBO businessTypeManageBO = ((IBusinessTypeManageService) self()).getManageDeptByType(typeCode, unitCode);
        //还需要 授权级别等于是否技术归口部门的信息
        List<BusinessAuthLevelBO> businessAuthLevelBOList = businessAuthLevelMapper.getAuthLevelByType(typeCode);

        //获取所有的级别，如果没有，全部新增给进去
        List<CodeValue> codeValueList = codeService.getCodeValuesByCode(ExtensionRequestHelper.createExtensionServiceRequest("admin"), "LCP.MANAGE.DEPT.LEVEL");
        if (CollUtil.isEmpty(codeValueList)) {
            throw new RuntimeException("请先维护数据字典：技术归口授权级别（LCP.MANAGE.DEPT.LEVEL）！");
        }
        for (CodeValue codeValue : codeValueList) {
            // Dictionary levels not stored for the type are appended with authCheck "N", and
            // stored ones are marked "Y". Both take their name and order from the dictionary.
            // Stored rows whose code is not in the dictionary stay in the list unchanged.
            Optional<BusinessAuthLevelBO> optionalBO = businessAuthLevelBOList.stream().filter(e -> e.getAuthLevelCode().equals(codeValue.getValue())).findFirst();
            if (!optionalBO.isPresent()) {
                BusinessAuthLevelBO businessAuthLevelBO = new BusinessAuthLevelBO();
                businessAuthLevelBO.setAuthCheck("N");
                businessAuthLevelBO.setAuthLevelCode(codeValue.getValue());
                businessAuthLevelBO.setAuthLevelName(codeValue.getMeaning());
                businessAuthLevelBO.setAuthLevel(codeValue.getOrderSeq());
                businessAuthLevelBOList.add(businessAuthLevelBO);
            } else {
                BusinessAuthLevelBO businessAuthLevelBO = optionalBO.get();
                businessAuthLevelBO.setAuthLevelName(codeValue.getMeaning());
                businessAuthLevelBO.setAuthLevel(codeValue.getOrderSeq());
                businessAuthLevelBO.setAuthCheck("Y");
            }
        }

        businessTypeManageBO.setAuthLevelList(businessAuthLevelBOList);

        return businessTypeManageBO;
    }

}
