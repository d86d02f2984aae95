/*
 * MyBatis mapper for Position that adds, beside the generic methods, lookups by an employee number
 * or a position code and a filtered select.
 */
package com.zennomex.hap.hr.mapper;

import com.zennomex.hap.hr.dto.Position;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

public interface PositionMapper extends Mapper<Position>{

	List<Position> getPositionByEmployeeCode(String employeeNumber);

	Position getPositionByCode(String position);

	List<Position> selectAllPosition(Position variables);
	
	

}
