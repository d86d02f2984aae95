package com.zennomex.hap.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.account.exception.UserException;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.core.impl.ServiceRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.security.PasswordManager;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The account rules other jobs rest on: changing the own password, and the roles an employee is given automatically.
 */
public class UserServiceTest extends AppTestBase {

    @Autowired
    private IUserService userService;

    @Autowired
    private IRoleService roleService;

    @Autowired
    private PasswordManager passwordManager;

    private final String s = Long.toString(System.nanoTime(), 36);

    @Test
    public void ownPasswordChangesOnlyWithTheCurrentOneAndTwoEqualNewOnes() throws Exception {
        String name = "U" + s;
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, password_encrypted, first_login) VALUES (?, ?, ?, 'Y')",
                name, name, passwordManager.encode("old"));
        ServiceRequest request = new ServiceRequest();
        request.setUserName(name);
        assertEquals("error.password.current_password", refused(request, "wrong", "new", "new"));
        assertEquals("error.password.not_same", refused(request, "old", "new", "other"));
        userService.updateOwnerPassword(request, "old", "new", "new");
        userService.updateNotFirstLogin(name, "N");
        assertTrue(passwordManager.matches("new", userService.selectByUserName(name).getPasswordEncrypted()));
        assertEquals("N", userService.selectByUserName(name).getFirstLogin());
    }

    @Test
    public void employeeGetsDefaultAndPositionRolesOnce() {
        String emp = "E" + s;
        jdbc.update("INSERT INTO sys_user (user_name, employee_code) VALUES (?, ?)", emp, emp);
        jdbc.update("INSERT INTO sys_role (role_code, default_flag, enable_flag) VALUES (?, 'Y', 'Y'), (?, 'N', 'Y')", "D" + s, "P" + s);
        jdbc.update("INSERT INTO sys_role_position (role_id, role_code, position_code) SELECT role_id, role_code, ? FROM sys_role WHERE role_code = ?",
                "POS" + s, "P" + s);
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, position_code, enabled_flag, is_in_job) VALUES (?, ?, 'Y', 'Y')", emp, "POS" + s);
        Employee employee = new Employee();
        employee.setEmployeeCode(emp);
        roleService.autoPush(employee);
        roleService.autoPush(employee);
        jdbc.update("UPDATE sys_role SET default_flag = 'N' WHERE role_code = ?", "D" + s);
        assertEquals(Arrays.asList("D" + s, "P" + s), jdbc.queryForList(
                "SELECT role_code FROM sys_user_role WHERE employee_code = ? AND role_code LIKE ? ORDER BY role_code", String.class, emp, "%" + s));
    }

    private String refused(ServiceRequest request, String old, String password, String again) {
        try {
            userService.updateOwnerPassword(request, old, password, again);
        } catch (UserException e) {
            return e.getDescriptionKey();
        }
        fail("password changed");
        return null;
    }
}
