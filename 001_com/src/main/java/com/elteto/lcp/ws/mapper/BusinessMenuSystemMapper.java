/*
 * MyBatis mapper for BusinessMenuSystem rows; besides the lookup by business menu code, its
 * inherited delete is what batchSubmit uses to clear a menu's systems.
 */
package com.elteto.lcp.ws.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.ws.dto.BusinessMenuSystem;

import java.util.List;

public interface BusinessMenuSystemMapper extends ExtensionMapper<BusinessMenuSystem> {
    
    //
    // 外部接口
    // ------------------------------------------------------------------------------
    public List<BusinessMenuSystem> queryByBusinessMenuCode(String businessMenuCode);
}
