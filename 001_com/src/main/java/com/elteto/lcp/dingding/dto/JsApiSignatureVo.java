package com.elteto.lcp.dingding.dto;

import java.io.Serializable;

/**
 * 钉钉 JSAPI 签名.
 */
public class JsApiSignatureVo implements Serializable {

    private static final long serialVersionUID = 1L;

}
