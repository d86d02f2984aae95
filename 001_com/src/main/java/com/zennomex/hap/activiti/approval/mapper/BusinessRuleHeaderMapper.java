/*
 * Data access for business rule headers: inherited generic operations, a single-header lookup by
 * code, and a lookup by an ID list.
 */
package com.zennomex.hap.activiti.approval.mapper;

import com.zennomex.hap.activiti.approval.dto.BusinessRuleHeader;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BusinessRuleHeaderMapper extends Mapper<BusinessRuleHeader>{
	
	BusinessRuleHeader selectByCode(String code);

	List<BusinessRuleHeader> selectByBusinessRuleIdList(@Param(value="businessRuleIdList") List<String> businessRuleIdList);

}
