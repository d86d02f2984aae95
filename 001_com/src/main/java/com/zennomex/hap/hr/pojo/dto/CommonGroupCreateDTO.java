package com.zennomex.hap.hr.pojo.dto;

import com.zennomex.hap.hr.pojo.entity.CommonGroup;

import org.springframework.validation.annotation.Validated;

/**
 * 新增常用组请求实体
 *
 */
@Validated
public class CommonGroupCreateDTO extends CommonGroup {}
