package com.elteto.lcp.dingding.dto;

import java.io.Serializable;

/**
 * 钉钉JSAPI签名参数（占位：成员由钉钉部分补全）
 */
public class JsApiSignatureVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
