/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.security;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Encodes and checks user passwords (BCrypt).
 */
@Component
public class PasswordManager {

    private final BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();

    public String encode(String rawPassword) {
        return encoder.encode(rawPassword);
    }

    public boolean matches(String rawPassword, String encodedPassword) {
        return rawPassword != null && encodedPassword != null && !encodedPassword.isEmpty()
                && encoder.matches(rawPassword, encodedPassword);
    }
}
