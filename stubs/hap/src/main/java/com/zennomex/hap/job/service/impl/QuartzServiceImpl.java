/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job.service.impl;

import com.zennomex.hap.job.dto.JobCreateDto;
import com.zennomex.hap.job.dto.JobData;
import com.zennomex.hap.job.exception.JobException;
import com.zennomex.hap.job.service.IQuartzService;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Creates jobs on the Quartz scheduler (JDBC store) with a SIMPLE trigger.
 */
@Service
public class QuartzServiceImpl implements IQuartzService {

    @Autowired
    private Scheduler scheduler;

    @Override
    public void createJob(JobCreateDto dto) throws SchedulerException, ClassNotFoundException, JobException {
        Class<?> jobClass = Class.forName(dto.getJobClassName());
        if (!Job.class.isAssignableFrom(jobClass)) {
            throw new JobException(dto.getJobClassName() + " is not a job");
        }
        JobDataMap data = new JobDataMap();
        if (dto.getJobDatas() != null) {
            for (JobData jobData : dto.getJobDatas()) {
                if (!BaseDTO.STATUS_DELETE.equals(jobData.get__status())) {
                    data.put(jobData.getName(), jobData.getValue());
                }
            }
        }
        @SuppressWarnings("unchecked")
        JobDetail jobDetail = JobBuilder.newJob((Class<? extends Job>) jobClass).withIdentity(dto.getJobName(), dto.getJobGroup())
                .withDescription(dto.getDescription()).usingJobData(data).build();
        TriggerBuilder<Trigger> trigger = TriggerBuilder.newTrigger().withIdentity(dto.getTriggerName(), dto.getTriggerGroup())
                .withPriority(dto.getPriority()).startAt(dto.getStartTime() > 0 ? new Date(dto.getStartTime()) : new Date());
        if (dto.getEndTime() > 0 && dto.getEndTime() > dto.getStartTime()) {
            trigger.endAt(new Date(dto.getEndTime()));
        }
        if ("SIMPLE".equalsIgnoreCase(dto.getTriggerType())) {
            SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule()
                    .withRepeatCount(Integer.parseInt(StringUtils.defaultIfBlank(dto.getRepeatCount(), "0")))
                    .withIntervalInSeconds(Integer.parseInt(StringUtils.defaultIfBlank(dto.getRepeatInterval(), "0")));
            trigger.withSchedule(schedule);
        } else {
            throw new JobException("unknown trigger type " + dto.getTriggerType());
        }
        scheduler.scheduleJob(jobDetail, trigger.build());
    }
}
