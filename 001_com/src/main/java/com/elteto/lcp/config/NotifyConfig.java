/*
 * Builds the Exchange mail sender as a Spring bean from the exchange.mail username, password and
 * host properties; none has a default, so the context does not start when one is unset.
 */
package com.elteto.lcp.config;

import com.elteto.lcp.notify.service.impl.ExchangeMailService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Notify: the Exchange (EWS) mail sender built from its settings.
 */
@Configuration
public class NotifyConfig {

    /**
     * Spring calls close on the sender when the context shuts down.
     */
    @Bean(destroyMethod = "close")
    public ExchangeMailService exchangeMailService(@Value("${exchange.mail.username}") String username,
                                                   @Value("${exchange.mail.password}") String password,
                                                   @Value("${exchange.mail.host}") String host) {
        return new ExchangeMailService(username, password, host);
    }
}
