package com.elteto.lcp.upload.dto;

import com.zennomex.hap.system.dto.BaseDTO;


/**
 * 关联附件（表单参数）
 */
public class AssociationFile extends BaseDTO {

}
