package com.bralatec.common;

/**
 * 进度监听器
 */
public abstract class ProgressListener {
    //状态
    public enum ProType {RUN, STOP}

    //状态
    private ProType status = ProType.RUN;

    /**
     * Status starts as RUN; this class only stores it and never acts on STOP itself.
     */
    public void setStatus(ProType status) {
        this.status = status;
    }

    public ProType getStatus() {
        return status;
    }

    /**
     * 获取进度成功
     */
    public abstract void onSuccess(Message message);

    /**
     * Empty by default, so subclasses need not override it.
     */
    public void onStart(Message message) {

    }

    /**
     * 获取进度失败
     */
    public abstract void onFailed(Message message);

    /**
     * 获取进度
     *
     * @param currentBytes 当前
     * @param totalBytes   总共
     * @param networkSpeed 当前速度
     */
    public abstract void onProgress(long currentBytes, long totalBytes, long networkSpeed);

    /**
     * 时间间隔
     */
    public long progressInterval() {
        // Default interval; subclasses override this method to change it.
        return 500;
    }
}
