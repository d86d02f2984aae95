/*
 * Checked exception that carries a numeric server error code and a display message alongside the
 * usual detail message and cause.
 */
package com.bralatec.common.exception;

public class NdException extends Exception {
    /**
     * Constructors that take no respCode leave serverErrorCode at this value.
     */
    public static final int LOCAL_CAUSING_ERROR = 2002500;
    private static final long serialVersionUID = 1L;
    private int serverErrorCode = LOCAL_CAUSING_ERROR;
    /**
     * Starts empty rather than null for constructors without displayMsg; the others store their
     * argument as given, null included.
     */
    private String displayMsg = "";

    public NdException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Protected, so only subclasses can create one with an empty detail message and the default
     * code and display text.
     */
    protected NdException() {
        super("");
    }

    public NdException(String detailMessage) {
        super(detailMessage);
    }

    public NdException(String detailMessage, int respCode, String displayMsg) {
        super(detailMessage);
        this.serverErrorCode = respCode;
        this.displayMsg = displayMsg;
    }

    public NdException(String detailMessage, Throwable throwable, int respCode, String displayMsg) {
        super(detailMessage, throwable);
        this.serverErrorCode = respCode;
        this.displayMsg = displayMsg;
    }

    public NdException(Throwable throwable, int respCode, String displayMsg) {
        super(throwable);
        this.serverErrorCode = respCode;
        this.displayMsg = displayMsg;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public void setServerErrorCode(int serverErrorCode) {
        this.serverErrorCode = serverErrorCode;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

}
