package com.zennomex.hap.hr.pojo.dto;

import com.zennomex.hap.hr.pojo.entity.CommonGroup;

/**
 * 删除常用组请求实体
 *
 */
public class CommonGroupDeleteDTO extends CommonGroup {}
