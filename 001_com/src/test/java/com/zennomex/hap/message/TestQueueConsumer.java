package com.zennomex.hap.message;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Consumer of the queue "test_queue" for {@link QueueAndJobTest} (top level, so component scanning finds it).
 */
@Component
@QueueMonitor(queue = "test_queue")
public class TestQueueConsumer implements IMessageConsumer<Map<String, Object>> {

    @Override
    public void onMessage(Map<String, Object> message, String queue) {
        QueueAndJobTest.RECEIVED.add(new Object[]{message, queue});
    }
}
