/*
 * Declares page collection operations on top of the generic extension base service: listing the
 * user's collected pages, and saving one record while returning the refreshed list. ProxySelf
 * supplies the self() accessor the implementation calls.
 */
package com.elteto.lcp.collection.service;

import com.elteto.lcp.collection.dto.PageCollection;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

/**
 * <p>收藏模型dto服务
 */
public interface IPageCollectionService extends IExtensionBaseService<PageCollection>, ProxySelf<IPageCollectionService> {

    List<PageCollection> queryList(IRequest requestCtx, PageCollection pageCollection);

    ResponseData collect(IRequest requestCtx, PageCollection pageCollection);

}
