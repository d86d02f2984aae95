/* Replacement of the push SDK com.gexin.rp.sdk (served by no registry): only the members the project calls; a stand-in push service that records each push and answers from its input. */
package com.gexin.rp.sdk.base.impl;

import com.gexin.rp.sdk.template.TransmissionTemplate;

public class Message {

    private boolean offline;
    private long offlineExpireTime;
    private TransmissionTemplate data;
    private int pushNetWorkType;

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public long getOfflineExpireTime() {
        return offlineExpireTime;
    }

    public void setOfflineExpireTime(long offlineExpireTime) {
        this.offlineExpireTime = offlineExpireTime;
    }

    public TransmissionTemplate getData() {
        return data;
    }

    public void setData(TransmissionTemplate data) {
        this.data = data;
    }

    public int getPushNetWorkType() {
        return pushNetWorkType;
    }

    public void setPushNetWorkType(int pushNetWorkType) {
        this.pushNetWorkType = pushNetWorkType;
    }
}
