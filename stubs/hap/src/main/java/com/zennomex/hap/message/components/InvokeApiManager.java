/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.components;

import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;
import com.zennomex.hap.api.logs.dto.ApiInvokeRecordDetails;
import com.zennomex.hap.api.logs.mapper.ApiInvokeRecordDetailsMapper;
import com.zennomex.hap.api.logs.mapper.ApiInvokeRecordMapper;
import com.zennomex.hap.message.IMessageConsumer;
import com.zennomex.hap.message.QueueMonitor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Consumer of the {@code api_invoke} queue: each gateway invoke record HapEnhanceFilter publishes becomes a
 * {@code sys_api_invoke_record} row with its details row; {@link #selectById} reads them back (the controller reaches it
 * through {@link #getInvokeApiStrategy()}, which answers this manager).
 */
@Component
@QueueMonitor(queue = "api_invoke")
public class InvokeApiManager implements IMessageConsumer<ApiInvokeRecord> {

    @Autowired
    private ApiInvokeRecordMapper recordMapper;

    @Autowired
    private ApiInvokeRecordDetailsMapper detailsMapper;

    public InvokeApiManager getInvokeApiStrategy() {
        return this;
    }

    @Override
    public void onMessage(ApiInvokeRecord message, String queue) {
        save(message);
    }

    public void save(ApiInvokeRecord record) {
        record.setRecordId(null);
        recordMapper.insertSelective(record);
        ApiInvokeRecordDetails details = record.getApiInvokeRecordDetails();
        details.setRecordDetailsId(null);
        details.setRecordId(record.getRecordId());
        detailsMapper.insertSelective(details);
    }

    /** The record {@code recordId} with its details (empty when absent). */
    public List<ApiInvokeRecord> selectById(Long recordId) {
        List<ApiInvokeRecord> result = new ArrayList<>();
        ApiInvokeRecord condition = new ApiInvokeRecord();
        condition.setRecordId(recordId);
        ApiInvokeRecord record = recordMapper.selectByPrimaryKey(condition);
        if (record != null) {
            ApiInvokeRecordDetails detailsCondition = new ApiInvokeRecordDetails();
            detailsCondition.setRecordId(recordId);
            ApiInvokeRecordDetails details = detailsMapper.selectOne(detailsCondition);
            if (details != null) {
                record.setApiInvokeRecordDetails(details);
            }
            result.add(record);
        }
        return result;
    }
}
