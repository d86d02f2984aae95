/*
 * Serializable value object bundling what a page needs for JS-API authorisation: the page url, a
 * nonce, a timestamp, the computed signature and the agent and corp ids. It holds no logic and
 * does not compute the signature itself; callers fill every field through the setters.
 */
package com.elteto.lcp.dingding.dto;

import java.io.Serializable;

/**
 * 钉钉 JS-API 鉴权签名
 */
public class JsApiSignatureVo implements Serializable {

    /**
     * Fixed serial version so serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private String nonce;
    private String signature;
    private String agentId;
    private String corpId;
    /**
     * Boxed Long, so an unset timestamp is null rather than 0.
     */
    private Long timeStamp;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
