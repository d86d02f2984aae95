/*
 * Implements the common system service: password resets through the portal's REST endpoint or
 * against the local user store, and the export and transfer of a user's permissions.
 * portalResetPassword posts the new password to the portal and, on success, writes it locally too,
 * while the local variant only writes locally. getUserAuthCollection gathers a user's roles,
 * data-authority resources and function-department assignments into one UserAuthCollectionDto,
 * each under a type code ("role", "data_auth", "function_dept"), then adds one type for each
 * IGetUserAuthCollectionListener bean. copyUserAuthCollection takes such a collection back and
 * sends each type to copyRoleAuth, copyDataAuth, copyFunctionDeptAuth or to
 * ICopyUserAuthCollectionListener beans with a matching type code. A successor code set on a
 * single entry overrides the one on its type, which overrides the collection's.
 */
package com.elteto.lcp.common.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.activiti.dto.WflFuctionDept;
import com.elteto.lcp.activiti.dto.WflFuctionDeptEmp;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptEmpMapper;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptMapper;
import com.elteto.lcp.activiti.service.IWflFuctionDeptEmpService;
import com.elteto.lcp.activiti.service.IWflFuctionDeptService;
import com.elteto.lcp.auth.dto.AuthorityResource;
import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.auth.mapper.ResourceUserMapper;
import com.elteto.lcp.auth.service.IAuthorityResourceService;
import com.elteto.lcp.auth.service.IResourceUserService;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.dto.UserAuthCollectionDto;
import com.elteto.lcp.common.dto.UserAuthDto;
import com.elteto.lcp.common.dto.UserAuthTypeDto;
import com.elteto.lcp.common.service.ICommonSystemService;
import com.elteto.lcp.common.service.ICopyUserAuthCollectionListener;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.IGetUserAuthCollectionListener;
import com.elteto.lcp.common.service.IPortalRestfulService;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.dto.UserRole;
import com.zennomex.hap.account.mapper.UserRoleMapper;
import com.zennomex.hap.account.service.IRole;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.account.service.IUserRoleService;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.cache.impl.UserCache;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.exception.IBaseException;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.security.PasswordManager;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

@Service
public class CommonSystemServiceImpl implements ICommonSystemService {
    /**
     * Used both as the model attribute key for the error text on the update_password page and as
     * the field read from the portal's JSON reply.
     */
    public static final String MESSAGE = "message";

    /**
     * Base URL of the portal; the reset endpoint path is appended to it with no separator
     * handling, so it must not end with a slash.
     */
    @Value("${portal.address}")
    private String address;
    /**
     * System code and name copied onto every collection built by getUserAuthCollection.
     */
    @Value("${sys.code}")
    private String sysCode;
    @Value("${sys.name}")
    private String sysName;

    @Autowired
    private IPortalRestfulService portalRestfulService;
    @Autowired
    private IUserService userService;
    @Autowired
    private IRoleService roleService;
    @Autowired
    private IUserRoleService userRoleService;
    @Autowired
    private IAuthorityResourceService authorityResourceService;
    @Autowired
    private IWflFuctionDeptService fuctionDeptService;
    @Autowired
    private UserCache userCache;
    @Autowired
    private UserRoleMapper userRoleMapper;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    @Autowired
    private IResourceUserService resourceUserService;
    @Autowired
    private ResourceUserMapper resourceUserMapper;
    @Autowired
    private WflFuctionDeptMapper functionDeptMapper;
    @Autowired
    private WflFuctionDeptEmpMapper functionDeptEmpMapper;
    @Autowired
    private IWflFuctionDeptEmpService functionDeptEmpService;
    /**
     * Queried for listener beans on each call to getUserAuthCollection and copyUserAuthCollection,
     * not cached.
     */
    @Autowired
    private ApplicationContext applicationContext;
    /**
     * Compares the plaintext old password with the stored encrypted value in resetLocalPwd.
     */
    @Autowired
    private PasswordManager passwordManager;

