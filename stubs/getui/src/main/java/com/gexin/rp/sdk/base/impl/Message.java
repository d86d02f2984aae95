/* Replacement of the push SDK com.gexin.rp.sdk (served by no registry): only the members the project calls; a stand-in push service that records each push and answers from its input. */
package com.gexin.rp.sdk.base.impl;

import com.gexin.rp.sdk.template.TransmissionTemplate;

/** The stand-in keeps only the data; the offline and network settings are accepted and not used. */
public class Message {

    private TransmissionTemplate data;

    public void setOffline(boolean offline) {
    }

    public void setOfflineExpireTime(long offlineExpireTime) {
    }

    public TransmissionTemplate getData() {
        return data;
    }

    public void setData(TransmissionTemplate data) {
        this.data = data;
    }

    public void setPushNetWorkType(int pushNetWorkType) {
    }
}
