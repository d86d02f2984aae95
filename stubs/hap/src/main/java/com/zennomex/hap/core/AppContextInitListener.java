/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core;

import org.springframework.context.ApplicationContext;

/**
 * A bean told once that the application context has started.
 */
public interface AppContextInitListener {

    void contextInitialized(ApplicationContext applicationContext);
}
