/*
 * Once the application context has refreshed, registers two Quartz jobs with the shared scheduler,
 * each repeating forever at its configured number of minutes. A job whose key the scheduler
 * already holds is skipped, so the stored interval is kept across restarts even if the property
 * changes.
 */
package com.elteto.lcp.config;

import com.elteto.lcp.activiti.components.RetryProcessSyncData;
import com.elteto.lcp.notify.jobs.SyncNotifyJob;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;

/**
 * 启动时登记流程数据重发任务 RetryProcessSyncData（每 wfl.retry.sync.minutes 分钟一次）和流程消息同步任务 SyncNotifyJob
 * （每 notify.sync.minutes 分钟一次），用 QuartzConfig 的 Scheduler。
 */
@Configuration
public class WflJobConfig {

    private static final JobKey RETRY_JOB = JobKey.jobKey("RetryProcessSyncData", "lcp_wfl");

    /**
     * Public, unlike the retry key, so the notify job can be addressed by its key from other
     * classes.
     */
    public static final JobKey SYNC_NOTIFY_JOB = JobKey.jobKey("SyncNotifyJob", "lcp_notify");

    @Value("${wfl.retry.sync.minutes}")
    private int retryMinutes;

    @Value("${notify.sync.minutes}")
    private int syncNotifyMinutes;

    private final Scheduler quartz;

    public WflJobConfig(Scheduler quartz) {
        this.quartz = quartz;
    }

    /**
     * ContextRefreshedEvent can fire more than once, for example on a context refresh; the
     * existence check makes a repeat call a no-op.
     */
    @EventListener(ContextRefreshedEvent.class)
    public void scheduleJobs() throws SchedulerException {
        schedule(quartz, RetryProcessSyncData.class, RETRY_JOB, retryMinutes);
        schedule(quartz, SyncNotifyJob.class, SYNC_NOTIFY_JOB, syncNotifyMinutes);
    }

    private static void schedule(Scheduler quartz, Class<? extends Job> jobClass, JobKey key, int minutes) throws SchedulerException {
        if (quartz.checkExists(key)) {
            return;
        }
        // storeDurably keeps the job definition even at a moment when no trigger points at it.
        JobDetail job = JobBuilder.newJob(jobClass).withIdentity(key).storeDurably().build();
        // The trigger reuses the job's name and group. With minutes = 5, it fires at once and then
        // every five minutes.
        quartz.scheduleJob(job, TriggerBuilder.newTrigger().forJob(job).withIdentity(key.getName(), key.getGroup())
                .withSchedule(SimpleScheduleBuilder.repeatMinutelyForever(minutes)).startNow().build());
    }
}
