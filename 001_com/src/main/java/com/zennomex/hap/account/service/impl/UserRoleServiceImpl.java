/*
 * Maintains links between users and roles: status-driven and checkbox-driven batch edits, a paged
 * role query, three spreadsheet import paths, bulk assignment, and role-id lookup for one user.
 * Most paths that change links then evict the user cache entry keyed by user name or employee
 * code, or clear the whole cache, so later reads reload roles. The two request-based imports check
 * a role sheet and a user-role sheet in full first. If any row fails they write nothing; otherwise
 * they upsert roles and add missing links one at a time through batchUpdateChecked. getUserRoles
 * reads the user and role caches first and queries the database only when the user is not cached.
 */
package com.zennomex.hap.account.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.dto.UserRole;
import com.zennomex.hap.account.mapper.RoleMapper;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.account.mapper.UserRoleMapper;
import com.zennomex.hap.account.service.IRole;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.account.service.IUserRoleService;
import com.zennomex.hap.cache.Cache;
import com.zennomex.hap.cache.CacheManager;
import com.zennomex.hap.cache.impl.UserCache;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserRoleServiceImpl extends BaseServiceImpl<UserRole> implements IUserRoleService {

    @Autowired
    private UserRoleMapper userRoleMapper;
    @Autowired
    private RoleMapper roleMapper;
    @Autowired
    private UserMapper userMapper;
    /**
     * Entries are keyed by the user name string, which some paths fill with the employee code;
     * removing an entry after a link change makes the next read reload that user's roles.
     */
    @Autowired
    private UserCache userCache;
    @Autowired
    private IEmployeeService employeeService;
    @Autowired
    private IRoleService roleService;
    /**
     * Supplies the "role" cache that getUserRoles reads through getRoleCache.
     */
    @Autowired
    private CacheManager cacheManager;
    /**
     * Produces the snow ids stored as surId on inserted links and passed as the id argument to the
     * assign-all mapper calls.
     */
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<UserRole> batchUpdate(IRequest request, List<UserRole> list) {
        for (UserRole userRole : list) {
            switch (userRole.get__status()) {
                case "add":
                    ((IUserRoleService) self()).insertSelective(request, userRole);
                    break;
                case "delete":
                    ((IUserRoleService) self()).deleteByPrimaryKey(userRole);
                    break;
                default:
                    break;
            }
            // Runs for every record, including those whose status matched neither case.
            userCache.remove(userRole.getUserName());
        }
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteByPrimaryKey(UserRole record) {
        //如果有主键Id，则正常执行删除操作
        if (record.getSurId() != null) {
            return super.deleteByPrimaryKey(record);
        } else {
            //如果没有主键Id，则按记录内容删除
            int updateCount = userRoleMapper.deleteByRecord(record);
            this.checkOvn(updateCount, record);
            return updateCount;
        }
    }

    @Override
    public List<UserRole> batchUpdateChecked(IRequest requestContext, List<UserRole> userRoles) {
        if (CollectionUtils.isNotEmpty(userRoles)) {
            for (UserRole userRole : userRoles) {
                //选中/取消选中状态
                if ("true".equalsIgnoreCase(userRole.getChecked())) {
                    //新增用户角色关联关系
                    UserRole ur = new UserRole();
                    ur.setRoleId(userRole.getRoleId());
                    // A blank employee code falls back to the user name, matching the fallback
                    // applied before insert, so the existence check and the stored row use the
                    // same key: employeeCode "" and userName "abc" query on "abc" and insert with
                    // employeeCode "abc".
                    ur.setEmployeeCode(StrUtil.isBlank(userRole.getEmployeeCode()) ? userRole.getUserName() : userRole.getEmployeeCode());
                    List<UserRole> roles = userRoleMapper.select(ur);
                    if (CollectionUtil.isEmpty(roles)) {
                        // Cleared so the inserted row carries no user id from the request and
                        // names the user only by employee code.
                        userRole.setUserId(null);
                        if (StrUtil.isBlank(userRole.getEmployeeCode())) {
                            userRole.setEmployeeCode(userRole.getUserName());
                        }
                        userRole.setSurId(primaryKeyService.generateSnowId());
                        userRoleMapper.insertSelective(userRole);
                        // Eviction happens only when a row was inserted; an existing link leaves
                        // both the table and the cache untouched.
                        userCache.remove(userRole.getUserName());
                    }
                } else {
                    //删除用户角色关联关系
                    userRoleMapper.deleteByRecord(userRole);
                    userCache.remove(userRole.getUserName());
                }
            }
        }
        return userRoles;
    }

    @Override
    public List<Role> selectUserAllRoles(IRequest requestContext, String userName, Role role, int page, int pageSize) {
        // PageHelper applies the page to the next query run on this thread, so nothing may query
        // between this call and the mapper call below; role must be non-null because its code and
        // name are read.
        PageHelper.startPage(page, pageSize);
        Map<String, Object> params = new HashMap<>(5);
        params.put("userName", userName);
        params.put("roleCode", role.getRoleCode());
        params.put("roleName", role.getRoleName());
        return userRoleMapper.selectAllRoleByUserName(params);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData importExcelHandleData(List<List<Object>> readAll) {
        ResponseData res = new ResponseData();
        res.setSuccess(true);
        for (int i = 1; i < readAll.size(); i++) {
            List<Object> ob = readAll.get(i);
            String employeeCode = ob.get(0).toString();
            String roleCode = ob.get(1).toString();
            Role role = new Role();
            role.setRoleCode(roleCode);
            //判断表格中的角色编码在数据库中是否存在
            List<Role> roles = roleMapper.select(role);
            if (roles == null || roles.size() == 0) {
                res.setSuccess(false);
                res.setMessage("角色编码为" + roleCode + "的角色不存在！");
                return res;
            }
            //判断当前进行用户在数据库中是否存在
            List<User> users = userMapper.selectUserNameByEmployeeCode(employeeCode);
            if (users == null || users.size() == 0) {
                res.setSuccess(false);
                res.setMessage("用户名为" + employeeCode + "的用户不存在！");
                return res;
            }
            //判断是否已存在用户角色關聯關係
            UserRole userRole = new UserRole();
            userRole.setEmployeeCode(employeeCode);
            userRole.setRoleCode(roleCode);
            // An existing link is skipped, so importing the same rows twice inserts each link only
            // once.
            UserRole resultUserRole = userRoleMapper.queryByEmployeeCodeAndRoleCode(userRole);
            if (resultUserRole == null) {
                //进行用户角色关联关系新增
                userRole.setRoleId(roles.get(0).getRoleId());
                userRole.setSurId(primaryKeyService.generateSnowId());
                userRoleMapper.insertSelective(userRole);
            }
        }
        return res;
    }

    @Override
    public List<Role> queryRolesByCodes(List<String> roleCodeList) {
        return roleMapper.queryRolesByCodes(roleCodeList);
    }

    @Override
    public List<UserRole> queryUserRoleByRoleCodes(List<String> roleCodeList) {
        return userRoleMapper.queryUserRoleByRoleCodes(roleCodeList);
    }

    @Override
    public List<UserRole> queryUserRoles(List<String> roleCodeList) {
        return userRoleMapper.queryUserRoles(roleCodeList);
    }

    @Override
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        ExcelReader reader = CommonExcelUtil.getReader(request);
        reader.setSheet(0);
        Map<String, String> aliasMap = new HashMap<>();
        aliasMap.put("角色代码", "roleCode");
        aliasMap.put("角色名称", "roleName");
        aliasMap.put("角色描述", "roleDescription");
        aliasMap.put("是否默认", "defaultFlag");
        aliasMap.put("是否启用", "enableFlag");
        reader.setHeaderAlias(aliasMap);
        // Reads the sheet with row 0 as the header and data from row 1.
        List<Role> roleList = readOrClose(reader, Role.class);
        List<String> roleCodeList = new ArrayList<>();
        List<String> errorInfoList = new ArrayList<>();
        int i = 0;
        int failedCount = 0;
        for (Role role : roleList) {
            // Stays true only when both code and name are present, and only such roles enter
            // roleCodeList, which lets sheet 1 refer to roles defined in this same file.
            boolean flag = true;
            int currentErrorSize = errorInfoList.size();
            if (StrUtil.isBlank(role.getRoleCode())) {
                // Reported row numbers add 2 to the zero-based index, because the header is
                // spreadsheet row 1: the third role, i = 2, is reported as row 4.
                errorInfoList.add(StrUtil.format("角色：第 {} 行，角色代码不能为空", i + 2));
                flag = false;
            }
            if (StrUtil.isBlank(role.getRoleName())) {
                errorInfoList.add(StrUtil.format("角色：第 {} 行，角色名称不能为空", i + 2));
                flag = false;
            }
            // A blank enable flag defaults to "Y", and a blank default flag is stored as null so
            // that an empty cell and a missing cell are handled alike.
            if (StrUtil.isBlank(role.getEnableFlag())) {
                role.setEnableFlag("Y");
            }
            if (StrUtil.isBlank(role.getDefaultFlag())) {
                role.setDefaultFlag(null);
            }
            if (flag) {
                roleCodeList.add(role.getRoleCode());
            }
            // failedCount counts rows, not messages: a row missing both code and name adds two
            // messages but counts once.
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        reader.setSheet(1);
        aliasMap.clear();
        aliasMap.put("账户名", "employeeCode");
        aliasMap.put("员工姓名", "userName");
        aliasMap.put("角色代码", "roleCode");
        reader.setHeaderAlias(aliasMap);
        List<UserRole> userRoleList = readOrClose(reader, UserRole.class);
        // The reader stays open after sheet 0 because sheet 1 is still to be read; it is closed
        // here on success, and readOrClose closes it when a read fails.
        reader.close();
        List<String> userRoleCodeList = new ArrayList<>();
        i = 0;
        for (UserRole userRole : userRoleList) {
            int currentErrorSize = errorInfoList.size();
            Employee employee = null;
            if (StrUtil.isBlank(userRole.getEmployeeCode())) {
                errorInfoList.add(StrUtil.format("用户角色：第 {} 行，账户名不能为空", i + 2));
            } else {
                employee = employeeService.queryInfoByCode(userRole.getEmployeeCode());
                if (employee == null) {
                    errorInfoList.add(StrUtil.format("用户角色：第 {} 行，账户名不存在", i + 2));
                }
            }
            // The name check runs only when both name and account are filled and the employee was
            // found, so a blank name is accepted.
            if (StrUtil.isNotBlank(userRole.getUserName()) && StrUtil.isNotBlank(userRole.getEmployeeCode())
                    && employee != null && !userRole.getUserName().equals(employee.getName())) {
                errorInfoList.add(StrUtil.format("用户角色：第 {} 行，账户名和员工姓名不匹配", i + 2));
            }
            if (StrUtil.isBlank(userRole.getRoleCode())) {
                errorInfoList.add(StrUtil.format("用户角色：第 {} 行，角色代码不能为空", i + 2));
            } else {
                // A role code passes if it exists in the database or belongs to a valid role in
                // sheet 0 of this file.
                IRole iRole = roleService.selectRoleByCode(userRole.getRoleCode());
                if (iRole == null) {
                    if (!roleCodeList.contains(userRole.getRoleCode())) {
                        errorInfoList.add(StrUtil.format("用户角色：第 {} 行，角色代码不存在", i + 2));
                    }
                }
            }
            // Codes are collected even from failed rows, but the list is used only when no row
            // failed.
            userRoleCodeList.add(userRole.getRoleCode());
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        ResponseData responseData = new ResponseData(true);
        IRequest iRequest = RequestHelper.createServiceRequest(request);
        // Counts rows from both sheets: 3 roles and 5 links give a total of 8.
        int total = roleList.size() + userRoleList.size();
        //将数据插入数据库
        Map<String, Long> roleCodeAndId = new HashMap<>();
        if (CollectionUtil.isEmpty(errorInfoList)) {
            for (Role role : roleList) {
                // Upsert by role code: an existing role gets its name, description, default flag
                // and enable flag overwritten; a new role is inserted, and the id of each role is
                // recorded either way for the link step.
                Role iRole = roleService.selectRoleByRoleCode(role.getRoleCode());
                if (iRole == null) {
                    Role temp = roleService.insertSelective(iRequest, role);
                    roleCodeAndId.put(role.getRoleCode(), temp.getRoleId());
                } else {
                    iRole.setRoleName(role.getRoleName());
                    iRole.setRoleDescription(role.getRoleDescription());
                    iRole.setDefaultFlag(role.getDefaultFlag());
                    iRole.setEnableFlag(role.getEnableFlag());
                    roleService.updateByPrimaryKey(iRequest, iRole);
                    roleCodeAndId.put(role.getRoleCode(), iRole.getRoleId());
                }
            }
            // Existing links for all imported role codes are fetched once, and each sheet row is
            // matched against them in memory by employee code and role code.
            List<UserRole> userRoleListInDb = ((IUserRoleService) self()).queryUserRoleByRoleCodes(userRoleCodeList);
            for (UserRole userRole : userRoleList) {
                boolean exist = false;
                for (UserRole userRoleInDb : userRoleListInDb) {
                    // Both codes are non-null here because any blank code would have produced an
                    // error and skipped this branch.
                    if (userRole.getEmployeeCode().equals(userRoleInDb.getEmployeeCode())
                            && userRole.getRoleCode().equals(userRoleInDb.getRoleCode())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // Roles from sheet 0 are found in the map; any other code passed validation
                    // only by existing in the database, so the lookup by code below finds it.
                    userRole.setRoleId(roleCodeAndId.get(userRole.getRoleCode()));
                    if (userRole.getRoleId() == null) {
                        userRole.setRoleId(roleService.selectRoleByCode(userRole.getRoleCode()).getRoleId());
                    }
                    userRole.setChecked("true");
                    // batchUpdateChecked evicts the cache by user name, so setting it to the
                    // employee code makes that eviction hit the right key.
                    userRole.setUserName(userRole.getEmployeeCode());
                    ((IUserRoleService) self()).batchUpdateChecked(iRequest, CollUtil.newArrayList(userRole));
                }
            }
            String tips = "导入数据一共 {} 条，成功 {} 条，失败 0 条, 写入数据库 {} 条";
            // The success message uses the total for all three figures, counting links that
            // already existed and were skipped as written.
            responseData.setMessage(StrUtil.format(tips, total, total, total));
        } else {
            responseData.setSuccess(false);
            String tips = "导入数据一共 {} 条，成功 {} 条，失败 {} 条, 写入数据库 0 条：";
            // Success is total minus failed rows: 8 rows with 2 failed rows report 6 succeeded and
            // 2 failed.
            responseData.setMessage(StrUtil.format(tips, total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    @Override
    public ResponseData importOutExcel(HttpServletRequest request) throws Exception {
        ExcelReader reader = CommonExcelUtil.getReader(request);
        reader.setSheet(0);
        Map<String, String> aliasMap = new HashMap<>();
        aliasMap.put("角色代码", "roleCode");
        aliasMap.put("角色名称", "roleName");
        aliasMap.put("角色描述", "roleDescription");
        aliasMap.put("是否启用", "enableFlag");
        reader.setHeaderAlias(aliasMap);
        List<Role> roleList = readOrClose(reader, Role.class);
        List<String> roleCodeList = new ArrayList<>();
        List<String> errorInfoList = new ArrayList<>();
        int i = 0;
        int failedCount = 0;
        for (Role role : roleList) {
            boolean flag = true;
            int currentErrorSize = errorInfoList.size();
            if (StrUtil.isBlank(role.getRoleCode())) {
                errorInfoList.add(StrUtil.format("角色：第 {} 行，角色代码不能为空", i + 2));
                flag = false;
            }
            if (StrUtil.isBlank(role.getRoleName())) {
                errorInfoList.add(StrUtil.format("角色：第 {} 行，角色名称不能为空", i + 2));
                flag = false;
            }
            if (StrUtil.isBlank(role.getEnableFlag())) {
                role.setEnableFlag("Y");
            }
            role.setDefaultFlag("N");
            // Existing roles get only name, description, default flag and enable flag copied in
            // the upsert below, so this attribute and the forced "N" default flag reach the
            // database unchanged only for newly inserted roles.
            role.setAttribute11("OUT");
            if (flag) {
                roleCodeList.add(role.getRoleCode());
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        reader.setSheet(1);
        aliasMap.clear();
        aliasMap.put("账户名", "employeeCode");
        aliasMap.put("角色代码", "roleCode");
        reader.setHeaderAlias(aliasMap);
        List<UserRole> userRoleList = readOrClose(reader, UserRole.class);
        reader.close();
        List<String> userRoleCodeList = new ArrayList<>();
        i = 0;
        for (UserRole userRole : userRoleList) {
            // Set before validation, so the later batchUpdateChecked call evicts the cache under
            // the account name.
            userRole.setUserName(userRole.getEmployeeCode());
            int currentErrorSize = errorInfoList.size();
            User user = null;
            if (StrUtil.isBlank(userRole.getEmployeeCode())) {
                errorInfoList.add(StrUtil.format("用户角色：第 {} 行，账户名不能为空", i + 2));
            } else {
                User qvo = new User();
                qvo.setUserName(userRole.getEmployeeCode());
                List<User> users = userMapper.selectOutUserByCon(qvo);
                // When several accounts match, the first one returned is used.
                if (!users.isEmpty()) {
                    user = users.get(0);
                }
                if (user == null) {
                    errorInfoList.add(StrUtil.format("用户角色：第 {} 行，外部账户名不存在", i + 2));
                }
            }
            if (StrUtil.isBlank(userRole.getRoleCode())) {
                errorInfoList.add(StrUtil.format("用户角色：第 {} 行，角色代码不能为空", i + 2));
            } else {
                IRole iRole = roleService.selectRoleByCode(userRole.getRoleCode());
                if (iRole == null) {
                    if (!roleCodeList.contains(userRole.getRoleCode())) {
                        errorInfoList.add(StrUtil.format("用户角色：第 {} 行，角色代码不存在", i + 2));
                    }
                }
            }
            userRoleCodeList.add(userRole.getRoleCode());
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        ResponseData responseData = new ResponseData(true);
        IRequest iRequest = RequestHelper.createServiceRequest(request);
        int total = roleList.size() + userRoleList.size();
        //将数据插入数据库
        Map<String, Long> roleCodeAndId = new HashMap<>();
        if (CollectionUtil.isEmpty(errorInfoList)) {
            for (Role role : roleList) {
                Role iRole = roleService.selectRoleByRoleCode(role.getRoleCode());
                if (iRole == null) {
                    Role temp = roleService.insertSelective(iRequest, role);
                    roleCodeAndId.put(role.getRoleCode(), temp.getRoleId());
                } else {
                    iRole.setRoleName(role.getRoleName());
                    iRole.setRoleDescription(role.getRoleDescription());
                    iRole.setDefaultFlag(role.getDefaultFlag());
                    iRole.setEnableFlag(role.getEnableFlag());
                    roleService.updateByPrimaryKey(iRequest, iRole);
                    roleCodeAndId.put(role.getRoleCode(), iRole.getRoleId());
                }
            }
            // Unlike importExcel, existing links are read directly from the mapper with
            // queryUserRoles rather than through self().
            List<UserRole> userRoleListInDb = userRoleMapper.queryUserRoles(userRoleCodeList);
            for (UserRole userRole : userRoleList) {
                boolean exist = false;
                for (UserRole userRoleInDb : userRoleListInDb) {
                    if (userRole.getEmployeeCode().equals(userRoleInDb.getEmployeeCode())
                            && userRole.getRoleCode().equals(userRoleInDb.getRoleCode())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    userRole.setRoleId(roleCodeAndId.get(userRole.getRoleCode()));
                    if (userRole.getRoleId() == null) {
                        userRole.setRoleId(roleService.selectRoleByCode(userRole.getRoleCode()).getRoleId());
                    }
                    userRole.setChecked("true");
                    ((IUserRoleService) self()).batchUpdateChecked(iRequest, CollUtil.newArrayList(userRole));
                }
            }
            String tips = "导入数据一共 {} 条，成功 {} 条，失败 0 条, 写入数据库 {} 条";
            responseData.setMessage(StrUtil.format(tips, total, total, total));
        } else {
            responseData.setSuccess(false);
            String tips = "导入数据一共 {} 条，成功 {} 条，失败 {} 条, 写入数据库 0 条：";
            responseData.setMessage(StrUtil.format(tips, total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    @Override
    public void assignAllUserRole(@NotNull Long roleId, @NotNull String roleCode) {
        if (roleId == null || StrUtil.isBlank(roleCode)) {
            throw new RuntimeException("参数不能为空");
        }
        userRoleMapper.assignAllUserRole(primaryKeyService.generateSnowId().toString(), String.valueOf(roleId), roleCode);
        userCache.clearAll();
    }

    @Override
    public void assignAllPositionRole(@NotNull Long roleId, @NotNull String roleCode, @NotNull String positionCode) {
        if (roleId == null || StrUtil.isBlank(roleCode) || StrUtil.isBlank(positionCode)) {
            throw new RuntimeException("参数不能为空");
        }
        userRoleMapper.assignAllPositionRole(primaryKeyService.generateSnowId().toString(), String.valueOf(roleId), roleCode, positionCode);
        userCache.clearAll();
    }

    @Override
    public void assignUserRoleBatch(List<UserRole> userRoleList) {
        if (CollectionUtil.isEmpty(userRoleList)) {
            return;
        }
        if (userRoleList.size() <= 1) {
            userRoleMapper.assignUserRoleBatch(userRoleList);
            for (UserRole userRole : userRoleList) {
                userCache.remove(userRole.getEmployeeCode());
            }
        } else {
            int pageCount;
            // Rounds up: 250 links give 250 / 100 = 2 plus 1 for the remainder of 50, so 3 chunks,
            // while 200 gives exactly 2.
            if (userRoleList.size() % 100 > 0) {
                pageCount = (userRoleList.size() / 100) + 1;
            } else {
                pageCount = userRoleList.size() / 100;
            }
            for (int i = 0; i < pageCount; i++) {
                // The last slice for 250 links asks for [200, 300), which sub limits to the list
                // size, so the final chunk holds 50.
                List<UserRole> tempList = CollectionUtil.sub(userRoleList, i * 100, 100 * (i + 1));
                userRoleMapper.assignUserRoleBatch(tempList);
                for (UserRole userRole : tempList) {
                    userCache.remove(userRole.getEmployeeCode());
                }
            }
        }
    }

    @Override
    public Long[] getUserRoles(String userName) {
        if (StrUtil.isBlank(userName)) {
            return new Long[0];
        }
        List<Long> roleIds = new ArrayList<>();
        User user = userCache.getValue(userName);
        if (user != null) {
            List<String> roleCodeList = user.getRoleCode();
            if (roleCodeList != null) {
                Cache<IRole> roleCache = this.getRoleCache();
                for (String roleCode : roleCodeList) {
                    IRole role = roleCache.getValue(roleCode);
                    if (role != null) {
                        roleIds.add(role.getRoleId());
                    }
                }
            }
        } else {
            List<Role> roleList = roleMapper.selectUserRoles(userName);
            if (roleList != null) {
                for (Role role : roleList) {
                    roleIds.add(role.getRoleId());
                }
            }
        }
        Long[] ids = roleIds.toArray(new Long[roleIds.size()]);
        return ids;
    }

    /**
     * A runtime failure while reading closes the reader before rethrowing; success leaves it open
     * so the caller can switch sheets and read again.
     */
    private <T> List<T> readOrClose(ExcelReader reader, Class<T> beanType) {
        try {
            return reader.read(0, 1, beanType);
        } catch (RuntimeException e) {
            reader.close();
            throw e;
        }
    }

    private Cache<IRole> getRoleCache() {
        // The role cache is keyed by role code, as getUserRoles reads it.
        return cacheManager.<IRole>getCache("role");
    }
}
