package com.elteto.lcp.dingding.dto;

import java.io.Serializable;

/**
 * 钉钉流程实例（占位：成员由钉钉部分补全）
 */
public class DdProcessInst implements Serializable {

    private static final long serialVersionUID = 1L;
}
