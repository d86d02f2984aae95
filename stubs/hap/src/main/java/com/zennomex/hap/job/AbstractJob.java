/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Base of the Quartz jobs: {@link #execute} runs {@link #safeExecute} and reports any failure as a
 * JobExecutionException. Its @Autowired fields are set by the scheduler's job factory.
 */
public abstract class AbstractJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            safeExecute(context);
        } catch (JobExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }

    public abstract void safeExecute(JobExecutionContext context) throws Exception;
}
