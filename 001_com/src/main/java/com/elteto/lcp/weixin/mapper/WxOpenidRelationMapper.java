/*
 * Maps openId relation records in MyBatis, adding single-record lookups by employee code, openId
 * or mobile to the inherited extension operations.
 */
package com.elteto.lcp.weixin.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.weixin.dto.WxOpenidRelation;

public interface WxOpenidRelationMapper extends ExtensionMapper<WxOpenidRelation> {
    
    WxOpenidRelation selectByEmployeeCode(String userName);
    
    WxOpenidRelation selectByOpenId(String openId);
    
    WxOpenidRelation selectByMobile(String mobile);

}
