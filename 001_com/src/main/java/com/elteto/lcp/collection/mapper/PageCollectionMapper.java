/*
 * Adds a filtered list query to the generic extension mapper for page collection rows.
 */
package com.elteto.lcp.collection.mapper;

import com.elteto.lcp.collection.dto.PageCollection;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface PageCollectionMapper extends ExtensionMapper<PageCollection> {

    List<PageCollection> queryList(PageCollection pageCollection);

}
