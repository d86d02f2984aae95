/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.components;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Sign-in captcha settings: after {@code captcha.wrong.times} failed sign-ins (0: never) the captcha is asked;
 * failures are counted in Redis per browser (the {@code loginKey} cookie) for a day.
 */
@Component
public class CaptchaConfig {

    static final String KEY_PREFIX = "hap:cache:captcha:login_failure:";

    @Value("${captcha.wrong.times:3}")
    private int wrongTimes;

    @Autowired
    private StringRedisTemplate redisTemplate;

    public int getWrongTimes() {
        return wrongTimes;
    }

    /** Counts one more failed sign-in of the browser holding the cookie (nothing without a cookie). */
    public void updateLoginFailureInfo(Cookie cookie) {
        if (cookie == null || cookie.getValue() == null) {
            return;
        }
        String key = KEY_PREFIX + cookie.getValue();
        redisTemplate.opsForValue().increment(key, 1);
        redisTemplate.expire(key, 1, TimeUnit.DAYS);
    }
}
