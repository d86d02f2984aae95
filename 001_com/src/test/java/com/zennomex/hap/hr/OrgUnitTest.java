/*
 * Before each test, inserts one enabled org unit with distinct main and part charge codes, then
 * checks which charge queryChargeByPriority returns for a given exclusion.
 */
package com.zennomex.hap.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.hr.service.IOrgUnitService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Org units as OrgUnitServiceImpl's callers use them: the charge by priority.
 */
public class OrgUnitTest extends AppTestBase {

    @Autowired
    private IOrgUnitService orgUnitService;

    private final String s = Long.toString(System.nanoTime(), 36).toUpperCase();
    private final String team = "T" + s;

    @Before
    public void units() {
        // All codes share a per-instance base-36 suffix, so the row is unlikely to clash with
        // units from other tests.
        jdbc.update("INSERT INTO hr_org_unit (unit_code, parent_code, name, enabled_flag, dept_type, dept_level, main_charge, part_charge)"
                + " VALUES (?, ?, ?, 'Y', '1', '2', ?, ?)", team, "D" + s, "Unit " + team, "M" + s, "P" + s);
    }

    @Test
    public void chargeByPriority() {
        // The assertions expect these results. No exclusion gives the main charge, and excluding
        // it gives the part charge. A code that only starts with the main charge's code excludes
        // nothing. A comma-separated list naming both charges gives null.
        assertEquals("M" + s, orgUnitService.queryChargeByPriority(team, null));
        assertEquals("P" + s, orgUnitService.queryChargeByPriority(team, "M" + s));
        assertEquals("M" + s, orgUnitService.queryChargeByPriority(team, "M" + s + "1"));
        assertNull(orgUnitService.queryChargeByPriority(team, "M" + s + ",P" + s));
    }
}
