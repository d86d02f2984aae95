/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.mapper;

import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

public interface EmployeeAssignMapper extends Mapper<EmployeeAssign> {

    /** Enabled in-job primary assignments. */
    List<EmployeeAssign> selectPrimaryUnitInfo();

    /** Enabled in-job non-primary assignments. */
    List<EmployeeAssign> selectNotPrimaryUnitInfo();
}
