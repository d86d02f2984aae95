package com.zennomex.hap.system;

import static org.junit.Assert.assertEquals;

import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.cache.impl.SysCodeCache;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.service.ICodeService;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Code lists as the jobs read them: enabled values in order, one value of a list, and a reload after a change.
 */
public class CodeServiceTest extends AppTestBase {

    @Autowired
    private ICodeService codeService;

    @Autowired
    private SysCodeCache codeCache;

    private final String code = "C" + Long.toString(System.nanoTime(), 36);

    @Test
    public void enabledValuesInOrderOneValueAndReload() {
        jdbc.update("INSERT INTO sys_code_b (code, enabled_flag) VALUES (?, 'Y')", code);
        Long codeId = jdbc.queryForObject("SELECT code_id FROM sys_code_b WHERE code = ?", Long.class, code);
        jdbc.update("INSERT INTO sys_code_value_b (code_id, value, meaning, order_seq, enabled_flag) VALUES"
                + " (?, 'B', 'Bee', 2, 'Y'), (?, 'A', 'Ay', 1, 'Y'), (?, 'X', 'Off', 0, 'N')", codeId, codeId, codeId);

        assertEquals(Arrays.asList("A", "B"), codeService.getCodeValueList(null, code));
        assertEquals(codeId, codeService.getValue(null, code).getCodeId());
        CodeValue condition = new CodeValue();
        condition.setCode(code);
        condition.setValue("B");
        assertEquals(Arrays.asList("Bee"), codeService.getCodeValueByCode(null, condition).stream()
                .map(CodeValue::getMeaning).collect(Collectors.toList()));

        jdbc.update("UPDATE sys_code_value_b SET enabled_flag = 'Y' WHERE code_id = ? AND value = 'X'", codeId);
        assertEquals(Arrays.asList("A", "B"), codeService.getCodeValueList(null, code));
        codeCache.reload(codeId);
        assertEquals(Arrays.asList("X", "A", "B"), codeService.getCodeValueList(null, code));
    }
}
