package com.elteto.lcp.common.vo;

import java.io.Serializable;

/**
 * 钉钉功能（占位：成员由钉钉部分补全）
 */
public class DingVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
