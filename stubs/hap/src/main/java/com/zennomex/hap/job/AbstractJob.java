/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's Quartz jobs: runs {@link #safeExecute} and hands any failure to Quartz as a job failure.
 */
public abstract class AbstractJob implements Job {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            safeExecute(context);
        } catch (JobExecutionException e) {
            throw e;
        } catch (Exception e) {
            logger.error("job {} failed", context.getJobDetail().getKey(), e);
            throw new JobExecutionException(e);
        }
    }

    public abstract void safeExecute(JobExecutionContext context) throws Exception;
}
