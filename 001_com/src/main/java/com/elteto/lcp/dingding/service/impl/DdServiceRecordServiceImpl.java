/*
 * Lists stored DingTalk call records page by page and replays one of them. retry loads a record by
 * id, rebuilds the SDK request from the stored class name and JSON, and sends it again through
 * IDingDingService.execute. The retry note reaches execute through the shared ThreadLocal, not as
 * an argument.
 */
package com.elteto.lcp.dingding.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.dto.DdServiceRecord;
import com.elteto.lcp.dingding.mapper.DdServiceRecordMapper;
import com.elteto.lcp.dingding.service.IDdServiceRecordService;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 记录钉钉服务调用记录 服务实现类
 * </p>
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DdServiceRecordServiceImpl extends ExtensionBaseServiceImpl<DdServiceRecord> implements IDdServiceRecordService {

    @Autowired
    private DdServiceRecordMapper serviceRecordMapper;
    @Autowired
    private IDingDingService dingDingService;

    @Override
    public List<DdServiceRecord> selectRecordList(IRequest requestCtx, DdServiceRecord ddServiceRecord, int page, int pageSize) {
        // PageHelper applies the page to the next query on this thread, so startPage must come
        // directly before selectRecordList.
        PageHelper.startPage(page, pageSize);
        return serviceRecordMapper.selectRecordList(ddServiceRecord);
    }

    @Override
    public void retry(Long recordId) throws ClassNotFoundException {
        // A null id, an unknown id or a record without a request class each end the retry quietly,
        // with no DingTalk call.
        if (recordId == null) {
            return;
        }
        DdServiceRecord condition = new DdServiceRecord();
        condition.setId(recordId);
        // Reuses the list query with only the id set and takes the first row.
        List<DdServiceRecord> ddServiceRecordList = serviceRecordMapper.selectRecordList(condition);
        if (ddServiceRecordList.isEmpty()) {
            return;
        }
        DdServiceRecord serviceRecord = ddServiceRecordList.get(0);
        if (serviceRecord == null || StrUtil.isBlank(serviceRecord.getRequestClass())) {
            return;
        }
        String requestJson = serviceRecord.getRequestJson();
        TaobaoRequest<TaobaoResponse> taobaoRequest = null;
        // With blank request JSON, taobaoRequest stays null and execute is still called with null.
        if (StrUtil.isNotBlank(requestJson)) {
            // Class.forName throws ClassNotFoundException for an unknown stored class name, and
            // the exception reaches the caller.
            taobaoRequest = (TaobaoRequest<TaobaoResponse>) JSON.parseObject(requestJson, Class.forName(serviceRecord.getRequestClass()));
        }
        // The description is set on the ThreadLocal just before execute, so the new call record is
        // marked as a retry of this record, e.g. "[从记录42重试]" for id 42, and cleared after the call,
        // so later calls on this thread are not marked.
        IDingDingService.SERVICE_EXECUTE_DESCRIPTION.set(StrUtil.format("[从记录{}重试]", recordId));
        try {
            // Only the method and the request are passed, so the replay carries no record id or
            // source from the first call.
            dingDingService.execute(serviceRecord.getServiceUrl(), taobaoRequest);
        } finally {
            IDingDingService.SERVICE_EXECUTE_DESCRIPTION.remove();
        }
    }
}
