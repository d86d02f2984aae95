/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennomex.hap.message.IMessageConsumer;
import com.zennomex.hap.message.QueueMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.core.ResolvableType;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Once the context has started, one thread per {@link QueueMonitor} bean takes the JSON messages off the right
 * end of its queue's Redis list (BRPOP; {@link MessagePublisherImpl} pushes on the left) and hands each, read as
 * the bean's message type, to {@link IMessageConsumer#onMessage}. The bean is called as it is (no proxy needed).
 */
@Component
public class QueueMonitorContainer implements SmartLifecycle {

    private static final Logger logger = LoggerFactory.getLogger(QueueMonitorContainer.class);

    private static final long IDLE_MILLIS = 200;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    private final List<Thread> threads = new ArrayList<>();

    private volatile boolean running;

    @Override
    public void start() {
        running = true;
        for (Map.Entry<String, Object> entry : applicationContext.getBeansWithAnnotation(QueueMonitor.class).entrySet()) {
            Object bean = entry.getValue();
            if (!(bean instanceof IMessageConsumer)) {
                continue;
            }
            String queue = applicationContext.findAnnotationOnBean(entry.getKey(), QueueMonitor.class).queue();
            Class<?> type = ResolvableType.forClass(AopUtils.getTargetClass(bean)).as(IMessageConsumer.class)
                    .getGeneric(0).resolve(Object.class);
            logger.info("queue {} is consumed by {} as {}", queue, entry.getKey(), type.getName());
            Thread thread = new Thread(() -> poll(queue, type, (IMessageConsumer<?>) bean), "queue-" + queue);
            thread.setDaemon(true);
            thread.start();
            threads.add(thread);
        }
    }

    @SuppressWarnings("unchecked")
    private void poll(String queue, Class<?> type, IMessageConsumer<?> consumer) {
        while (running) {
            String json;
            try {
                json = redisTemplate.opsForList().rightPop(queue);
            } catch (Exception e) {
                if (running) {
                    logger.warn("reading queue {} failed: {}", queue, e.getMessage());
                    sleep(1000);
                }
                continue;
            }
            if (json == null) {
                sleep(IDLE_MILLIS);
                continue;
            }
            try {
                Object message = type == String.class ? json : objectMapper.readValue(json, type);
                ((IMessageConsumer<Object>) consumer).onMessage(message, queue);
            } catch (Exception e) {
                logger.error("message of queue " + queue + " not handled: " + json, e);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void stop() {
        running = false;
        for (Thread thread : threads) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        threads.clear();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isAutoStartup() {
        return true;
    }

    @Override
    public void stop(Runnable callback) {
        stop();
        callback.run();
    }

    @Override
    public int getPhase() {
        return Integer.MAX_VALUE;
    }
}
