package com.bralatec.core.modes.openInfo;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * The server's RSA public key (PEM) the login wraps its AES key with.
 */
public class ServerKeyResponse extends NdBaseMode {
    private String PublicKey;

    public String getPublicKey() {
        return PublicKey;
    }

    public void setPublicKey(String publicKey) {
        PublicKey = publicKey;
    }
}
