/*
 * Looks up one configuration value across the Apollo namespaces listed on ApolloConfig's
 * @EnableApolloConfig annotation, so callers never name a namespace themselves. The private
 * constructor throws, which keeps this a static-only helper.
 */
package com.elteto.lcp.apollo;

import com.ctrip.framework.apollo.Config;
import com.ctrip.framework.apollo.ConfigService;
import com.ctrip.framework.apollo.spring.annotation.EnableApolloConfig;
import com.elteto.lcp.apollo.config.ApolloConfig;

/**
 * Apollo统一配置操作辅助类
 * <p>
 * 通过此工具类可以从{@link ApolloConfig}声明的各个Namespace中获取所需的配置项
 * </p>
 */
public class ApolloConfigHelper {
    //工具类不允许实例化
    private ApolloConfigHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 根据指定配置key，按声明顺序从Apollo的各个Namespace中获取
     * <p>
     * 此处的遍历在系统中声明的配置namespace过多时，获取某项配置的性能存在一定的风险
     * </p>
     *
     * @param key          配置key
     * @param defaultValue 默认配置值
     * @return 配置值
     */
    public static String getProperty(String key, String defaultValue) {
        // Namespaces come back in declaration order (application-local, application, framework),
        // and the first one that holds the key wins. A key set in both application-local and
        // framework yields the application-local value.
        String[] namespaces = ApolloConfig.class.getAnnotation(EnableApolloConfig.class).value();
        for (String namespace : namespaces) {
            Config config = ConfigService.getConfig(namespace);
            //如果获取到的config中的配置项列表包含该配置项，则读取并返回值
            if (config.getPropertyNames().contains(key)) {
                return config.getProperty(key, defaultValue);
            }
        }
        // Reached when no namespace lists the key.
        return defaultValue;
    }
}
