/*
 * Holds a KMS reply: cipher text, plain text and key id. It also splits the plain text into a key
 * half and an IV half.
 */
package com.bralatec.plugins.exchange.modes;

public class KmsEntity {

    private  String CipherText;

    private  String PlainText;

    private  String KeyId;


    /**
     * Returns the first 16 characters of PlainText, or null when PlainText is null. PlainText
     * needs at least 16 characters, or substring throws.
     */
    public  String getKey(){
        if(getPlainText() != null && getPlainText() != null){
            String result = getPlainText().substring(0,16);
            return result;
        }
        return  null;
    }

    /**
     * Returns characters 16 to 31. For a 32-character PlainText, characters 0 to 15 form the key
     * and 16 to 31 the IV, so PlainText needs at least 32 characters.
     */
    public  String getIv(){
        if(getPlainText() != null && getPlainText() != null){
            String result = getPlainText().substring(16,32);
            return result;
        }
        return  null;
    }

    public String getCipherText() {
        return CipherText;
    }

    public void setCipherText(String cipherText) {
        CipherText = cipherText;
    }

    public String getPlainText() {
        return PlainText;
    }

    public void setPlainText(String plainText) {
        PlainText = plainText;
    }

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }
}
