/*
 * Quartz job that sends one stored notification record. It reads the record id from the job data
 * map, loads that record, stamps the current time as its send time, and passes it to the record
 * service to send as is, with no request.
 */
package com.elteto.lcp.notify.jobs;

import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.service.INotifyMessageRecordService;
import com.zennomex.hap.job.AbstractJob;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 发送消息job
 */
public class SendNotifyJob extends AbstractJob {

    @Autowired
    private INotifyMessageRecordService recordService;

    @Autowired
    private INotifyMessageRecordService messageRecordService;

    @Override
    public void safeExecute(JobExecutionContext context) throws Exception {

        long recordId = context.getJobDetail().getJobDataMap().getLong("id");

        NotifyMessageRecord messageRecord = recordService.selectRecordById(recordId);
        messageRecord.setSendTime(new Date());

        // 消息内容已拼装完成，直接发送
        messageRecordService.sendMessageDirectly(messageRecord, null);
    }

}
