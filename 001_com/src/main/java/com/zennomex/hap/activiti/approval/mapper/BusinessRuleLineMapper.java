/*
 * Data access for business rule lines: inherited generic operations plus a lookup by business rule
 * IDs passed as strings.
 */
package com.zennomex.hap.activiti.approval.mapper;

import com.zennomex.hap.activiti.approval.dto.BusinessRuleLine;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BusinessRuleLineMapper extends Mapper<BusinessRuleLine>{

	List<BusinessRuleLine> selectByBusinessRuleIdList(@Param(value="businessRuleIdList")List<String> businessRuleIdList);

}
