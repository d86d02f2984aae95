/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.code.rule.service;

import com.zennomex.hap.code.rule.exception.CodeRuleException;

/**
 * Next code of a code rule (borrowed minimal version).
 */
public interface ISysCodeRuleProcessService {

    String getRuleCode(String ruleCode) throws CodeRuleException;
}
