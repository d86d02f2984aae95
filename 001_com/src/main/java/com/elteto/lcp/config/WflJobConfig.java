package com.elteto.lcp.config;

import com.elteto.lcp.activiti.components.RetryProcessSyncData;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;

/**
 * 启动时登记流程数据重发任务 RetryProcessSyncData（每 wfl.retry.sync.minutes 分钟一次），需要容器中的 Quartz Scheduler。
 */
@Configuration
public class WflJobConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(WflJobConfig.class);

    private static final JobKey RETRY_JOB = JobKey.jobKey("RetryProcessSyncData", "lcp_wfl");

    @Value("${wfl.retry.sync.minutes:5}")
    private int retryMinutes;

    private final ObjectProvider<Scheduler> scheduler;

    public WflJobConfig(ObjectProvider<Scheduler> scheduler) {
        this.scheduler = scheduler;
    }

    @EventListener(ContextRefreshedEvent.class)
    public void scheduleRetryProcessSyncData() throws SchedulerException {
        Scheduler quartz = scheduler.getIfAvailable();
        if (quartz == null) {
            LOGGER.warn("No Quartz scheduler: RetryProcessSyncData is not scheduled");
            return;
        }
        if (quartz.checkExists(RETRY_JOB)) {
            return;
        }
        JobDetail job = JobBuilder.newJob(RetryProcessSyncData.class).withIdentity(RETRY_JOB).storeDurably().build();
        quartz.scheduleJob(job, TriggerBuilder.newTrigger().forJob(job).withIdentity(RETRY_JOB.getName(), RETRY_JOB.getGroup())
                .withSchedule(SimpleScheduleBuilder.repeatMinutelyForever(retryMinutes)).startNow().build());
    }
}
