package com.zennomex.hap.hr.pojo.dto;

import com.zennomex.hap.hr.pojo.entity.CommonGroup;

/**
 * 修改常用组请求实体
 *
 */
public class CommonGroupUpdateDTO extends CommonGroup {}
