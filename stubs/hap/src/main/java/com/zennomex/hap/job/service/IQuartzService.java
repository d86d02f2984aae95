/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job.service;

import com.zennomex.hap.job.dto.JobCreateDto;
import com.zennomex.hap.job.exception.JobException;

import org.quartz.SchedulerException;

public interface IQuartzService {

    void createJob(JobCreateDto jobCreateDto) throws JobException, SchedulerException, ClassNotFoundException;
}
