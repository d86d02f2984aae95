/*
 * Resolves the approvers that Activiti user tasks need from HR organization data: department
 * heads, part-charge leaders, function owners, position and role holders, and the user and group
 * details the engine asks for. Single-level lookups read the unit's head or part-charge employee
 * through the employee mapper, and most fall back to the literal "ADMIN" when nobody is found. The
 * two recursive methods climb the unit tree one unit at a time, count qualifying leaders, and
 * during task creation write "Y" or "N" into the execution variable recursionUnitEnd.
 * Function-owner lookups climb at most ten parent units until owners are found. The org unit
 * mapper, repository, history and extension services are assigned in contextInitialized rather
 * than autowired, so methods that use them need that callback to have run first.
 */
package com.zennomex.hap.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.activiti.dto.WflFuctionDeptEmp;
import com.elteto.lcp.activiti.dto.WflMainFunction;
import com.elteto.lcp.activiti.dto.WflNextNodePerson;
import com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptEmpMapper;
import com.elteto.lcp.activiti.mapper.WflMainFunctionMapper;
import com.elteto.lcp.activiti.mapper.WflNextNodePersonMapper;
import com.elteto.lcp.activiti.service.IExtensionActivitiService;
import com.elteto.lcp.activiti.service.IWflFunctionBusinessService;
import com.elteto.lcp.activiti.service.impl.ExtensionActivitiServiceImpl;
import com.elteto.lcp.activiti.vo.ActivitiNodeVo;
import com.zennomex.hap.activiti.components.ApprovalRule;
import com.zennomex.hap.activiti.custom.IActivitiBean;
import com.zennomex.hap.activiti.service.IActivitiEntityService;
import com.zennomex.hap.activiti.util.ActivitiUtils;
import com.zennomex.hap.core.AppContextInitListener;
import com.zennomex.hap.fnd.dto.Company;
import com.zennomex.hap.fnd.mapper.CompanyMapper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.dto.Position;
import com.zennomex.hap.hr.mapper.EmployeeAssignMapper;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;
import com.zennomex.hap.hr.mapper.PositionMapper;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.hr.service.IOrgUnitService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FormProperty;
import org.activiti.bpmn.model.FormValue;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.impl.persistence.entity.UserEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ActivitiEntityServiceImpl implements IActivitiEntityService, IActivitiBean, AppContextInitListener {

    private final Logger log = LoggerFactory.getLogger(ActivitiEntityServiceImpl.class);

    @Autowired
    private EmployeeMapper employeeMapper;
    /**
     * Not autowired; this field and orgUnitMapper are assigned from the application context in
     * contextInitialized.
     */
    private EmployeeAssignMapper employeeAssignMapper;
    private OrgUnitMapper orgUnitMapper;

    @Autowired
    private IOrgUnitService orgUnitService;

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private PositionMapper positionMapper;

    @Autowired
    private WflNextNodePersonMapper wflNextNodePersonMapper;

    @Autowired
    WflFuctionDeptEmpMapper wflFuctionDeptEmpMapper;

    @Autowired
    WflMainFunctionMapper wflMainFunctionMapper;

    @Autowired
    ExtensionActivitiMapper extensionActivitiMapper;

    @Autowired
    IWflFunctionBusinessService wflFunctionBusinessService;

    @Autowired
    private CompanyMapper companyMapper;

    /**
     * Also assigned in contextInitialized; both are used only to resolve the next user task when a
     * process instance id is passed to the function-owner lookup.
     */
    private RepositoryService repositoryService;
    private HistoryService historyService;

    private IExtensionActivitiService extensionActivitiService;

    /**
     * 查找员工所在部门的主管
     * @param employeeCode
     * @return
     */
    @Override
    public String getDeptDirector(String employeeCode) {
        // The unit is resolved by the employee's job type; without a unit the approver falls back
        // to ADMIN, the same value getDirectorByDept returns for a unit with no head.
        HrOrgUnit hrOrgUnit = employeeService.queryUnitByJobType(employeeCode);
        if (hrOrgUnit == null) {
            return "ADMIN";
        }
        return getDirectorByDept(hrOrgUnit.getUnitCode());
    }

    /**
     * 查找员工上级部门的主管
     * @param employeeCode
     * @return
     */
    @Override
    public String getParDeptDirector(String employeeCode)  {
        // Same flow as getDeptDirector, but it starts from the employee's parent unit.
        HrOrgUnit hrOrgUnit = employeeService.queryParentUnitByJobType(employeeCode);
        if (hrOrgUnit == null) {
            return "ADMIN";
        }
        return getDirectorByDept(hrOrgUnit.getUnitCode());
    }

    /**
     * 查找tl
     * @param employeeCode
     * @return
     */
    @Override
    public String queryPartPerson(String employeeCode)  {
        HrOrgUnit hrOrgUnit = employeeService.queryUnitByJobType(employeeCode);
        if (hrOrgUnit == null) {
            return "ADMIN";
        }
        // The unit's part-charge employee is preferred; if it is missing or has a blank code, the
        // search escalates to the parent unit's head through getParDeptDirector, which can itself
        // end in ADMIN.
        Employee partEmp = employeeMapper.getPartEmpCode(hrOrgUnit.getUnitCode());
        if (partEmp == null || StringUtils.isEmpty(partEmp.getEmployeeCode())) {
            return getParDeptDirector(employeeCode);
        }
        return partEmp.getEmployeeCode();
    }

    /**
     * 本级主管
     * @param dirDeptCode
     * @return
     */
    @Override
    public String getDirectorByDept(String dirDeptCode) {
        // A returned employee with a blank code counts as no head at all.
        Employee emp = employeeMapper.getEmpCode(dirDeptCode);
        if (emp != null && !StrUtil.isBlank(emp.getEmployeeCode())) {
            return emp.getEmployeeCode();
        }
        return "ADMIN";
    }

    /**
     * 按部门查找上级负责人
     * @param parDirDeptCode
     * @return
     */
    @Override
    public String getParDirectorByDept(String parDirDeptCode) {
        // Same rule as getDirectorByDept, using the mapper's parent-head query for the given unit
        // code.
        Employee emp = employeeMapper.getParEmpCode(parDirDeptCode);
        if (emp != null && !StrUtil.isBlank(emp.getEmployeeCode())) {
            return emp.getEmployeeCode();
        }
        return "ADMIN";
    }

    /**
     * Tries the unit's part-charge employee first and falls back to getParDirectorByDept with the
     * same code, so the result may also be ADMIN.
     */
    @Override
    public String getPartDirectorByDept(String partDirDeptCode)  {
        Employee emp = employeeMapper.getPartEmpCode(partDirDeptCode);
        if (emp != null && !StrUtil.isBlank(emp.getEmployeeCode())) {
            return emp.getEmployeeCode();
        } else {
            return getParDirectorByDept(partDirDeptCode);
        }
    }

    /**
     * Maps "<deptLevel>-main" and "<deptLevel>-part" to numeric rank strings filled in the static
     * block. For example, "2-part" maps to 4 and "2-main" maps to 5. The recursive search compares
     * these ranks against its start and end levels.
     */
    private static Map<String, String> DEPT_LEVEL_REVERSE_MAP = new HashMap<>();
    /**
     * 按单位类别递归查找上级领导（主管或分管领导），创建任务时标记递归是否结束
     * @param execution
     * @return
     */
    @Override
    public String getRecursionDeptDirectorByType(DelegateExecution execution) {
        // The task-local recursionUnitLevel gives how many qualifying leaders to count; if it is
        // missing or not numeric, Integer.valueOf throws.
        Integer curEndLevel = Integer.valueOf((String) execution.getVariableLocal("recursionUnitLevel", String.class));
        String startEmpCode = (String) execution.getVariable("reEmpCode", String.class);
        HrOrgUnit hrOrgUnit = null;
        String empUnitType = "";
        boolean startEmpFlag = true;
        String startDeptCode = (String) execution.getVariable("reDeptCode", String.class);
        // When reDeptCode is set, the climb starts from that department and startEmpFlag is false,
        // so no leader is skipped as "self". Otherwise it starts from reEmpCode, or from the
        // process initiator when reEmpCode is blank.
        if (!StringUtils.isEmpty(startDeptCode)) {
            // 从指定部门开始递归
            startEmpFlag = false;
            hrOrgUnit = employeeService.queryUnitByJobType_deptCode(startDeptCode);
            if (hrOrgUnit == null) {
                log.error("根据单位类别递归查找上级领导失败：查找部门信息为null");
                return "";
            }
            empUnitType = employeeService.getEmpUnitTypeByUnit(startDeptCode);
        } else {
            if (StrUtil.isBlank(startEmpCode)) {
                startEmpCode = (String) execution.getVariable("initiator", String.class);
            }
            hrOrgUnit = employeeService.queryUnitByJobType(startEmpCode);
            if (hrOrgUnit == null) {
                log.error("根据单位类别递归查找上级领导失败：查找员工的部门信息为null");
                return "";
            }
            empUnitType = employeeService.getEmpUnitType(startEmpCode);
        }

        // 按单位类别取截止级别及开始级别，格式：截止级别[,开始级别]
        int maxEndLevel = 1;
        String startLevel = null;
        List<FormValue> maxEndLevelList = (List<FormValue>) execution.getVariable("recursionUnitEndLevel", List.class);
        if (maxEndLevelList != null) {
            for (FormValue formValue : maxEndLevelList) {
                if (empUnitType != null && formValue.getId().equalsIgnoreCase(empUnitType)) {
                    String value = formValue.getName();
                    String[] valueArr = value.split(",");
                    maxEndLevel = Integer.valueOf(valueArr[0]);
                    if (valueArr.length == 2) {
                        startLevel = valueArr[1];
                    }
                    break;
                }
            }
        }
        // Without a configured start, the start rank is the start unit's main rank. For example,
        // dept level "2" looks up "2-main" and yields "5".
        if (StrUtil.isBlank(startLevel)) {
            startLevel = DEPT_LEVEL_REVERSE_MAP.get(hrOrgUnit.getDeptLevel() + "-main");
            if (StrUtil.isBlank(hrOrgUnit.getDeptLevel())) {
                throw new RuntimeException("部门等级为空：" + hrOrgUnit.getUnitCode());
            }
        }

        // parentFlag alternates between evaluating a unit and evaluating its parent code,
        // queryParent triggers a reload before the next step, and currentUnit is true only on the
        // first pass, where the start employee is skipped.
        String result = "";
        boolean parentFlag = false;
        boolean queryParent = false;
        boolean currentUnit = true;
        String unitCode = "";
        String leaderType = "";
        int i = 0;
        while (i < curEndLevel) {
            String currentDeptLevel = "";
            // Traced path: pass 1 evaluates unit U, pass 2 evaluates U's parent P by code with U's
            // parentDeptLevel, and pass 3 reloads P and then P's parent G, so G is evaluated next
            // and no unit is visited twice. A blank code or a missing unit ends the climb.
            if (queryParent) {
                if (StrUtil.isBlank(unitCode)) {
                    break;
                }
                hrOrgUnit = orgUnitMapper.queryUnitInfo(unitCode);
                if (hrOrgUnit == null) {
                    break;
                }
                hrOrgUnit = orgUnitMapper.queryUnitInfo(hrOrgUnit.getParentCode());
                if (hrOrgUnit == null) {
                    break;
                }
                queryParent = false;
            }
            if (parentFlag) {
                unitCode = hrOrgUnit.getParentCode();
                currentDeptLevel = hrOrgUnit.getParentDeptLevel();
                parentFlag = false;
                queryParent = true;
            } else {
                unitCode = hrOrgUnit.getUnitCode();
                parentFlag = true;
                currentDeptLevel = hrOrgUnit.getDeptLevel();
            }
            // A unit with no department level cannot be ranked, so the search fails with an
            // exception instead of guessing.
            if (StrUtil.isBlank(currentDeptLevel)) {
                throw new RuntimeException("部门等级为空：" + unitCode);
            }

            // The main head is checked before the part-charge employee. result is updated whenever
            // a leader exists, but i grows only when the leader's rank is at most startLevel; in
            // the first unit, the leader must also not be the start employee. For example, with
            // startLevel "5", a level-3 head (rank 7) is remembered but not counted.
            Employee hostOrMain = employeeMapper.getEmpCode(unitCode);
            if (hostOrMain != null && StrUtil.isNotBlank(hostOrMain.getEmployeeCode())) {
                // 本级主管
                result = hostOrMain.getEmployeeCode();
                leaderType = "hostOrMain";
                if (startEmpFlag) {
                    // 去掉本人
                    if ((!currentUnit || !result.equals(startEmpCode))
                            && Integer.valueOf(DEPT_LEVEL_REVERSE_MAP.get(currentDeptLevel + "-main")) <= Integer.valueOf(startLevel)) {
                        i++;
                    }
                } else if (Integer.valueOf(DEPT_LEVEL_REVERSE_MAP.get(currentDeptLevel + "-main")) <= Integer.valueOf(startLevel)) {
                    i++;
                }
                // Stopping here keeps result and leaderType on the leader that completed the
                // count; otherwise the same unit's part-charge employee is checked next and may
                // replace result.
                if (i >= curEndLevel) {
                    break;
                }
            }
            // Same counting rule as for the main head, but with the "-part" rank. For example, a
            // level-2 part-charge leader ranks 4, not 5.
            Employee emp = employeeMapper.getPartEmpCode(unitCode);
            if (emp != null && StrUtil.isNotBlank(emp.getEmployeeCode())) {
                // TL
                result = emp.getEmployeeCode();
                leaderType = "partCharge";
                if (startEmpFlag) {
                    // 去掉本人
                    if ((!currentUnit || !result.equals(startEmpCode))
                            && Integer.valueOf(DEPT_LEVEL_REVERSE_MAP.get(currentDeptLevel + "-part")) <= Integer.valueOf(startLevel)) {
                        i++;
                    }
                } else if (Integer.valueOf(DEPT_LEVEL_REVERSE_MAP.get(currentDeptLevel + "-part")) <= Integer.valueOf(startLevel)) {
                    i++;
                }
                if (i >= curEndLevel) {
                    break;
                }
            }
            // From the second pass on, a leader equal to the start employee is counted like anyone
            // else.
            currentUnit = false;
        }

        // The end flag is computed only while ApprovalRule.QUERY_TYPE reads "create_task". For a
        // main head found in a level-1 unit, "1-main" gives 3; with maxEndLevel 3 this writes "Y",
        // and with maxEndLevel 2 it writes "N".
        if (StrUtil.isNotBlank(result) && "create_task".equals(ApprovalRule.QUERY_TYPE.get())) {
            // 获取当前审批部门Level
            HrOrgUnit currentOrgUnit = orgUnitMapper.queryUnitInfo(unitCode);
            if (StrUtil.isBlank(currentOrgUnit.getDeptLevel())) {
                throw new RuntimeException("部门等级为空：" + currentOrgUnit.getUnitCode());
            }
            String curUnitLevel;
            if ("hostOrMain".equals(leaderType)) {
                curUnitLevel = DEPT_LEVEL_REVERSE_MAP.get(currentOrgUnit.getDeptLevel() + "-main");
            } else {
                curUnitLevel = DEPT_LEVEL_REVERSE_MAP.get(currentOrgUnit.getDeptLevel() + "-part");
            }
            if (StrUtil.isBlank(curUnitLevel)) {
                log.error("根据单位类别递归查找上级领导失败：查找当前部门等级领导对应的审批部门级别为空");
                return "";
            }
            if (Integer.valueOf(curUnitLevel) <= maxEndLevel) {
                execution.setVariable("recursionUnitEnd", "Y");
            } else {
                execution.setVariable("recursionUnitEnd", "N");
            }
        }
        return result;
    }

    @Override
    public String getRecursionDeptDirector(String reEmpCode, DelegateExecution execution) {
        // The level defaults to 1 when blank. recursionUnitEndType selects which end rule is
        // checked after the climb.
        String recursionUnitLevel = (String) execution.getVariableLocal("recursionUnitLevel", String.class);
        String recursionUnitEndType = (String) execution.getVariableLocal("recursionUnitEndType", String.class);
        int level = StrUtil.isBlank(recursionUnitLevel) ? 1 : Integer.parseInt(recursionUnitLevel);
        HrOrgUnit hrOrgUnit = employeeService.queryUnitByJobType(reEmpCode);
        // A copy of the start unit is kept because hrOrgUnit is reassigned during the climb, while
        // the end rules for types "2" and "3" still need the initiator's own unit.
        HrOrgUnit empOrgUnit = (HrOrgUnit)ObjectUtil.clone(hrOrgUnit);
        if (hrOrgUnit == null) {
            return "";
        }
        String result = "";
        int i = 0;
        boolean parentFlag = false;
        boolean queryParent = false;
        boolean currentUnit = true;
        String unitCode = "";
        String leaderType = "";
        // Same unit-then-parent alternation as getRecursionDeptDirectorByType, but with no rank
        // filter: every leader found counts, except the start employee while still in the first
        // unit.
        while (i < level) {
            if (queryParent) {
                if (StrUtil.isNotBlank(unitCode)) {
                    HrOrgUnit condition = new HrOrgUnit();
                    condition.setUnitCode(unitCode);
                    hrOrgUnit = orgUnitMapper.selectOne(condition);
                    if (hrOrgUnit == null) {
                        break;
                    }
                    condition = new HrOrgUnit();
                    condition.setUnitCode(hrOrgUnit.getParentCode());
                    hrOrgUnit = orgUnitMapper.selectOne(condition);
                    if (hrOrgUnit == null) {
                        break;
                    }
                } else {
                    break;
                }
                queryParent = false;
            }
            if (parentFlag) {
                unitCode = hrOrgUnit.getParentCode();
                parentFlag = false;
                queryParent = true;
            } else {
                unitCode = hrOrgUnit.getUnitCode();
                parentFlag = true;
            }
            Employee hostOrMain = employeeMapper.getEmpCode(unitCode);
            if (hostOrMain != null && StrUtil.isNotBlank(hostOrMain.getEmployeeCode())) {
                result = hostOrMain.getEmployeeCode();
                leaderType = "hostOrMain";
                if (currentUnit) {
                    if (result.equals(reEmpCode)) {
                        //去掉本人
                    } else {
                        i++;
                    }
                } else {
                    i++;
                }
                if (i >= level) {
                    break;
                }
            }
            Employee emp = employeeMapper.getPartEmpCode(unitCode);
            if (emp != null && StrUtil.isNotBlank(emp.getEmployeeCode())) {
                result = emp.getEmployeeCode();
                leaderType = "partCharge";
                if (currentUnit) {
                    if (result.equals(reEmpCode)) {
                        //去掉本人
                    } else {
                        i++;
                    }
                } else {
                    i++;
                }
                if (i >= level) {
                    break;
                }
            }
            currentUnit = false;
        }

        // End rules run only when an end type is configured and a leader was found.
        boolean queryFlag = StrUtil.isNotBlank(recursionUnitEndType) && StrUtil.isNotBlank(result);
        if (queryFlag) {
            boolean flag = false;
            switch (recursionUnitEndType) {
                // Type "0": the climb ends when the leader is the general manager returned by
                // orgUnitService.
                case "0":
                    String generalManager = orgUnitService.queryGeneralManager();
                    if (result.equals(generalManager)) {
                        flag = true;
                    }
                    break;
                // Type "1": the climb ends when the mapper returns any unit for which the leader
                // is part-charge.
                case "1":
                    List<HrOrgUnit> partChargeUnit = orgUnitMapper.queryPartChargeLevelOneDept(result);
                    if (CollUtil.isNotEmpty(partChargeUnit)) {
                        flag = true;
                    }
                    break;
                case "2":
                case "3":
                    // When the last step moved to a parent code, hrOrgUnit still holds the child
                    // unit, so the unit that actually produced the leader is reloaded before its
                    // parent and business type are read.
                    if (queryParent && StrUtil.isNotBlank(unitCode)) {
                        HrOrgUnit condition = new HrOrgUnit();
                        condition.setUnitCode(unitCode);
                        hrOrgUnit = orgUnitMapper.selectOne(condition);
                    }
                    //发起人部门等级为1、业务类型为0，且领导非本人
                    if ("1".equals(empOrgUnit.getDeptLevel()) && "0".equals(empOrgUnit.getBusinessType()) && !result.equals(reEmpCode)){
                        flag = true;
                        break;
                    }
                    // This checks the parent of the unit where the leader was found, and it
                    // applies only when that leader is a part-charge employee.
                    String parentUnitCode = hrOrgUnit.getParentCode();
                    if (StrUtil.isNotBlank(parentUnitCode)) {
                        HrOrgUnit condition = new HrOrgUnit();
                        condition.setUnitCode(parentUnitCode);
                        HrOrgUnit parentOrgUnit = orgUnitMapper.selectOne(condition);
                        //上级部门等级为1、业务类型为0，且当前领导为tl
                        if (parentOrgUnit != null && "1".equals(parentOrgUnit.getDeptLevel()) && "0".equals(parentOrgUnit.getBusinessType()) && "partCharge".equals(leaderType)) {
                            flag = true;
                            break;
                        }
                    }
                    // Type "3" adds the business-type-2 checks before the shared part-charge
                    // check, which both types "2" and "3" fall through to.
                    if ("3".equals(recursionUnitEndType) && "2".equals(hrOrgUnit.getBusinessType())){// 业务类型为2
                        if ("1".equals(hrOrgUnit.getDeptLevel()) && (result.equals(hrOrgUnit.getMainCharge())||result.equals(hrOrgUnit.getHostCode()))){//部门等级为1 且当前领导为主管
                            flag = true;
                            break;
                        }
                        List<HrOrgUnit> mainOrHostUnitList;
                        //当前领导为某个等级为1部门的主管
                        mainOrHostUnitList = orgUnitMapper.queryChargeAndHostOneDept(result);
                        if (CollUtil.isNotEmpty(mainOrHostUnitList)){
                            flag = true;
                            break;
                        }
                    }
                    //当前领导为某个等级为1部门的tl
                    List<HrOrgUnit> partChargeUnitList = orgUnitMapper.queryPartChargeLevelOneDept(result);
                    if (CollUtil.isNotEmpty(partChargeUnitList)){
                        flag = true;
                    }
                    break;
                default:
                    break;
            }

            // Other query types return the leader without touching the execution, so
            // recursionUnitEnd is set only while tasks are being created.
            if ("create_task".equals(ApprovalRule.QUERY_TYPE.get())) {
                if (flag) {
                    execution.setVariable("recursionUnitEnd", "Y");
                } else {
                    execution.setVariable("recursionUnitEnd", "N");
                }
            }
        }
        return result;
    }

    /**
     * 根据节点配置的职能主担编码查找职能主担人员
     *
     * @param functionAndDeptCode
     * @param processDefinitionKey
     * @return
     */
    @Override
    public List<String> queryByFunctionAndOrg(String functionAndDeptCode, String processDefinitionKey) {
        // The part before "#" is the node id. Only the first APPROVAL_CANDIDATE_RULE property is
        // inspected: the labelled breaks leave both loops once a FUNCTION_DEPT value is found, and
        // the plain break at the end stops after that property even without a match.
        String[] array = functionAndDeptCode.split("#");
        String nodeId = array[0];
        List<FormProperty> formPropertyList = extensionActivitiService.getNodeFormProperties(processDefinitionKey, nodeId);
        String mainFunctionCode = "";
        FormPropertyLoop:
        for (FormProperty formProperty : formPropertyList) {
            if (!"APPROVAL_CANDIDATE_RULE".equalsIgnoreCase(formProperty.getId())) {
                continue;
            }
            List<FormValue> formValueList = formProperty.getFormValues();
            for (FormValue formValue : formValueList) {
                String id = formValue.getId();
                if (!id.equals("FUNCTION_DEPT")) {
                    continue;
                }
                // The value name holds JSON such as {"parameter":[{"mainFunctionCode":"X"}]}, and
                // only the first parameter entry is read; an empty array leaves the code blank.
                String paramsJson = formValue.getName();
                JSONObject jsonObject = JSONUtil.parseObj(paramsJson);
                JSONArray parameters = jsonObject.getJSONArray("parameter");
                if (parameters.isEmpty()) {
                    break FormPropertyLoop;
                }
                JSONObject config = (JSONObject) parameters.get(0);
                mainFunctionCode = (String) config.get("mainFunctionCode", String.class);
                break FormPropertyLoop;
            }
            break;
        }
        // A blank code makes the shared lookup derive it from the node id instead.
        return queryByFunctionAndOrgWithFlag(functionAndDeptCode, false, mainFunctionCode);
    }

    @Override
    public List<String> queryByFunctionAndOrg(String functionAndDeptCode, DelegateExecution execution) {
        // A blank business type or "lcp_dept" means owners are looked up by org unit; any other
        // type is resolved through the function-business service, with functionAndDeptCode passed
        // as the business code.
        String mainFunctionCode = (String) execution.getVariableLocal("_mainFunctionCode", String.class);
        String mainFunctionBusinessType = (String) execution.getVariableLocal("_mainFunctionBusinessType", String.class);
        if (StrUtil.isBlank(mainFunctionBusinessType) || mainFunctionBusinessType.equals("lcp_dept")) {
            return queryByFunctionAndOrgWithFlag(functionAndDeptCode, false, mainFunctionCode);
        } else {
            return queryByFunctionAndBusinessType(mainFunctionCode, mainFunctionBusinessType, functionAndDeptCode);
        }
    }

    /**
     * 抄送职能主担
     * @param functionAndDeptCode
     * @param mainFunctionCode
     * @return
     */
    @Override
    public List<String> queryCcByFunctionAndOrg(String functionAndDeptCode, String mainFunctionCode) {
        // In CC mode the code is never derived from the node and no parent units are climbed, so
        // only owners of the exact department are returned.
        return queryByFunctionAndOrgWithFlag(functionAndDeptCode, true, mainFunctionCode);
    }

    /**
     * 获取该节点下审批站人
     * @param functionAndDeptCode
     * @param mainFunctionCode
     * @return
     */
    @Override
    public List<String> queryNonCcByFunctionAndOrg(String functionAndDeptCode, String mainFunctionCode) {
        return queryByFunctionAndOrgWithFlag(functionAndDeptCode, false, mainFunctionCode);
    }

    /**
     * Accepts "taskKey#deptCode" or a bare "deptCode". For example, "node1#D100" gives key node1
     * and dept D100, and "D100" uses D100 for both. "node1#" splits to a single element and is
     * rejected.
     */
    private List<String> queryByFunctionAndOrgWithFlag(String functionAndDeptCode, boolean isCc, String mainFunctionCode) {
        if(StrUtil.isBlank(functionAndDeptCode)) {
            throw new RuntimeException("职能主担流程变量设置为空，请联系管理员！");
        }
        List<String> empNoList = new ArrayList<>();
        String[] arrary = functionAndDeptCode.split("#");
        String currentTaskKey = arrary[0];
        final String deptCode;
        if (functionAndDeptCode.contains("#")) {
            if (arrary.length < 2) {
                throw new RuntimeException("职能主担流程变量设置错误，请联系管理员！");
            }
            deptCode = arrary[1];
        } else {
            deptCode = arrary[0];
        }

        // A numeric first part with no function code is read as a process instance id. The key
        // comes from the first node detail row, the process definition from the earliest-ending
        // historic user task, and the key is then replaced by the target of that user task's first
        // outgoing flow.
        if (org.apache.commons.lang.StringUtils.isNumeric(arrary[0]) && StrUtil.isBlank(mainFunctionCode)) {
            // 按流程实例id查找当前节点的下一个用户任务key
            List<ActivitiNodeVo> taskList = extensionActivitiMapper.getNodeDetailByProcId(arrary[0]);
            currentTaskKey = taskList.get(0).getNodeId();
            List<HistoricActivityInstance> historicActivityInstanceList = historyService.createHistoricActivityInstanceQuery()
                    .processInstanceId(arrary[0])
                    .activityType("userTask")
                    .orderByHistoricActivityInstanceEndTime()
                    .asc()
                    .list();
            String processDefinitionId = historicActivityInstanceList.get(0).getProcessDefinitionId();
            BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinitionId);
            Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
            for (FlowElement flowElement : flowElements) {
                if (flowElement instanceof UserTask) {
                    UserTask userTask = (UserTask) flowElement;
                    if (userTask.getId().equalsIgnoreCase(currentTaskKey)) {
                        currentTaskKey = userTask.getOutgoingFlows().get(0).getTargetRef();
                        break;
                    }
                }
            }
        }

        // For approval lookups without a code, the first WflMainFunction row configured for the
        // node supplies it; with no row, the result is an empty list.
        if (!isCc && StrUtil.isBlank(mainFunctionCode)) {
            WflMainFunction dto = new WflMainFunction();
            dto.setNodeId(currentTaskKey);
            List<WflMainFunction> dtoList = wflMainFunctionMapper.select(dto);
            if (dtoList.isEmpty()) {
                return empNoList;
            }
            mainFunctionCode = dtoList.get(0).getMainFunctionCode();
        }
        List<WflFuctionDeptEmp> list;

        list = wflFuctionDeptEmpMapper.queryByFunctionAndOrg(mainFunctionCode, deptCode);

        // 最多向上查询十级部门
        int i = 10;
        String currentUnitCode = deptCode;
        // Enabled company codes are loaded only when the first lookup finds nobody, because they
        // serve solely as the stop point for the climb below.
        List<String> companyCodes = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) {
            Company company  =new Company();
            company.setEnabledFlag("Y");
            List<Company> companyList = companyMapper.select(company);
            companyCodes = companyList.stream().map(Company::getCompanyCode).collect(Collectors.toList());
        }

        // Climbs toward the root: for example, no owners at D100 leads to a query of its parent
        // D10, and the loop stops as soon as owners appear. It also stops when the unit is not
        // found, the unit is an enabled company, the parent code is blank, or ten steps are used.
        while (!isCc && CollectionUtil.isEmpty(list) && i > 0) {
            i--;
            List<String> unitCodes = new ArrayList<>(1);
            unitCodes.add(currentUnitCode);
            List<HrOrgUnit> hrOrgUnitList = orgUnitMapper.queryUnitsByCodes(unitCodes);
            if (CollUtil.isEmpty(hrOrgUnitList)) {
                break;
            }
            String parentCode = hrOrgUnitList.get(0).getParentCode();
            // This check comes after the unit is loaded and before its parent is queried, so a
            // company-level unit is the last one searched.
            if (companyCodes.contains(currentUnitCode)) {
                break;
            }
            if (CollectionUtil.isNotEmpty(hrOrgUnitList) && org.apache.commons.lang3.StringUtils.isNotBlank(parentCode)) {
                list = wflFuctionDeptEmpMapper.queryByFunctionAndOrg(mainFunctionCode, parentCode);
                currentUnitCode = parentCode;
            } else {
                break;
            }

        }
        if(list == null || list.size() < 1) {
            return empNoList;
        }
        // Codes keep the mapper's order, and duplicates are not removed.
        for (WflFuctionDeptEmp emp : list) {
            empNoList.add(emp.getEmpCode());
        }
        return empNoList;
    }

    /**
     * Delegates to the function-business service and only logs when the result is empty; the list
     * returned is the one from the second call.
     */
    private List<String> queryByFunctionAndBusinessType(String functionCode, String businessType, String businessCode) {
        List<String> list = wflFunctionBusinessService.queryByFunctionAndBusiness(functionCode, businessType, businessCode);
        if (CollUtil.isEmpty(list)) {
            log.error(StrUtil.format("查询业务类型为{}的职能主担为空[职能主担编码#{}][业务编码#{}]", businessType, functionCode, businessCode));
        }
        return wflFunctionBusinessService.queryByFunctionAndBusiness(functionCode, businessType, businessCode);
    }

    @Override
    public String getEmployeeCode(String employeeCode) {
        // Identity mapping: the rule's argument is itself the approver's employee code.
        return employeeCode;
    }

    @Override
    public List<String> getPositionEmp(String positionCode) {
        // Returns the codes of every employee the mapper finds for the position, in mapper order.
        return employeeMapper.selectByPostionCode(positionCode).stream().map(t -> t.getEmployeeCode()).collect(Collectors.toList());
    }

    @Override
    public List<String> getRoleEmp(String roleCode) {
        List<Employee> employees = employeeMapper.selectByRoleCode(roleCode);
        return employees.stream().map(t -> t.getEmployeeCode()).collect(Collectors.toList());
    }

    @Override
    public List<String> queryPersonEmp(Long processInstanceId) {
        // Only the first APPOINTED_EMPLOYEE row for the process is used. Its value is
        // comma-separated, so "E1,E2" yields [E1, E2] in a fixed-size list from Arrays.asList.
        WflNextNodePerson dto = new WflNextNodePerson();
        dto.setPrcId(processInstanceId);
        dto.setType("APPOINTED_EMPLOYEE");
        List<WflNextNodePerson> list = wflNextNodePersonMapper.select(dto);
        if(list != null && list.size() >= 1) {
            return Arrays.asList(list.get(0).getValue().split(","));
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> queryPositionEmp(Long processInstanceId) {
        WflNextNodePerson dto = new WflNextNodePerson();
        dto.setPrcId(processInstanceId);
        dto.setType("APPOINTED_POSITION");
        List<WflNextNodePerson> list = wflNextNodePersonMapper.select(dto);
        if(list != null && list.size() >= 1) {
            // The stored comma list of position codes is turned into a quoted list by splicingStr
            // before it reaches the mapper.
            List<Employee> employees = employeeMapper.selectByPostionCodeList(splicingStr(list.get(0).getValue()));
            return employees.stream().map(t -> t.getEmployeeCode()).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> queryRoleEmp(Long processInstanceId) {
        WflNextNodePerson dto = new WflNextNodePerson();
        dto.setPrcId(processInstanceId);
        dto.setType("APPOINTED_ROLE");
        List<WflNextNodePerson> list = wflNextNodePersonMapper.select(dto);
        if(list != null && list.size() >= 1) {
            // Same as queryPositionEmp, but the stored value holds role codes.
            List<Employee> employees = employeeMapper.selectByRoleCodeList(splicingStr(list.get(0).getValue()));
            return employees.stream().map(t -> t.getEmployeeCode()).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Quotes each comma-separated code: "a,b,c" becomes "'a','b','c'" and "a" becomes "'a'". A
     * null or empty value is returned unchanged.
     */
    private String splicingStr(String value) {
        if(StringUtils.isEmpty(value)) {
            return value;
        }
        String str = "";
        String[] array = value.split(",");
        if(array.length == 1) {
           return "'" + value + "'";
        }
        for(int i = 0; i < array.length; i++) {
            if(i == 0) {
                str = "'" + array[i] + "',";
            } else if(i == array.length - 1){
                str = str + "'" + array[i] + "'";
            } else {
                str = str + "'" + array[i] + "',";
            }
        }
        return str;
    }

    @Override
    public String getDirector(String employeeCode) {
        // Duplicate codes are merged through the HashSet, so the comma-joined order is not
        // defined. For example, directors [E1, E2, E1] give "E1,E2" in some order; with no
        // director the result is ADMIN.
        List<Employee> director = employeeMapper.getDirector(employeeCode);
        if (director == null || director.isEmpty()) {
            return "ADMIN";
        } else {
            Set<String> directorCode = new HashSet<>();
            for (Employee employee : director) {
                directorCode.add(employee.getEmployeeCode());
            }
            return StringUtils.collectionToCommaDelimitedString(directorCode);
        }
    }

    /**
     * 用户始终视为属于用户组
     *
     * @param userId 用户
     * @param groupId 用户组
     * @return true
     */
    @Override
    public boolean isMemberOfGroup(String userId, String groupId) {
        return true;
    }

    /**
     * 获取角色或用户组的名称
     * 
     * @param groupId 用户组
     * @return 名称
     */
    @Override
    public String getGroupName(String groupId) {
        // The group id is treated as a position code; an unknown code is returned as its own name.
        Position pos = positionMapper.getPositionByCode(groupId);
        if (pos == null) {
            return groupId;
        }
        return pos.getName();
    }

    /**
     * 获取用户的名称
     * 
     * @param userId
     * @return 名称
     */
    @Override
    public String getName(String userId) {
        // The name is the first name of the Activiti user built from the HR employee.
        return getEmployee(userId).getFirstName();
    }

    /**
     * 获取用户的邮箱
     * 
     * @param userId 用户
     * @return 邮箱
     */
    @Override
    public String getEmail(String userId) {
        return getEmployee(userId).getEmail();
    }

    @Override
    public UserEntity getEmployee(String employeeCode) {
        // Loads the HR employee by code and converts it into an Activiti UserEntity through
        // ActivitiUtils, which getName and getEmail both rely on.
        return ActivitiUtils.toActivitiUser(employeeMapper.queryByCode(employeeCode));
    }

    /**
     * 获取动态类的BeanName
     * 
     * @return
     */
    public String getBeanName() {
        return "empService";
    }
    
    @Override
    public void contextInitialized(ApplicationContext applicationContext) {
        // Assigns the fields that are not autowired; the extension service is looked up by its
        // implementation class rather than by its interface.
        this.employeeAssignMapper = applicationContext.getBean(EmployeeAssignMapper.class);
        this.orgUnitMapper = applicationContext.getBean(OrgUnitMapper.class);
        this.repositoryService = applicationContext.getBean(RepositoryService.class);
        this.historyService = applicationContext.getBean(HistoryService.class);
        this.extensionActivitiService = applicationContext.getBean(ExtensionActivitiServiceImpl.class);
    }

    static {
        // Level 0 shares rank 1 for both leader types. From level 1 on, each level takes two
        // consecutive ranks: part-charge first, then main, ending at 5-main with 11.
        DEPT_LEVEL_REVERSE_MAP.put("0-part", "1");
        DEPT_LEVEL_REVERSE_MAP.put("0-main", "1");
        DEPT_LEVEL_REVERSE_MAP.put("1-part", "2");
        DEPT_LEVEL_REVERSE_MAP.put("1-main", "3");
        DEPT_LEVEL_REVERSE_MAP.put("2-part", "4");
        DEPT_LEVEL_REVERSE_MAP.put("2-main", "5");
        DEPT_LEVEL_REVERSE_MAP.put("3-part", "6");
        DEPT_LEVEL_REVERSE_MAP.put("3-main", "7");
        DEPT_LEVEL_REVERSE_MAP.put("4-part", "8");
        DEPT_LEVEL_REVERSE_MAP.put("4-main", "9");
        DEPT_LEVEL_REVERSE_MAP.put("5-part", "10");
        DEPT_LEVEL_REVERSE_MAP.put("5-main", "11");
    }
}