    /**
     * 调用门户接口重置密码
     *
     * @param requestContext 请求信息
     * @param oldPwd         旧密码
     * @param newPwd         新密码
     * @param newPwdAgain    重确认密码
     * @return
     * @throws Exception
     */
    @Override
    public ModelAndView portalResetPassword(IRequest requestContext, String oldPwd, String newPwd, String newPwdAgain) throws Exception {
        // Sends the current user's id, name and employee code plus the three password values as a
        // JSON body. Returns a redirect to the root on success; otherwise it returns the
        // update_password view with a title and a message.
        ModelAndView view = new ModelAndView();
        HttpRequest httpRequest = HttpRequest.post(this.address + "/api/restful/sys/user/password/reset");
        httpRequest.header("Content-Type", "application/json;charset=UTF-8");
        HashMap<String, Object> params = new HashMap<>(6);
        params.put("userId", requestContext.getUserId());
        params.put("userName", requestContext.getUserName());
        params.put("employeeCode", requestContext.getEmployeeCode());
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        params.put("newPwdAgain", newPwdAgain);
        httpRequest.body(JSONUtil.parse(params).toString());
        HttpResponse httpResponse = portalRestfulService.sendRequest(httpRequest);
        // A null response from sendRequest is treated as a portal error and shown on the page
        // instead of being parsed.
        if (httpResponse == null) {
            view.setViewName("update_password");
            view.addObject("update_password_title", "首次登录密码重置");
            view.addObject(MESSAGE, "门户接口异常");
            return view;
        }
        String responseBody = httpResponse.body();
        JSONObject responseData = JSONUtil.parseObj(responseBody);
        // getBool with a default of false means a reply that has no success field counts as a
        // failure.
        if (Boolean.TRUE.equals(responseData.getBool("success", false))) {
            // The local password is changed only after the portal accepts it, so the two stores
            // stay in step; the user name fills both of the first two arguments.
            userService.updatePassword(requestContext.getUserName(), requestContext.getUserName(), newPwd);
            //修改首次登录标识
            userService.updateNotFirstLogin(requestContext.getUserName(), "N");
            view.setViewName("redirect:/");
        } else {
            view.setViewName("update_password");
            view.addObject("update_password_title", "首次登录密码重置");
            // Shows the portal's own message if the reply has one, else a fixed "reset failed"
            // text.
            view.addObject(MESSAGE, responseData.getStr(MESSAGE, "重置失败"));
        }
        return view;
    }

    /**
     * Local-only variant of portalResetPassword with the same two outcomes. On failure the page
     * always shows the fixed failure text, not the message that resetLocalPwd set.
     */
    @Override
    public ModelAndView portalResetPasswordLocal(IRequest requestContext, String oldPwd, String newPwd,
                                                 String newPwdAgain) throws Exception {
        ModelAndView view = new ModelAndView();
        ResponseData rd = this.resetLocalPwd(requestContext.getUserName(), oldPwd, newPwd, newPwdAgain);
        if (Boolean.TRUE.equals(rd.isSuccess())) {
            view.setViewName("redirect:/");
        } else {
            view.setViewName("update_password");
            view.addObject("update_password_title", "首次登录密码重置");
            view.addObject(MESSAGE, "重置失败");
        }
        return view;
    }

    /**
     * 同步修改密码
     * @param request
     * @param users
     * @return
     * @throws Exception
     */
    @Override
    public ResponseData batchUpdatePwdSync(IRequest request, List<User> users) throws Exception {
        // Each user's attribute8, attribute9 and attribute10 are passed as the three password
        // arguments of updateOwnerPassword, all under the caller's request. An empty list returns
        // success without any call; an exception from any user stops the loop and propagates.
        for(User user : users){
            userService.updateOwnerPassword(request, user.getAttribute8(), user.getAttribute9(), user.getAttribute10());
        }
        return new ResponseData(true);
    }

