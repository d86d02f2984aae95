/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.code.rule.service;

import com.zennomex.hap.code.rule.exception.CodeRuleException;

public interface ISysCodeRuleProcessService {

    /** The next code of the rule {@code ruleCode}. */
    String getRuleCode(String ruleCode) throws CodeRuleException;
}
