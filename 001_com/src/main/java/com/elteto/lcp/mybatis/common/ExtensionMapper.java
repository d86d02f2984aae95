/*
 * Generic mapper type that adds nothing to the inherited Mapper contract.
 */
package com.elteto.lcp.mybatis.common;

import com.zennomex.hap.mybatis.common.Mapper;

public interface ExtensionMapper<T> extends Mapper<T> {
    //FIXME 如果mapper中有自定义方法，放在里面去
}
