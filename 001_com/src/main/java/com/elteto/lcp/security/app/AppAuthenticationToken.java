/*
 * Token for app logins that carries the user name, PIN and device IMEI before authentication. The
 * principal, credentials and authorities constructor passes everything to the parent's
 * authenticated form and leaves the three app fields null.
 */
package com.elteto.lcp.security.app;

import com.elteto.lcp.security.DefaultAuthenticationToken;

import java.util.Collection;
import java.util.Objects;

import org.springframework.security.core.GrantedAuthority;

/**
 * <p>App验证的令牌</p>
 */
public class AppAuthenticationToken extends DefaultAuthenticationToken {
    private String pin;
    private String imei;
    private String userName;

    public AppAuthenticationToken(String userName, String pin, String imei) {
        // Passes a null auth code, so this form is unauthenticated and getAuthCode returns null.
        super(null);
        this.userName = userName;
        this.pin = pin;
        this.imei = imei;
    }

    public AppAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities) {
        super(principal, credentials, authorities);
    }

    public String getPin() {
        return pin;
    }

    public String getImei() {
        return imei;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AppAuthenticationToken that = (AppAuthenticationToken) o;
        // App fields are compared only after the parent check passes, so tokens that differ in
        // principal or auth code stay unequal.
        return Objects.equals(pin, that.pin) &&
                Objects.equals(imei, that.imei) &&
                Objects.equals(userName, that.userName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), pin, imei, userName);
    }
}
