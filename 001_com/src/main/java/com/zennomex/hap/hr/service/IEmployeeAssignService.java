package com.zennomex.hap.hr.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

/**
 * @Description:员工配置项处理
 */
public interface IEmployeeAssignService extends IBaseService<EmployeeAssign>, ProxySelf<IEmployeeAssignService> {

    /**
     * 分页查询
     * @param request
     * @param employeeId
     * @param page
     * @param pagesize
     * @return
     */
    List<EmployeeAssign> selectByEmployeeId(IRequest request, Long employeeId, int page, int pagesize);

    /**
     * Returns the company id tied to the employee's assignment. No implementation of this is
     * shown, so callers should be ready for a null when the employee has no assignment.
     */
    Long getCompanyByEmployeeId(Long employeeId);

    /**
     * 查询用户
     * @param employeeCode
     * @param employeeName
     * @param unitCode
     * @param positionCode
     * @return
     */
    List<EmployeeAssign> selectByEmployeeParams(String employeeCode,String employeeName,String unitCode,String positionCode);

    /**
     * 根据工号查询主部门
     * @param employeeCode
     * @return
     */
    List<EmployeeAssign> selectByEmployeeCode(String employeeCode);
}
