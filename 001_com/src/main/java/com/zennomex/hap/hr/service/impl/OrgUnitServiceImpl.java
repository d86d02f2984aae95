/*
 * Maintains organization units. Paged and full queries go to OrgUnitMapper. The unit tree is
 * enriched with head counts, taken from HrOrgUnitCache when the unit is cached and from count
 * queries otherwise. Responsible-person lookups apply an exclusion list. Subtree queries load
 * every unit through self().selectAllUnit and walk parent codes in memory with getSubUnit.
 * rootDeptCode marks the root unit; it puts the root first in the tree and is where the general
 * manager is looked up.
 */
package com.zennomex.hap.hr.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.cache.impl.HrOrgUnitCache;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;
import com.zennomex.hap.hr.service.IOrgUnitService;
import com.zennomex.hap.mybatis.common.Criteria;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * OrgUnitServiceImpl,部门维护
 *
 **/
@Service
public class OrgUnitServiceImpl extends BaseServiceImpl<HrOrgUnit> implements IOrgUnitService {

    @Autowired
    private OrgUnitMapper orgUnitMapper;

    /**
     * Looked up by unit code in selectUnitTree; a non-null entry supplies the head count and
     * replaces the mapper count query.
     */
    @Autowired
    private HrOrgUnitCache hrOrgUnitCache;

    /**
     * Root unit code read from the sys.rootDeptCode property, used by selectUnitTree ordering and
     * queryGeneralManager.
     */
    @Value("${sys.rootDeptCode}")
    private String rootDeptCode;

