/*
 * Starts the application with Spring Boot, scanning components in both its own package and the
 * platform package, loading config.properties as UTF-8, and enabling class-based transaction
 * proxies so transactional beans without interfaces are still proxied.
 */
package com.elteto.lcp;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * 启动类：内嵌 Tomcat，扫描本应用与平台的组件
 */
@SpringBootApplication(scanBasePackages = {"com.elteto.lcp", "com.zennomex.hap"})
@PropertySource(value = "classpath:config.properties", encoding = "utf-8")
@EnableTransactionManagement(proxyTargetClass = true)
public class LcpApplication {

    public static void main(String[] args) {
        // Apollo runs on local files only (no config server)
        if (System.getProperty("env") == null) {
            // LOCAL is only a default: an env value passed on the command line, such as -Denv=DEV,
            // is kept. It must be set before run() so that configuration loaded during startup
            // sees it.
            System.setProperty("env", "LOCAL");
        }
        SpringApplication.run(LcpApplication.class, args);
    }
}
