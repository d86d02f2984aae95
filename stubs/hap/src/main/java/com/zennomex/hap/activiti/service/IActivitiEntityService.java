/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.service;

import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.impl.persistence.entity.UserEntity;

/**
 * Assignee resolution for BPMN expressions and the engine's identity questions.
 */
public interface IActivitiEntityService {

    String getDeptDirector(String employeeCode);

    String getParDeptDirector(String employeeCode);

    String queryPartPerson(String employeeCode);

    String getDirectorByDept(String dirDeptCode);

    String getParDirectorByDept(String parDirDeptCode);

    String getPartDirectorByDept(String partDirDeptCode);

    String getRecursionDeptDirectorByType(DelegateExecution execution);

    String getRecursionDeptDirector(String reEmpCode, DelegateExecution execution);

    List<String> queryByFunctionAndOrg(String functionAndDeptCode, String processDefinitionKey);

    List<String> queryByFunctionAndOrg(String functionAndDeptCode, DelegateExecution execution);

    List<String> queryCcByFunctionAndOrg(String functionAndDeptCode, String mainFunctionCode);

    List<String> queryNonCcByFunctionAndOrg(String functionAndDeptCode, String mainFunctionCode);

    String getEmployeeCode(String employeeCode);

    List<String> getPositionEmp(String positionCode);

    List<String> getRoleEmp(String roleCode);

    List<String> queryPersonEmp(Long processInstanceId);

    List<String> queryPositionEmp(Long processInstanceId);

    List<String> queryRoleEmp(Long processInstanceId);

    String getDirector(String employeeCode);

    boolean isMemberOfGroup(String userId, String groupId);

    String getGroupName(String groupId);

    String getName(String userId);

    String getEmail(String userId);

    UserEntity getEmployee(String employeeCode);
}
