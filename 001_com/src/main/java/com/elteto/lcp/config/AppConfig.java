/*
 * Defines the shared ThreadPoolTaskExecutor bean for asynchronous work.
 */
package com.elteto.lcp.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 应用公共组件：异步任务线程池
 */
@Configuration
public class AppConfig {

    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // The pool grows past 64 threads only once the 1000-slot queue is full, up to 128; beyond
        // that, new tasks are rejected.
        executor.setCorePoolSize(64);
        executor.setMaxPoolSize(128);
        executor.setQueueCapacity(1000);
        executor.setThreadNamePrefix("lcp-task-");
        return executor;
    }
}
