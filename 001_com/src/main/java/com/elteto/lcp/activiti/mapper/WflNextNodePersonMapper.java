/*
 * MyBatis mapper for WflNextNodePerson that relies only on inherited generic Mapper operations.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflNextNodePerson;
import com.zennomex.hap.mybatis.common.Mapper;

public interface WflNextNodePersonMapper extends Mapper<WflNextNodePerson> {
}