    /**
     * @Description: 更新时不使用选择性更新
     */
    @Override
    protected boolean useSelectiveUpdate() {
        return false;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<HrOrgUnit> batchUpdate(IRequest request, List<HrOrgUnit> list) {
        // A row whose __status is "update" (any case) updates only the columns named here plus
        // extension attributes. Any other status inserts the row selectively. The whole loop runs
        // in one transaction that rolls back on any Exception, and the same list instance is
        // returned.
        Criteria criteria = new Criteria();
        // Only these seven columns are written on update; a new editable column must be added here
        // or its change is not saved.
        criteria.update(new String[]{"name", "unitCategory","unitType", "parentId",
                "description", "managerPosition", "companyId"});
        criteria.updateExtensionAttribute();
        for (HrOrgUnit unit : list) {
            if (unit.get__status().equalsIgnoreCase("update")) {
                self().updateByPrimaryKeyOptions(request, unit, criteria);
            } else {
                self().insertSelective(request, unit);
            }
        }
        return list;
    }

    @Override
    public List<HrOrgUnit> selectUnitAndCharge(IRequest request, HrOrgUnit dto, int page, int pagesize) {
        // PageHelper.startPage applies to the next query run on this thread, so it must stay
        // directly before the mapper call.
        PageHelper.startPage(page, pagesize);
        return orgUnitMapper.selectAllUnitAndCharge(dto);
    }

    /**
     * @Description: 查询所有部门及负责人
     * @Param: [request]
     * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
     */
    @Override
    public List<HrOrgUnit> selectAllUnitAndCharge(IRequest request) {

        // A null filter asks the mapper for every unit with its responsible persons, unpaged.
        return orgUnitMapper.selectAllUnitAndCharge(null);
    }

    /**
     * @param iRequest
     * @param hrOrgUnit
     * @Description: 查询部门树，未指定部门编号时根部门排在最前，并填充各部门人数
     * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
     */
    @Override
    public List<HrOrgUnit> selectUnitTree(IRequest iRequest, HrOrgUnit hrOrgUnit) {
        List<HrOrgUnit> list = orgUnitMapper.selectUnitTree(hrOrgUnit);
        // With no unit code given, the list is split so that units matching rootDeptCode come
        // first and the others keep their order, e.g. [A, ROOT, B] becomes [ROOT, A, B].
        if (StrUtil.isBlank(hrOrgUnit.getUnitCode())) {
            List<HrOrgUnit> unitList = new ArrayList<>(1);
            List<HrOrgUnit> tempList = new ArrayList<>(8);
            for (HrOrgUnit orgUnit : list) {
                if (rootDeptCode.equals(orgUnit.getUnitCode())) {
                    unitList.add(orgUnit);
                } else {
                    tempList.add(orgUnit);
                }
            }

            unitList.addAll(tempList);
            list = unitList;
        }
        // Each unit's count comes from the cache when present. On a cache miss, deptType "0" uses
        // queryNumsOfCompany, a main unit uses queryNumsOfDept, and any other unit uses
        // queryNumsInJobOfDept. Non-main units read getEmpNumsNotPrimary from the cache instead of
        // getEmpNums.
        for (HrOrgUnit orgUnit : list) {
            HrOrgUnit orgUnitInCache = hrOrgUnitCache.getValue(orgUnit.getUnitCode());
            if ("0".equals(orgUnit.getDeptType())) {
                orgUnit.setEmpNums(orgUnitInCache != null ? orgUnitInCache.getEmpNums() :
                        this.orgUnitMapper.queryNumsOfCompany(orgUnit.getUnitCode()));
            } else {
                if (orgUnit.isMain()) {
                    orgUnit.setEmpNums(orgUnitInCache != null ? orgUnitInCache.getEmpNums() :
                            this.orgUnitMapper.queryNumsOfDept(orgUnit.getUnitCode()));
                } else {
                    orgUnit.setEmpNums(orgUnitInCache != null ? orgUnitInCache.getEmpNumsNotPrimary() :
                            this.orgUnitMapper.queryNumsInJobOfDept(orgUnit.getUnitCode()));
                }
            }
        }
        return list;
    }

    /**
     * @param unitCode
     * @param unitCodeInput
     * @Description: 根据code或name获取部门树列表
     * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
     */
    @Override
    public List<HrOrgUnit> selectUnitTreeByUnitCode(String unitCode, String unitCodeInput) {
        List<HrOrgUnit> list = orgUnitMapper.selectUnitTreeByUnitCode(unitCode, unitCodeInput);
        return list;
    }

    /**
     * @param hrOrgUnit
     * @Description: 根据code或name模糊查询部门联系人
     * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
     */
    @Override
    public List<HrOrgUnit> queryUnits(HrOrgUnit hrOrgUnit) {
        List<HrOrgUnit> hrOrgUnits = orgUnitMapper.selectUnit(hrOrgUnit);
        return hrOrgUnits;
    }

    @Override
    public List<String> queryLeafUnits(String unitCode, int deptLevel) {
        // The search is breadth-first: it starts from unitCode, each round asks the mapper for the
        // children of the previous round's codes and appends them, and it stops on an empty round.
        // For example, X with children Y and Z, where Y has child W, gives [X, Y, Z, W]; the input
        // code is always first.
        List<String> results = new ArrayList<>();
        results.add(unitCode);
        List<String> unitCodes = new ArrayList<>();
        // unitCodes starts out as the same list as results, so the first query is for [unitCode];
        // after that it points at each round's returned list.
        unitCodes = results;
        while (unitCodes.size()>0){
            List<String> leafUnits = orgUnitMapper.queryLeafUnits(unitCodes);
            results.addAll(leafUnits);
            unitCodes = leafUnits;
            deptLevel++;
        }
        return results;
    }

    @Override
    public String queryChargeByPriority(String unitCode, String excludeEmployeeCode) {
        HrOrgUnit condition = new HrOrgUnit();
        condition.setUnitCode(unitCode);
        // Units are matched by unit code alone.
        HrOrgUnit orgUnit = orgUnitMapper.selectOne(condition);
        String hostCode = orgUnit.getHostCode();
        // excludeEmployeeCode may hold several codes joined by commas. For example, "E01,E02"
        // excludes host E01. A code is excluded only when it matches one of them exactly.
        if (excludeEmployeeCode == null) {
            // A null exclusion list becomes "" so that split works. "".split(",") yields [""],
            // which matches none of the non-blank codes checked below.
            excludeEmployeeCode = "";
        }
        // The priority is host code, then main charge, then part charge; the first one that is
        // non-blank and not excluded is returned.
        if (StrUtil.isNotBlank(hostCode) && !isExcluded(hostCode, excludeEmployeeCode)) {
            return hostCode;
        }
        String mainCharge = orgUnit.getMainCharge();
        if (StrUtil.isNotBlank(mainCharge) && !isExcluded(mainCharge, excludeEmployeeCode)) {
            return mainCharge;
        }
        String partCharge = orgUnit.getPartCharge();
        if (StrUtil.isNotBlank(partCharge) && !isExcluded(partCharge, excludeEmployeeCode)) {
            return partCharge;
        }
        // Null when all three are blank or excluded.
        return null;
    }

    private boolean isExcluded(String code, String excludeEmployeeCode) {
        // Each entry is trimmed before comparing, so "E01, E02" excludes E02; the comparison stays
        // case-sensitive.
        for (String excluded : excludeEmployeeCode.split(",")) {
            if (code.equals(excluded.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String queryGeneralManager() {
        HrOrgUnit condition = new HrOrgUnit();
        condition.setUnitCode(rootDeptCode);
        HrOrgUnit orgUnit = orgUnitMapper.selectOne(condition);
        // Only the host code and the main charge of the root unit are tried, and part charge is
        // not consulted.
        if (StrUtil.isNotBlank(orgUnit.getHostCode())) {
            return orgUnit.getHostCode();
        }
        if (StrUtil.isNotBlank(orgUnit.getMainCharge())) {
            return orgUnit.getMainCharge();
        }

        // An empty string, not null, when neither is set.
        return "";
    }

    @Override
    public HrOrgUnit queryUnitInfo(String unitCode) {
        return orgUnitMapper.queryUnitInfo(unitCode);
    }

    /**
    * @Description:查询所有部门
    * @Param: [hrOrgUnit]
    * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
    */
    @Override
    public List<HrOrgUnit> selectAllUnit(HrOrgUnit hrOrgUnit) {
        return orgUnitMapper.selectAllUnit(hrOrgUnit);
    }

    /**
    * @Description:查询所有子部门编号
    * @Param: [unitCode, containsSelf]
    * @return: java.util.List<java.lang.String>
    */
    @Override
    public List<String> queryAllSubUnitCode(String unitCode, boolean containsSelf) {
        // The unit codes are returned in the order of queryAllSubUnit, and an empty result gives a
        // new empty list.
        List<HrOrgUnit> allSubUnitList = self().queryAllSubUnit(unitCode, containsSelf);
        if (CollUtil.isEmpty(allSubUnitList)) {
            return new ArrayList<>(0);
        }
        return allSubUnitList.stream().map(e->e.getUnitCode()).collect(Collectors.toList());
    }

    /**
    * @Description:查询所有子部门编号
    * @Param: [unitCodeList, containsSelf]
    * @return: java.util.List<java.lang.String>
    */
    @Override
    public List<String> queryAllSubUnitCode(List<String> unitCodeList, boolean containsSelf) {
        List<HrOrgUnit> allSubUnitList = self().queryAllSubUnit(unitCodeList, containsSelf);
        if (CollUtil.isEmpty(allSubUnitList)) {
            return new ArrayList<>(0);
        }
        return allSubUnitList.stream().map(e->e.getUnitCode()).collect(Collectors.toList());
    }

    /**
    * @Description:查询所有子部门
    * @Param: [unitCode, containsSelf]
    * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
    */
    @Override
    public List<HrOrgUnit> queryAllSubUnit(String unitCode, boolean containsSelf) {
        // Every call loads the full unit list and resolves the subtree in memory.
        List<HrOrgUnit> allUnit = self().selectAllUnit(new HrOrgUnit());
        if (CollUtil.isEmpty(allUnit)) {
            return new ArrayList<>();
        }
        List<HrOrgUnit> subUnitList = getSubUnit(unitCode, allUnit);
        if (containsSelf) {
            // The unit itself is found by case-insensitive code and appended after all its
            // descendants.
            Optional<HrOrgUnit> unitOptional = allUnit.stream().filter(e -> e.getUnitCode().equalsIgnoreCase(unitCode)).findAny();
            if (unitOptional.isPresent()) {
                subUnitList.add(unitOptional.get());
            }
        }
        return subUnitList;
    }

    /**
    * @Description:查询所有子部门
    * @Param: [unitCodeList, containsSelf]
    * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
    */
    @Override
    public List<HrOrgUnit> queryAllSubUnit(List<String> unitCodeList, boolean containsSelf) {
        List<HrOrgUnit> allUnit = self().selectAllUnit(new HrOrgUnit());
        if (CollUtil.isEmpty(allUnit)) {
            return new ArrayList<>();
        }
        List<HrOrgUnit> subUnitList = new ArrayList<>();
        // Descendants of each input code are added in input order without de-duplication, so a
        // unit under two listed codes appears twice.
        for (String unitCode:unitCodeList){
            subUnitList.addAll(getSubUnit(unitCode, allUnit));
        }
        if (containsSelf){
            // Unlike the single-code version, self matching here uses List.contains, which is
            // case-sensitive.
            subUnitList.addAll(allUnit.stream()
                    .filter(e-> unitCodeList.contains(e.getUnitCode()))
                    .collect(Collectors.toList()));
        }
        return subUnitList;
    }

    /**
    * @Description:获取子部门
    * @Param: [unitCode, allUnitList]
    * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
    */
    private List<HrOrgUnit> getSubUnit(String unitCode, List<HrOrgUnit> allUnitList) {
        List<HrOrgUnit> result = new ArrayList<>();
        for (HrOrgUnit hrOrgUnit : allUnitList) {
            // Children are matched by parent code, ignoring case. Each match is added before its
            // own descendants, giving depth-first pre-order: with A→B, A→C and B→D, the subtree of
            // A is [B, D, C].
            if (unitCode.equalsIgnoreCase(hrOrgUnit.getParentCode())) {
                result.add(hrOrgUnit);
                result.addAll(getSubUnit(hrOrgUnit.getUnitCode(), allUnitList));
            }
        }
        return result;
    }
}
