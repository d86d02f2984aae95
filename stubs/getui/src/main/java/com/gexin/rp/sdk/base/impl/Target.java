/* Replacement of the push SDK com.gexin.rp.sdk (served by no registry): only the members the project calls; a stand-in push service that records each push and answers from its input. */
package com.gexin.rp.sdk.base.impl;

/** A receiver: the app, and a client id or an alias. */
public class Target {

    private String appId;
    private String clientId;
    private String alias;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
