/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.components;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Login captcha settings: after captcha.wrong.times failures under one loginKey cookie a captcha is asked
 * (borrowed minimal version: the members the project calls).
 */
@Component
public class CaptchaConfig {

    @Value("${captcha.wrong.times:0}")
    private int wrongTimes;

    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    public int getWrongTimes() {
        return wrongTimes;
    }

    /**
     * Counts one more failed login for the browser that carries the cookie.
     */
    public void updateLoginFailureInfo(Cookie cookie) {
        if (cookie != null) {
            failures.merge(cookie.getValue(), 1, Integer::sum);
        }
    }
}
