package com.zennomex.hap.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.cache.impl.HrOrgUnitCache;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.service.IOrgUnitService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Org units as OrgUnitServiceImpl's callers use them: the tree from the root unit with head counts from HrOrgUnitCache,
 * leaf and sub-units, and the charge by priority.
 */
public class OrgUnitTest extends AppTestBase {

    @Autowired
    private IOrgUnitService orgUnitService;

    @Autowired
    private HrOrgUnitCache<HrOrgUnit> cache;

    @Autowired
    private StringRedisTemplate redis;

    private final String s = Long.toString(System.nanoTime(), 36).toUpperCase();
    private final String dept = "D" + s;
    private final String team = "T" + s;

    @Before
    public void units() {
        jdbc.update("INSERT INTO hr_org_unit (unit_code, name, enabled_flag, dept_type) SELECT 'ROOT', 'Company', 'Y', '1' FROM DUAL"
                + " WHERE NOT EXISTS (SELECT 1 FROM hr_org_unit WHERE unit_code = 'ROOT')");
        unit(dept, "ROOT", "1", "main", null, null);
        unit(team, dept, "2", null, "M" + s, "P" + s);
        assign("A" + s, "Y", team);
        assign("B" + s, "N", team);
        assign("B" + s, "Y", dept);
    }

    private void unit(String code, String parent, String level, String category, String mainCharge, String partCharge) {
        jdbc.update("INSERT INTO hr_org_unit (unit_code, parent_code, name, enabled_flag, dept_type, dept_level, unit_category, main_charge, part_charge)"
                + " VALUES (?, ?, ?, 'Y', '1', ?, ?, ?, ?)", code, parent, "Unit " + code, level, category, mainCharge, partCharge);
    }

    private void assign(String emp, String primary, String unit) {
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, unit_code, zero_level_unit, one_level_unit, two_level_unit,"
                        + " primary_position_flag, enabled_flag, is_in_job) VALUES (?, ?, 'ROOT', ?, ?, ?, 'Y', 'Y')",
                emp, unit, dept, unit.equals(team) ? team : null, primary);
    }

    @Test
    public void treeStartsAtRootAndCountsHeadsFromTheCache() {
        List<HrOrgUnit> tree = orgUnitService.selectUnitTree(null, new HrOrgUnit());
        assertEquals("ROOT", tree.get(0).getUnitCode());
        HrOrgUnit main = tree.stream().filter(u -> u.getUnitCode().equals(dept)).findFirst().get();
        assertEquals(Long.valueOf(2), main.getEmpNums());
        HrOrgUnit sub = tree.stream().filter(u -> u.getUnitCode().equals(team)).findFirst().get();
        assertEquals(Long.valueOf(2), sub.getEmpNums());
        assertEquals("1", orgUnitService.queryUnitInfo(team).getParentDeptLevel());

        cache.refreshAll();
        assertTrue(redis.opsForValue().get(cache.getFullKey(null) + ":" + team.toLowerCase()).contains("\"empNums\":1"));
        assertEquals(Long.valueOf(1), cache.getValue(team).getEmpNums());
    }

    @Test
    public void subUnitsLeafUnitsAndChargeByPriority() {
        assertEquals(Arrays.asList(dept, team), orgUnitService.queryLeafUnits(dept, 1));
        assertEquals(Arrays.asList(team, dept), orgUnitService.queryAllSubUnitCode(dept, true));
        assertEquals(Arrays.asList(team), orgUnitService.queryAllSubUnit(Arrays.asList(dept), false).stream()
                .map(HrOrgUnit::getUnitCode).collect(Collectors.toList()));
        assertEquals("M" + s, orgUnitService.queryChargeByPriority(team, null));
        assertEquals("P" + s, orgUnitService.queryChargeByPriority(team, "M" + s));
        assertNull(orgUnitService.queryChargeByPriority(team, "M" + s + ",P" + s));
    }
}