    /**
     * 重置hap密码
     *
     * @return
     */
    private ResponseData resetLocalPwd(String userName, String oldPwd, String newPwd, String newPwdAgain) {
        // Reports its outcome through the returned ResponseData instead of throwing. A wrong old
        // password returns failure before any write. An IBaseException from validation or update
        // becomes a generic "reset failed", and any other exception passes its own message.
        ResponseData responseData = new ResponseData(true);
        // A request context built for this user supplies the employee code and is passed to
        // validatePassword.
        IRequest iRequest = ExtensionRequestHelper.createExtensionServiceRequest(userName);
        User userInDB = userService.selectByUserName(userName);
        // Reads the stored encrypted password; the user is expected to exist, as no null check is
        // made here.
        String pwd = userInDB.getPasswordEncrypted();
        if (!passwordManager.matches(oldPwd, pwd)) {
            responseData.setSuccess(false);
            responseData.setMessage("当前密码不正确");
            return responseData;
        }
        try {
            String employeeCode = iRequest.getEmployeeCode();
            // A blank employee code falls back to the user name, so updatePassword and
            // updateNotFirstLogin always get a non-blank first argument.
            if (StringUtils.isBlank(employeeCode)) {
                employeeCode = userName;
            }
            // 校验新密码
            userService.validatePassword(iRequest, newPwd, newPwdAgain);
            userService.updatePassword(employeeCode, userName, newPwd);
            //修改首次登录标识
            userService.updateNotFirstLogin(employeeCode, "N");
            return new ResponseData(true);
        } catch (Exception e) {
            if (e instanceof IBaseException) {
                responseData.setSuccess(false);
                responseData.setMessage("重置失败");
            } else {
                responseData.setSuccess(false);
                responseData.setMessage(e.getMessage());
            }
            return responseData;
        }
    }

    /**
     * empCode is used as a user name for every lookup; a blank code or an unknown user throws
     * before anything is built. The three built-in types are always added in the order role,
     * data_auth, function_dept, even when their queries return nothing, and the listener types
     * follow.
     */
    @Override
    public UserAuthCollectionDto getUserAuthCollection(String empCode) throws Exception {
        if (StrUtil.isBlank(empCode)) {
            throw new Exception("参数[empCode]不能为空！");
        }

        User user = userService.selectByUserName(empCode);
        if (user == null) {
            throw new Exception("用户不存在：" + empCode);
        }

        UserAuthCollectionDto userAuthCollection = new UserAuthCollectionDto();
        userAuthCollection.setSysCode(sysCode);
        userAuthCollection.setSysName(sysName);
        userAuthCollection.setEmpCode(empCode);
        userAuthCollection.setEmpName(user.getEmployeeName());

        List<UserAuthTypeDto> userAuthTypeList = new ArrayList<>();

        UserAuthTypeDto roleAuthType = new UserAuthTypeDto();
        roleAuthType.setTypeCode("role");
        roleAuthType.setTypeName("角色");
        List<IRole> iRoleList = roleService.selectUserRolesByUserName(empCode);
        // When the user has no roles, the role type is still added, but its auth list is never
        // set.
        if (CollUtil.isNotEmpty(iRoleList)) {
            List<UserAuthDto> userAuthList = new ArrayList<>(iRoleList.size());
            for (IRole iRole : iRoleList) {
                UserAuthDto userAuthDto = new UserAuthDto();
                userAuthDto.setAuthCode(iRole.getRoleCode());
                userAuthDto.setAuthName(iRole.getRoleName());
                userAuthList.add(userAuthDto);
            }
            roleAuthType.setUserAuthList(userAuthList);
        }
        userAuthTypeList.add(roleAuthType);

        List<AuthorityResource> authorityResourceList = authorityResourceService.selectUserResource(empCode);
        UserAuthTypeDto dataAuthType = new UserAuthTypeDto();

        dataAuthType.setTypeCode("data_auth");
        dataAuthType.setTypeName("数据权限");
        if (CollUtil.isNotEmpty(authorityResourceList)) {
            List<UserAuthDto> userAuthList = new ArrayList<>(authorityResourceList.size());
            for (AuthorityResource authorityResource : authorityResourceList) {
                UserAuthDto userAuthDto = new UserAuthDto();
                userAuthDto.setAuthCode(authorityResource.getAuthorityResourceCode());
                userAuthDto.setAuthName(authorityResource.getAuthorityResourceName());
                userAuthList.add(userAuthDto);
            }
            dataAuthType.setUserAuthList(userAuthList);
        }
        userAuthTypeList.add(dataAuthType);

        List<WflFuctionDept> fuctionDeptList = fuctionDeptService.queryUserFunctionDept(empCode);
        UserAuthTypeDto functionDeptAuthType = new UserAuthTypeDto();
        functionDeptAuthType.setTypeCode("function_dept");
        functionDeptAuthType.setTypeName("职能主担");

        if (CollUtil.isNotEmpty(fuctionDeptList)) {
            List<UserAuthDto> userAuthList = new ArrayList<>(fuctionDeptList.size());
            for (WflFuctionDept fuctionDept : fuctionDeptList) {
                UserAuthDto userAuthDto = new UserAuthDto();
                userAuthDto.setAuthCode(fuctionDept.getFuctionCode());
                // The name combines department and function, e.g. department "Finance" and
                // function "Audit" give "Finance-Audit". The code carries only the function code,
                // so the department code goes into extData, where copyFunctionDeptAuth requires
                // it.
                userAuthDto.setAuthName(
                        StrUtil.format("{}-{}", fuctionDept.getDeptName(), fuctionDept.getFuctionName())
                );
                userAuthDto.addExtData("deptCode", fuctionDept.getDeptCode());
                userAuthList.add(userAuthDto);
            }
            functionDeptAuthType.setUserAuthList(userAuthList);
        }
        userAuthTypeList.add(functionDeptAuthType);

        // 附加签入的spring上下文中的权限查询监听（这是额外权限的使用姿势）
        Map<String, IGetUserAuthCollectionListener> listenerMap = applicationContext.getBeansOfType(IGetUserAuthCollectionListener.class);
        if (CollUtil.isNotEmpty(listenerMap)) {
            Collection<IGetUserAuthCollectionListener> listenerList = listenerMap.values();
            for (IGetUserAuthCollectionListener listener : listenerList) {
                UserAuthTypeDto userAuthType = new UserAuthTypeDto();
                userAuthType.setTypeCode(listener.authType());
                userAuthType.setTypeName(listener.authTypeName());
                userAuthType.setUserAuthList(listener.customUserAuth(empCode));
                userAuthTypeList.add(userAuthType);
            }
        }

        userAuthCollection.setAuthTypeList(userAuthTypeList);
        return userAuthCollection;
    }

