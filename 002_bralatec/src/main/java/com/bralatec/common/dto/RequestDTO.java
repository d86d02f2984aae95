package com.bralatec.common.dto;

/**
 * 请求公共类
 */
public class RequestDTO {
}
