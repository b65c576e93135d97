package com.brineno.guanhuaiclient.entity;

/** A keyword of the app (KeyResponse's row). */
public class KeyInfo {
    private String keyId;
    private String keyName;

    public String getKeyId() {
        return keyId;
    }

    public String getKeyName() {
        return keyName;
    }
}