    /**
     * fromEmpCode is the collection's empCode, whose grants are deleted when deleteCopyFromAuth is
     * true. Deletion happens per type and only for types present in the list, so an empty list
     * returns without deleting anything. For each type, the successor is the type's own code if it
     * is non-blank, else the collection's.
     */
    @Override
    public void copyUserAuthCollection(UserAuthCollectionDto userAuthCollection, boolean deleteCopyFromAuth) throws Exception {
        String topSuccessorCode = userAuthCollection.getSuccessorCode();
        String fromEmpCode = userAuthCollection.getEmpCode();
        List<UserAuthTypeDto> userAuthTypeList = userAuthCollection.getAuthTypeList();
        if (CollUtil.isEmpty(userAuthTypeList)) {
            return;
        }

        for (UserAuthTypeDto userAuthType : userAuthTypeList) {
            String authType = userAuthType.getTypeCode();
            String successorCode = userAuthType.getSuccessorCode();
            if (StrUtil.isBlank(successorCode)) {
                successorCode = topSuccessorCode;
            }
            // 角色权限复制责任人
            switch (authType) {
                case "role": {
                    // The source's grants of this type are removed before the copy runs.
                    if (deleteCopyFromAuth) {
                        userRoleMapper.deleteByUserName(fromEmpCode);
                        // Drops the source user's cached entry together with its role rows.
                        userCache.remove(fromEmpCode);
                    }
                    ((ICommonSystemService) self()).copyRoleAuth(successorCode, userAuthType);
                    break;
                }
                // 数据权限复制责任人
                case "data_auth": {
                    if (deleteCopyFromAuth) {
                        resourceUserService.deleteByUserName(fromEmpCode);
                    }
                    ((ICommonSystemService) self()).copyDataAuth(successorCode, userAuthType);
                    break;
                }
                // 职能主担复制责任人
                case "function_dept": {
                    if (deleteCopyFromAuth) {
                        functionDeptEmpMapper.deleteByEmpAndDeptId(null, fromEmpCode);
                    }
                    ((ICommonSystemService) self()).copyFunctionDeptAuth(successorCode, userAuthType);
                    break;
                }
                // Any other type code is handed to every copy listener whose authType() equals it;
                // if none matches, that type is ignored. The listener gets the delete flag and
                // handles the source's removal itself.
                default: {
                    // 附加签入的spring上下文中的权限复制监听（这是额外权限的使用姿势）
                    Map<String, ICopyUserAuthCollectionListener> listenerMap = applicationContext.getBeansOfType(ICopyUserAuthCollectionListener.class);
                    Collection<ICopyUserAuthCollectionListener> listenerList = listenerMap.values();
                    List<ICopyUserAuthCollectionListener> authTypeListener = listenerList.stream()
                            .filter(e -> e.authType().equals(authType)).collect(Collectors.toList());
                    for (ICopyUserAuthCollectionListener listener : authTypeListener) {
                        listener.customCopyUserAuth(userAuthType, fromEmpCode, successorCode, deleteCopyFromAuth);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A null entry list copies nothing. For each entry, the successor's current roles are queried
     * again, and a role already held is skipped, so repeated copies do not add duplicate rows.
     */
    @Override
    public void copyRoleAuth(String successorCode, UserAuthTypeDto userAuthType) {
        IRequest requestCtx = RequestHelper.newEmptyRequest();
        List<UserAuthDto> userAuthList = userAuthType.getUserAuthList();
        if (userAuthList == null) {
            return;
        }
        // 循环复制权限（这里没有做断言功能）
        for (UserAuthDto userAuth : userAuthList) {
            String roleCode = userAuth.getAuthCode();
            String roleSuccessorCode = userAuth.getSuccessorCode();
            // An entry-level successor takes priority over the one passed in for the type.
            if (StrUtil.isBlank(roleSuccessorCode)) {
                roleSuccessorCode = successorCode;
            }
            List<IRole> copyToRoleList = roleService.selectUserRolesByUserName(roleSuccessorCode);
            List<String> roleCodeList = copyToRoleList.stream().map(e -> e.getRoleCode()).collect(Collectors.toList());
            if (roleCodeList.contains(roleCode)) {
                // 已存在忽略
                continue;
            }
            // 插入角色
            IRole role = roleService.selectRoleByCode(roleCode);
            UserRole userRole = new UserRole();
            // Each new row gets a snowflake id; the employee code and the user name are both set
            // to the successor code.
            userRole.setSurId(primaryKeyService.generateSnowId());
            userRole.setEmployeeCode(roleSuccessorCode);
            userRole.setUserName(roleSuccessorCode);
            userRole.setRoleId(role.getRoleId());
            userRole.setRoleCode(role.getRoleCode());
            userRoleService.insert(requestCtx, userRole);
        }
    }

    /**
     * A null entry list copies nothing. Each entry's resource is resolved by its code, and the
     * successor's existing grant is looked up before inserting.
     */
    @Override
    public void copyDataAuth(String successorCode, UserAuthTypeDto userAuthType) throws Exception {
        IRequest requestCtx = RequestHelper.newEmptyRequest();
        List<UserAuthDto> userAuthList = userAuthType.getUserAuthList();
        if (userAuthList == null) {
            return;
        }
        // 循环复制权限（这里没有做断言功能）
        for (UserAuthDto userAuth : userAuthList) {
            String authResourcesCode = userAuth.getAuthCode();
            String dataAuthSuccessorCode = userAuth.getSuccessorCode();
            if (StrUtil.isBlank(dataAuthSuccessorCode)) {
                dataAuthSuccessorCode = successorCode;
            }
            AuthorityResource authorityResource = authorityResourceService.selectAuthorityResourceByCode(authResourcesCode);
            // 查询已有权限
            ResourceUser resourceUser = new ResourceUser();
            resourceUser.setAuthType(authorityResource.getAuthType());
            resourceUser.setGroupCode(authorityResource.getGroupCode());
            resourceUser.setUserName(dataAuthSuccessorCode);
            ResourceUser resourceUserInDb = resourceUserMapper.selectUnique(resourceUser);
            if (resourceUserInDb != null) {
                // 已存在忽略
                continue;
            }
            // 插入新权限
            resourceUser.setDataResourceUserId(primaryKeyService.generateSnowId());
            resourceUser.setResourceId(authorityResource.getAuthorityResourceId());
            resourceUser.setResourceCode(authorityResource.getAuthorityResourceCode());
            resourceUser.setResourceName(authorityResource.getAuthorityResourceName());
            // The successor user must exist, as its user id goes on the grant; an unknown code
            // throws after any earlier entries in the loop have already been inserted.
            User user = userService.selectByUserName(dataAuthSuccessorCode);
            if (user == null) {
                throw new Exception("用户不存在：" + dataAuthSuccessorCode);
            }
            resourceUser.setUserId(user.getUserId());
            resourceUserService.insertSelective(requestCtx, resourceUser);
        }
    }

    /**
     * Every entry must carry extData.deptCode, since a function is identified by its function code
     * together with its department code. Entries the successor already holds are skipped;
     * otherwise the function department is resolved and an assignment row is inserted with the
     * successor's code and employee name.
     */
    @Override
    public void copyFunctionDeptAuth(String successorCode, UserAuthTypeDto userAuthType) throws Exception {
        IRequest requestCtx = RequestHelper.newEmptyRequest();
        List<UserAuthDto> userAuthList = userAuthType.getUserAuthList();
        if (userAuthList == null) {
            return;
        }
        // 循环复制权限（这里没有做断言功能）
        for (UserAuthDto userAuth : userAuthList) {
            String functionCode = userAuth.getAuthCode();
            String deptCode = userAuth.getExtDataByKey("deptCode");
            if (StrUtil.isBlank(deptCode)) {
                throw new Exception("职能主担的部门编码[extData.deptCode]不能为空！");
            }
            // 获取继承人
            String functionSuccessorCode = userAuth.getSuccessorCode();
            if (StrUtil.isBlank(functionSuccessorCode)) {
                functionSuccessorCode = successorCode;
            }
            // 查询继承人对应的继承人职能主担
            List<WflFuctionDept> copyToFunctionDeptList = functionDeptMapper.queryUserFunctionDept(functionSuccessorCode);

            // A match needs both the function code and the department code, so the same function
            // in another department still gets copied.
            boolean include = false;
            for (WflFuctionDept fuctionDept : copyToFunctionDeptList) {
                if (fuctionDept.getFuctionCode().equals(functionCode) && fuctionDept.getDeptCode().equals(deptCode)) {
                    include = true;
                    break;
                }
            }
            if (include) {
                continue;
            }

            // A function and department pair with no record throws, naming both codes in the
            // message.
            WflFuctionDept wflFuctionDept = fuctionDeptService.queryByFunctionAndDept(functionCode, deptCode);
            if (wflFuctionDept == null) {
                throw new Exception(
                        StrUtil.format("部门职能不存在：[职能编码#{}][部门编码#{}]", functionCode, deptCode)
                );
            }

            WflFuctionDeptEmp wflFuctionDeptEmp = new WflFuctionDeptEmp();
            wflFuctionDeptEmp.setWflFuctionDeptEmpId(primaryKeyService.generateSnowId());
            wflFuctionDeptEmp.setWflFuctionDeptId(wflFuctionDept.getWflFuctionDeptId());
            User user = userService.selectByUserName(functionSuccessorCode);
            if (user == null) {
                throw new Exception("用户不存在：" + functionSuccessorCode);
            }
            wflFuctionDeptEmp.setEmpCode(functionSuccessorCode);
            wflFuctionDeptEmp.setEmpName(user.getEmployeeName());
            functionDeptEmpService.insert(requestCtx, wflFuctionDeptEmp);
        }
    }
}
