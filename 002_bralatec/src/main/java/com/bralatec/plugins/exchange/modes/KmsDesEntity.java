/*
 * Pairs a KMS key id with plaintext, both held as private strings.
 */
package com.bralatec.plugins.exchange.modes;

public class KmsDesEntity {
    private String KeyId;

    private String PlaintText;
}
