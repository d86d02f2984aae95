/*
 * MyBatis mapper for WflFuctionDeptEmp records, adding lookups by function and department and a
 * delete of one employee from one function-department.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflFuctionDeptEmp;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface WflFuctionDeptEmpMapper extends ExtensionMapper<WflFuctionDeptEmp> {
    /**
     * The Java parameter is called deptName, but it is bound as deptCode, so the statement sees it
     * only under that name.
     */
    List<WflFuctionDeptEmp> queryByFunctionAndOrg(
        @Param("functionCode")  String functionCode, @Param("deptCode")  String deptName);

    /**
     * The Java parameter empId is bound as empCode.
     */
    void deleteByEmpAndDeptId(@Param("wflFuctionDeptId") Long wflFuctionDeptId,@Param("empCode") String empId);

    List<WflFuctionDeptEmp> queryByFunctionDeptIdList(@Param("functionDeptId")List<String> ids);
}
