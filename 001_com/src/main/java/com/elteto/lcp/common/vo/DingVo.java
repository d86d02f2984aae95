package com.elteto.lcp.common.vo;

import java.io.Serializable;

/**
 * 钉钉应用.
 */
public class DingVo implements Serializable {

    private static final long serialVersionUID = 1L;

}
