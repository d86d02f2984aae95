/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.code.rule.service.impl;

import com.zennomex.hap.code.rule.exception.CodeRuleException;
import com.zennomex.hap.code.rule.service.ISysCodeRuleProcessService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Codes made of the parts of a rule ({@code sys_code_rule_line} rows of the rule, in field_sequence order):
 * CONSTANT (field_value as is), DATE (today in the format field_value) and SEQUENCE (the next number, left-padded
 * with zeros to seq_length, counting from start_value; reset to start_value when the reset_frequency DAY, MONTH or
 * YEAR has passed since the last code). The current number is kept in the row, locked while the code is made.
 */
@Service
public class SysCodeRuleProcessServiceImpl implements ISysCodeRuleProcessService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public String getRuleCode(String ruleCode) throws CodeRuleException {
        List<Map<String, Object>> lines = jdbcTemplate.queryForList("SELECT * FROM sys_code_rule_line WHERE rule_code = ?"
                + " ORDER BY field_sequence FOR UPDATE", ruleCode);
        if (lines.isEmpty()) {
            throw new CodeRuleException("编码规则不存在：" + ruleCode);
        }
        Date now = new Date();
        StringBuilder code = new StringBuilder();
        for (Map<String, Object> line : lines) {
            String type = (String) line.get("field_type");
            String value = (String) line.get("field_value");
            if ("CONSTANT".equals(type)) {
                code.append(StringUtils.defaultString(value));
            } else if ("DATE".equals(type)) {
                code.append(new SimpleDateFormat(StringUtils.defaultIfBlank(value, "yyyyMMdd")).format(now));
            } else if ("SEQUENCE".equals(type)) {
                code.append(nextNumber(line, now));
            } else {
                throw new CodeRuleException("编码规则" + ruleCode + "的段类型不支持：" + type);
            }
        }
        return code.toString();
    }

    private String nextNumber(Map<String, Object> line, Date now) {
        long start = line.get("start_value") == null ? 1 : ((Number) line.get("start_value")).longValue();
        Number current = (Number) line.get("current_value");
        Date resetDate = (Date) line.get("reset_date");
        String pattern = resetPattern((String) line.get("reset_frequency"));
        boolean reset = current == null || (pattern != null && (resetDate == null
                || !new SimpleDateFormat(pattern).format(resetDate).equals(new SimpleDateFormat(pattern).format(now))));
        long next = reset ? start : current.longValue() + 1;
        jdbcTemplate.update("UPDATE sys_code_rule_line SET current_value = ?, reset_date = ? WHERE line_id = ?",
                next, now, line.get("line_id"));
        int length = line.get("seq_length") == null ? 0 : ((Number) line.get("seq_length")).intValue();
        return StringUtils.leftPad(String.valueOf(next), length, '0');
    }

    private static String resetPattern(String frequency) {
        if ("DAY".equals(frequency)) {
            return "yyyyMMdd";
        }
        if ("MONTH".equals(frequency)) {
            return "yyyyMM";
        }
        if ("YEAR".equals(frequency)) {
            return "yyyy";
        }
        return null;
    }
}
