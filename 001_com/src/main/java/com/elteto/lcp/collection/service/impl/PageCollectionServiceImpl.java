/*
 * Implements the page collection service. queryList replaces the filter's employee code with the
 * current user name and delegates to the mapper. collect resolves a placeholder system code and
 * picks insert or update by whether an id is present. It saves through self().batchUpdate and then
 * re-reads the list. The class-level transaction rolls back on any Exception.
 */
package com.elteto.lcp.collection.service.impl;

import com.elteto.lcp.collection.dto.PageCollection;
import com.elteto.lcp.collection.mapper.PageCollectionMapper;
import com.elteto.lcp.collection.service.IPageCollectionService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>收藏模型dto服务实现
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class PageCollectionServiceImpl extends ExtensionBaseServiceImpl<PageCollection> implements IPageCollectionService {

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    
    @Autowired
    private PageCollectionMapper collectionMapper;
    
    /**
     * Read from the sys.code property and substituted when a client sends the literal
     * "currentSystem".
     */
    @Value("${sys.code}")
    private String sysCode;
    
    @Override
    public List<PageCollection> queryList(IRequest requestCtx, PageCollection pageCollection) {
        // Any employee code the caller set is overwritten, so the filter always carries the
        // requesting user's name.
        pageCollection.setEmployeeCode(requestCtx.getUserName());
        return collectionMapper.queryList(pageCollection);
    }
    @Override
    public ResponseData collect(IRequest requestCtx, PageCollection pageCollection) {
        if("currentSystem".equals(pageCollection.getSysCode())) {
            pageCollection.setSysCode(sysCode);
        }
        // Without an id the record is new: it gets a snowflake id and the current user as owner,
        // and is marked "add". With an id it is marked "update" and its employee code is left as
        // sent.
        if(pageCollection.getId()==null) {
            pageCollection.setId(primaryKeyService.generateSnowId());
            pageCollection.setEmployeeCode(requestCtx.getUserName());
            pageCollection.set__status("add");
        }else {
            pageCollection.set__status("update");
        }
        // batchUpdate takes a list, so the single record is wrapped in a one-element list.
        self().batchUpdate(requestCtx, Collections.singletonList(pageCollection));
        
        ResponseData responseData = new ResponseData();
        //查询全部的
        responseData.setRows(self().queryList(requestCtx, new PageCollection()));
        // The returned row is the record as saved, including any id generated above.
        responseData.setRow(pageCollection);
        return responseData;
    }

    
}
