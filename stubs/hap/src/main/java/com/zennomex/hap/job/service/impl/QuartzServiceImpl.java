/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job.service.impl;

import com.zennomex.hap.job.dto.JobCreateDto;
import com.zennomex.hap.job.dto.JobData;
import com.zennomex.hap.job.exception.JobException;
import com.zennomex.hap.job.service.IQuartzService;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Creates jobs on the app's Quartz scheduler. */
@Service
public class QuartzServiceImpl implements IQuartzService {

    @Autowired
    private Scheduler scheduler;

    @Override
    @SuppressWarnings("unchecked")
    public void createJob(JobCreateDto dto) throws JobException, SchedulerException, ClassNotFoundException {
        Class<?> jobClass = Class.forName(dto.getJobClassName());
        if (!Job.class.isAssignableFrom(jobClass)) {
            throw new JobException("job.error", "job.class.not.job", new Object[]{dto.getJobClassName()});
        }
        JobBuilder jobBuilder = JobBuilder.newJob((Class<? extends Job>) jobClass)
                .withIdentity(dto.getJobName(), dto.getJobGroup()).withDescription(dto.getDescription());
        if (dto.getJobDatas() != null) {
            for (JobData data : dto.getJobDatas()) {
                jobBuilder.usingJobData(data.getName(), data.getValue());
            }
        }
        JobDetail jobDetail = jobBuilder.build();
        TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger()
                .withIdentity(dto.getTriggerName(), dto.getTriggerGroup()).withPriority(dto.getPriority());
        triggerBuilder.startAt(dto.getStartTime() > 0 ? new Date(dto.getStartTime()) : new Date());
        if (dto.getEndTime() > 0) {
            triggerBuilder.endAt(new Date(dto.getEndTime()));
        }
        if (!"SIMPLE".equalsIgnoreCase(dto.getTriggerType())) {
            throw new JobException("job.error", "job.trigger.type.unsupported", new Object[]{dto.getTriggerType()});
        }
        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule()
                .withRepeatCount(Integer.parseInt(dto.getRepeatCount()))
                .withIntervalInSeconds(Integer.parseInt(dto.getRepeatInterval()));
        scheduler.scheduleJob(jobDetail, triggerBuilder.withSchedule(schedule).build());
    }
}
