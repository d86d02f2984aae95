/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * A Quartz job whose work is {@link #safeExecute} (borrowed minimal version).
 */
public abstract class AbstractJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            safeExecute(context);
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }

    public abstract void safeExecute(JobExecutionContext context) throws Exception;
}
