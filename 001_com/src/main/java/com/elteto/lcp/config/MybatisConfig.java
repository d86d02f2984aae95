/*
 * Builds the MyBatis session factory on the application data source, with mapper XML,
 * underscore-to-camel-case column mapping and a PageHelper paging plugin for MySQL, and wraps it
 * in a template. It also scans mapper interfaces for the generic mapper, whose camel-hump style
 * maps a field such as groupName to the column group_name. The scanner finds the factory by bean
 * name, so renaming the sqlSessionFactory method breaks mapper creation.
 */
package com.elteto.lcp.config;

import com.github.pagehelper.PageHelper;
import com.zennomex.hap.mybatis.common.ExtensionEntityResolve;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import tk.mybatis.mapper.code.Style;
import tk.mybatis.mapper.entity.Config;
import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.spring.mapper.MapperScannerConfigurer;

/**
 * MyBatis：mapper XML 位于 classpath:mapper/**，通用 mapper 扫描各 mapper 包，PageHelper 分页（pageSize=0 查询全部）
 */
@Configuration
public class MybatisConfig {

    @Bean
    public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        // The classpath*: prefix searches every jar and directory on the classpath, not just the
        // first match, so mapper XML packaged in library modules is loaded too.
        factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:mapper/**/*.xml"));
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        configuration.setMapUnderscoreToCamelCase(true);
        // Setters run even when a column value is null, so a map result keeps the key with a null
        // value instead of dropping it.
        configuration.setCallSettersOnNulls(true);
        // A null parameter with no jdbcType is bound as JDBC NULL.
        configuration.setJdbcTypeForNull(org.apache.ibatis.type.JdbcType.NULL);
        factory.setConfiguration(configuration);
        PageHelper pageHelper = new PageHelper();
        Properties properties = new Properties();
        properties.setProperty("dialect", "mysql");
        properties.setProperty("pageSizeZero", "true");
        pageHelper.setProperties(properties);
        factory.setPlugins(new Interceptor[]{pageHelper});
        return factory.getObject();
    }

    @Bean
    public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    /**
     * Static so Spring can run this bean factory post-processor before the configuration class
     * itself is created; otherwise the class would have to be instantiated early.
     */
    @Bean
    public static MapperScannerConfigurer mapperScannerConfigurer() {
        MapperScannerConfigurer configurer = new MapperScannerConfigurer();
        configurer.setBasePackage("com.elteto.lcp.**.mapper,com.zennomex.hap.**.mapper");
        // Referring to the factory by name rather than by reference defers the lookup until
        // mappers are built, because the scanner runs before ordinary beans exist.
        configurer.setSqlSessionFactoryBeanName("sqlSessionFactory");
        Config config = new Config();
        config.setStyle(Style.camelhump);
        config.setResolveClass(ExtensionEntityResolve.class);
        MapperHelper mapperHelper = new MapperHelper();
        mapperHelper.setConfig(config);
        mapperHelper.registerMapper(tk.mybatis.mapper.common.Mapper.class);
        configurer.setMapperHelper(mapperHelper);
        return configurer;
    }
}
