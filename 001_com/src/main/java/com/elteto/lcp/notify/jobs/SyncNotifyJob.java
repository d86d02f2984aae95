/*
 * Quartz job that runs notification message sync through the sync record service, using the
 * current time, but only when the portal.wfl.message.open property enables it.
 */
package com.elteto.lcp.notify.jobs;

import com.elteto.lcp.notify.service.INotifySyncRecordService;
import com.zennomex.hap.job.AbstractJob;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 同步消息通知job
 */
public class SyncNotifyJob extends AbstractJob {

    private Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    private INotifySyncRecordService syncRecordService;

    @Value("${portal.wfl.message.open}")
    private String wflMessageOpen;

    @Override
    public void safeExecute(JobExecutionContext context) throws Exception {

        // Only the exact value Y enables the job; y or any other value makes each run return at
        // once.
        if (!wflMessageOpen.equals("Y")) {
            return;
        }

        log.debug("========消息通知mq消息推送开始================");
        Date now = new Date();

        // Sync failures are logged and swallowed, so the run still completes normally.
        try {
            syncRecordService.syncNotifyMessage(now);
        } catch (Exception e) {
            log.error("消息通知推送消息异常：", e);
        }
    }

}
