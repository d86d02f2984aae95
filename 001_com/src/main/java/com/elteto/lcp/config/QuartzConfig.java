/*
 * Sets up a Quartz scheduler that keeps jobs and triggers in the application database, in tables
 * prefixed QRTZ_. If those tables are absent, they are first created from the script bundled with
 * Quartz. The scheduler joins the application's transaction manager and uses a job factory that
 * injects Spring beans into each new job instance. It starts as soon as the context is ready.
 */
package com.elteto.lcp.config;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.sql.DataSource;

import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Quartz 定时任务：JDBC 存储在应用数据库（表缺失时按 Quartz 自带脚本建表），任务实例的 @Autowired 字段由 Spring 注入
 */
@Configuration
public class QuartzConfig {

    private static final String TABLES_SCRIPT = "org/quartz/impl/jdbcjobstore/tables_mysql_innodb.sql";

    @Bean
    public SchedulerFactoryBean schedulerFactoryBean(DataSource dataSource, PlatformTransactionManager transactionManager,
                                                     ApplicationContext applicationContext) throws Exception {
        // Runs before the factory is built, so the JDBC job store finds its tables when the
        // scheduler starts.
        createTablesIfMissing(dataSource);
        SchedulerFactoryBean factory = new SchedulerFactoryBean();
        factory.setDataSource(dataSource);
        factory.setTransactionManager(transactionManager);
        factory.setJobFactory(new AutowiringJobFactory(applicationContext.getAutowireCapableBeanFactory()));
        factory.setSchedulerName("lcpScheduler");
        // Jobs and triggers registered through this factory replace stored ones with the same key
        // instead of failing.
        factory.setOverwriteExistingJobs(true);
        Properties properties = new Properties();
        properties.setProperty("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.StdJDBCDelegate");
        properties.setProperty("org.quartz.jobStore.tablePrefix", "QRTZ_");
        // At most five jobs run at once; further due triggers wait for a free thread.
        properties.setProperty("org.quartz.threadPool.threadCount", "5");
        // 在事务中创建的任务提交后才可见，调度线程空闲轮询间隔缩短，延迟发送不至于晚到 30 秒
        properties.setProperty("org.quartz.scheduler.idleWaitTime", "2000");
        factory.setQuartzProperties(properties);
        factory.setStartupDelay(0);
        return factory;
    }

    private static void createTablesIfMissing(DataSource dataSource) throws Exception {
        try (Connection connection = dataSource.getConnection();
             ResultSet tables = connection.getMetaData().getTables(connection.getCatalog(), null, "QRTZ_JOB_DETAILS", null)) {
            if (tables.next()) {
                return;
            }
            ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource(TABLES_SCRIPT));
            // The MySQL script marks its comments with #, and without this setting the populator
            // would send those lines to the database as SQL.
            populator.setCommentPrefix("#");
            populator.populate(connection);
        }
    }

    /**
     * 任务实例创建后注入其 @Autowired 字段
     */
    static class AutowiringJobFactory extends SpringBeanJobFactory {

        private final AutowireCapableBeanFactory beanFactory;

        AutowiringJobFactory(AutowireCapableBeanFactory beanFactory) {
            this.beanFactory = beanFactory;
        }

        @Override
        protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
            Object job = super.createJobInstance(bundle);
            beanFactory.autowireBean(job);
            return job;
        }
    }
}
