/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.approval.dto;

import com.zennomex.hap.system.dto.BaseDTO;

/**
 * Approval business rule (type only).
 */
public class BusinessRuleLine extends BaseDTO {
}
