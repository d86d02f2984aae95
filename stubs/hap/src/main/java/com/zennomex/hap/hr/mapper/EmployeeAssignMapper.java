/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.mapper;

import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.mybatis.common.Mapper;

/**
 * Employee assignments (borrowed minimal version).
 */
public interface EmployeeAssignMapper extends Mapper<EmployeeAssign> {
}
