package com.zennomex.hap.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.job.AbstractJob;
import com.zennomex.hap.job.dto.JobCreateDto;
import com.zennomex.hap.job.dto.JobData;
import com.zennomex.hap.job.service.IQuartzService;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A message published on a queue reaches the queue's @QueueMonitor consumer as its message type; a job created
 * through IQuartzService fires with its autowired fields set.
 */
public class QueueAndJobTest extends AppTestBase {

    static final BlockingQueue<Object[]> RECEIVED = new ArrayBlockingQueue<>(10);

    public static class TestJob extends AbstractJob {
        @Autowired
        private IMessagePublisher publisher;

        @Override
        public void safeExecute(JobExecutionContext context) {
            RECEIVED.add(new Object[]{publisher, context.getMergedJobDataMap().getString("id")});
        }
    }

    @Autowired
    private IMessagePublisher publisher;

    @Autowired
    private IQuartzService quartzService;

    @Test
    public void publishedMessageReachesConsumer() throws Exception {
        RECEIVED.clear();
        publisher.message("test_queue", Collections.singletonMap("id", 42));
        Object[] got = RECEIVED.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals(42, ((Map<?, ?>) got[0]).get("id"));
        assertEquals("test_queue", got[1]);
    }

    @Test
    public void createdJobFiresWithAutowiredFields() throws Exception {
        RECEIVED.clear();
        JobCreateDto dto = new JobCreateDto();
        String name = "test" + System.nanoTime();
        dto.setJobClassName(TestJob.class.getName());
        dto.setJobName(name);
        dto.setJobGroup("TEST");
        dto.setTriggerName(name);
        dto.setTriggerGroup("TEST");
        dto.setStartTime(System.currentTimeMillis() + 500);
        dto.setEndTime(System.currentTimeMillis() + 500);
        dto.setTriggerType("SIMPLE");
        dto.setRepeatCount("0");
        dto.setRepeatInterval("120");
        JobData data = new JobData();
        data.setName("id");
        data.setValue("7");
        data.set__status("add");
        dto.setJobDatas(Collections.singletonList(data));
        quartzService.createJob(dto);
        Object[] got = RECEIVED.poll(20, TimeUnit.SECONDS);
        assertNotNull(got);
        assertSame(publisher, got[0]);
        assertEquals("7", got[1]);
    }
}
