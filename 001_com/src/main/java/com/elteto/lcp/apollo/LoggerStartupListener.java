/*
 * Logback context listener that, once started, copies env.code, sys.code and sys.log.dir from
 * Apollo into the logger context as properties, so the logging configuration can reference them.
 * If a key is absent, the values fall back to DEV, lcp and /lcp_logs. Only start does any work;
 * the other callbacks are empty.
 */
package com.elteto.lcp.apollo;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggerContextListener;
import ch.qos.logback.core.spi.ContextAwareBase;
import ch.qos.logback.core.spi.LifeCycle;

/**
 * 自定义日志配置监听器
 *
 */
public class LoggerStartupListener extends ContextAwareBase implements LoggerContextListener, LifeCycle {


    private boolean started = false;

    @Override
    public boolean isResetResistant() {
        // Returning true keeps this listener attached when Logback resets the context, so
        // reconfiguration does not drop it.
        return true;
    }

    @Override
    public void onStart(LoggerContext loggerContext) {
    }

    @Override
    public void onReset(LoggerContext loggerContext) {
    }

    @Override
    public void onStop(LoggerContext loggerContext) {
    }

    @Override
    public void onLevelChange(Logger logger, Level level) {
    }

    @Override
    public void start() {
        // The started flag makes start idempotent: a second call leaves the properties as first
        // read, and stop never clears the flag.
        if (started) return;
        // Each lookup goes through ApolloConfigHelper, so the first namespace holding the key
        // supplies the value.
        context.putProperty("env.code", ApolloConfigHelper.getProperty("env.code", "DEV"));
        context.putProperty("sys.code", ApolloConfigHelper.getProperty("sys.code", "lcp"));
        context.putProperty("sys.log.dir", ApolloConfigHelper.getProperty("sys.log.dir", "/lcp_logs"));
        started = true;
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isStarted() {
        return started;
    }
}
