/*
 * Manages authority resource definitions and their assignments to users, backed by two mappers.
 * The paged queries hand paging to PageHelper just before a mapper call. importExcel reads a
 * two-sheet workbook, validates every row, and writes resources and then user assignments only
 * when no row failed. batchUpdateAuthorityResource copies edited resource fields into the
 * assignment table before saving the batch. getAuthSql builds permission SQL fragments for a
 * mapper method from its annotations and the session's user.
 */
package com.elteto.lcp.auth.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.elteto.lcp.auth.AuthException;
import com.elteto.lcp.auth.annotation.DataAuth;
import com.elteto.lcp.auth.annotation.OrgAuth;
import com.elteto.lcp.auth.annotation.UserAuth;
import com.elteto.lcp.auth.dto.AuthorityResource;
import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.auth.interceptor.AuthLcpInterceptor;
import com.elteto.lcp.auth.mapper.AuthorityResourceMapper;
import com.elteto.lcp.auth.mapper.ResourceUserMapper;
import com.elteto.lcp.auth.service.IAuthorityResourceService;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * With rollbackFor = Exception.class, checked exceptions as well as runtime ones roll back the
 * transaction, so a failure partway through an import's writes undoes the earlier inserts and
 * updates.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class AuthorityResourceServiceImpl extends BaseServiceImpl<AuthorityResource> implements IAuthorityResourceService {
    @Autowired
    AuthorityResourceMapper authorityResourceMapper;

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    @Autowired
    private ResourceUserMapper resourceUserMapper;
    /**
     * getAuthSql fills this field from the web application context when it is null.
     */
    @Autowired
    private AuthLcpInterceptor authLcpInterceptor;

    @Override
    public List<AuthorityResource> selectAuthSqlByUserIdAndResourceCode(String userName, String groupCode) {
        return authorityResourceMapper.selectAuthDataByUserIdAndAuthCode(userName, groupCode);
    }

    @Override
    public ResponseData queryNoUsedSource(ResourceUser resourceUser, int page, int pageSize) {
        // PageHelper.startPage pages only the next query on this thread, so it must stay
        // immediately before the mapper call; the same holds in the two paged methods below.
        PageHelper.startPage(page, pageSize);
        List<AuthorityResource> authList = authorityResourceMapper.queryNoUsedSource(resourceUser);
        return new ResponseData(authList);
    }

    @Override
    public List<AuthorityResource> selectAllResourceByUser(ResourceUser resourceUser, int page, int pageSize) {
        PageHelper.startPage(page, pageSize);
        return authorityResourceMapper.selectAllResourceByUser(resourceUser);
    }

    @Override
    public List<AuthorityResource> queryAll(AuthorityResource dto, int page, int pageSize) {
        PageHelper.startPage(page, pageSize);
        return authorityResourceMapper.queryAll(dto);
    }

    @Override
    public ResponseData importExcel(HttpServletRequest request, File file) throws Exception {
        // A null file means the workbook comes from the uploaded request and the request context
        // is built from that request; otherwise an empty service request is used.
        ExcelReader reader = file == null ? CommonExcelUtil.getReader(request) : ExcelUtil.getReader(file);
        IRequest requestContext;
        List<AuthorityResource> authorityResourceList;
        List<ResourceUser> resourceUserList;
        try {
            requestContext = file == null ? RequestHelper.createServiceRequest(request)
                    : RequestHelper.newEmptyRequest();
            reader.setSheet(0);
            Map<String, String> headerAlias = new HashMap<>();
            headerAlias.put("权限资源名称",  "authorityResourceName");
            headerAlias.put("权限资源组编码", "groupCode");
            headerAlias.put("权限资源类型", "authType");
            headerAlias.put("权限资源编码", "authorityResourceCode");
            headerAlias.put("权限资源sql", "authorityResourceSql");
            reader.setHeaderAlias(headerAlias);
            // read(0, 1, ...) takes row 0 as the header, mapped to bean fields through
            // headerAlias, and data from row 1; sheet 0 holds resource definitions and sheet 1 the
            // user assignments.
            authorityResourceList = reader.read(0, 1, AuthorityResource.class);
            reader.setSheet(1);
            // Clearing is needed because both sheets use the header 权限资源编码, mapped to
            // authorityResourceCode here and to resourceCode for sheet 1.
            headerAlias.clear();
            headerAlias.put("权限资源名称", "resourceName");
            headerAlias.put("权限资源编码", "resourceCode");
            headerAlias.put("账户名", "userName");
            reader.setHeaderAlias(headerAlias);
            resourceUserList = reader.read(0, 1, ResourceUser.class);
        } finally {
            reader.close();
        }
        // 导入并校验数据
        List<String> errorInfoList = new ArrayList<>();
        int failedCount = 0;
        int i = 0;
        List<String> authorityResourceCodeList = new ArrayList<>();
        for (AuthorityResource authorityResource : authorityResourceList) {
            int currentErrorSize = errorInfoList.size();
            // The reported row is i + 2 because data starts at index 1 and spreadsheet rows count
            // from 1, so the first data row (i = 0) is shown as row 2. failedCount grows by one
            // per row however many errors that row adds, and only rows without errors contribute
            // their code to authorityResourceCodeList.
            CommonExcelUtil.checkFieldEmpty(authorityResource, errorInfoList, "数据权限-资源定义：第 {} 行，{} 不能为空", i + 2);
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            } else {
                authorityResourceCodeList.add(authorityResource.getAuthorityResourceCode());
            }
            i++;
        }
        i = 0;
        for (ResourceUser resourceUser : resourceUserList) {
            int currentErrorSize = errorInfoList.size();
            CommonExcelUtil.checkFieldEmpty(resourceUser, errorInfoList, "数据权限-账户分配：第 {} 行，{} 不能为空", i + 2);
            // A code not defined by a valid sheet-0 row must already exist in the database; the
            // stored resource then supplies the id, name, type and group code that the later
            // insert needs.
            if (StrUtil.isNotBlank(resourceUser.getResourceCode())
                    && !authorityResourceCodeList.contains(resourceUser.getResourceCode())) {
                AuthorityResource temp = new AuthorityResource();
                temp.setAuthorityResourceCode(resourceUser.getResourceCode());
                temp = authorityResourceMapper.selectOne(temp);
                if (temp == null) {
                    errorInfoList.add(StrUtil.format("数据权限-账户分配：第 {} 行，权限资源编码不存在", i + 2));
                } else {
                    // 填写资源ID
                    resourceUser.setResourceId(temp.getAuthorityResourceId());
                    // 以已存在的权限资源补全名称、类型和组编码
                    resourceUser.setResourceName(temp.getAuthorityResourceName());
                    resourceUser.setAuthType(temp.getAuthType());
                    resourceUser.setGroupCode(temp.getGroupCode());
                }
            }
            // The account name is checked as an employee code through queryInfoByCode.
            if (StrUtil.isNotBlank(resourceUser.getUserName())) {
                Employee employee = employeeService.queryInfoByCode(resourceUser.getUserName());
                if (employee == null) {
                    errorInfoList.add(StrUtil.format("数据权限-账户分配：第 {} 行，账户名不存在", i + 2));
                }
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        ResponseData responseData = new ResponseData();
        int total = authorityResourceList.size() + resourceUserList.size();
        // All-or-nothing: a single error in either sheet skips every write. Example: 3 resource
        // rows and 5 assignment rows, where one assignment row lacks a user name and names an
        // unknown code, give two error lines, failedCount 1 and total 8, so the message reports 7
        // succeeded and 1 failed.
        if (CollUtil.isEmpty(errorInfoList)) {
            // 数据完全校验通过后写入数据库
            Map<String, Long> authorityResourceIdMap = new HashMap<>();
            for (AuthorityResource authorityResource: authorityResourceList) {
                AuthorityResource temp = new AuthorityResource();
                temp.setAuthorityResourceCode(authorityResource.getAuthorityResourceCode());
                temp = authorityResourceMapper.selectOne(temp);
                // Resources are matched by code. A new code gets an id from generateSnowId and is
                // inserted; an existing one keeps its id and has its name, type, group code and
                // SQL overwritten. Either way the code's id goes into authorityResourceIdMap for
                // the assignment rows.
                if (temp == null) {
                    authorityResource.setAuthorityResourceId(primaryKeyService.generateSnowId());
                    authorityResource = ((IAuthorityResourceService)self()
                            ).insertSelective(requestContext, authorityResource);
                    authorityResourceIdMap.put(authorityResource.getAuthorityResourceCode(),
                            authorityResource.getAuthorityResourceId());
                } else {
                    temp.setAuthorityResourceName(authorityResource.getAuthorityResourceName());
                    temp.setAuthType(authorityResource.getAuthType());
                    temp.setGroupCode(authorityResource.getGroupCode());
                    temp.setAuthorityResourceSql(authorityResource.getAuthorityResourceSql());
                    ((IAuthorityResourceService)self()).updateByPrimaryKeySelective(requestContext, temp);
                    authorityResourceIdMap.put(authorityResource.getAuthorityResourceCode(),
                            temp.getAuthorityResourceId());
                }
            }
            for (ResourceUser resourceUser : resourceUserList) {
                // 基于分配的权限资源获取其权限类型和组编码
                if (StrUtil.isBlank(resourceUser.getGroupCode()) || StrUtil.isBlank(resourceUser.getAuthType())) {
                    Optional<AuthorityResource> tempOpt =  authorityResourceList.stream().filter(
                            e -> e.getAuthorityResourceCode().equals(resourceUser.getResourceCode()))
                            .findFirst();
                    if (tempOpt.isPresent()) {
                        AuthorityResource temp = tempOpt.get();
                        resourceUser.setAuthType(temp.getAuthType());
                        resourceUser.setGroupCode(temp.getGroupCode());
                    }
                }
                ResourceUser temp = new ResourceUser();
                temp.setAuthType(resourceUser.getAuthType());
                temp.setUserName(resourceUser.getUserName());
                temp.setGroupCode(resourceUser.getGroupCode());
                // An assignment is looked up by auth type, user name and group code, not by
                // resource code, so a user who already holds a resource with that group and type
                // is skipped rather than inserted again.
                ResourceUser result = resourceUserMapper.selectUnique(temp);
                // result=null说明权限数据不存在，否则数据已存在不需要导入
                if (result == null) {
                    // A null resource id means the code came from sheet 0, so the id is taken from
                    // the map built above.
                    if (resourceUser.getResourceId() == null) {
                        resourceUser.setResourceId(authorityResourceIdMap.get(resourceUser.getResourceCode()));
                    }
                    resourceUserMapper.insertSelective(resourceUser);
                }
            }
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", total, total, total));
        } else {
            responseData.setSuccess(false);
            // The rows carry the error messages, one per problem, each naming its sheet and
            // spreadsheet row.
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：", total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    @Override
    public List<AuthorityResource> batchUpdateAuthorityResource(IRequest requestContext, List<AuthorityResource> dto) {
        for (AuthorityResource res : dto) {
            // Rows marked add need their id before batchUpdate so the insert carries it. Every
            // other row pushes its current code, name, type and group code through
            // updateByResourceId to the assignments keyed by its resource id, keeping those copies
            // in step.
            if (res.get__status().equals("add")) {
                res.setAuthorityResourceId(primaryKeyService.generateSnowId());
            } else {
                ResourceUser resourceUser = new ResourceUser();
                resourceUser.setResourceId(res.getAuthorityResourceId());
                resourceUser.setResourceCode(res.getAuthorityResourceCode());
                resourceUser.setResourceName(res.getAuthorityResourceName());
                resourceUser.setAuthType(res.getAuthType());
                resourceUser.setGroupCode(res.getGroupCode());
                // 同步更新用户权限表
                resourceUserMapper.updateByResourceId(resourceUser);
            }
        }
        return ((IAuthorityResourceService)self()).batchUpdate(requestContext, dto);
    }
    
    @Override
    public Map<String, String> getAuthSql(Class<?> mapperClass, String methodName) {
        // 拦截器未注入时从容器中获取
        if (authLcpInterceptor == null) {
            authLcpInterceptor = ContextLoader.getCurrentWebApplicationContext().getBean(AuthLcpInterceptor.class);
        }
        RequestAttributes ra = RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = null;
        if (ra != null) {
            request = ((ServletRequestAttributes) ra).getRequest();
            // Both employeeCode and userName must be in the session; without a current request, or
            // without either attribute, an AuthException is thrown instead of returning a map.
            if (request.getSession().getAttribute("employeeCode") != null
                    && request.getSession().getAttribute("userName") != null) {
                String userName = String.valueOf(request.getSession().getAttribute("userName").toString());
                Method[] methods = mapperClass.getMethods();
                Map<String, String> sqlMap = new HashMap<>();
                for (Method method : methods) {
                    // getMethods also returns inherited public methods, so every overload with
                    // this name is scanned and a later match overwrites keys set by an earlier
                    // one. The key is own for UserAuth, org for OrgAuth and common for DataAuth,
                    // each present only when that annotation is.
                    if (method.getName().equals(methodName)) {
                        UserAuth userAuth = method.getAnnotation(UserAuth.class);
                        if (userAuth != null) {
                            sqlMap.put("own", authLcpInterceptor.dealUserAuth(userAuth, userName));
                        }
                        IExtensionRequest extRequest = ExtensionRequestHelper.createExtensionServiceRequest(request);
                        OrgAuth orgAuth = method.getAnnotation(OrgAuth.class);
                        if (orgAuth != null) {
                            sqlMap.put("org", authLcpInterceptor.dealOrgAuth(orgAuth, userName, extRequest));
                        }
                        DataAuth dataAuth = method.getAnnotation(DataAuth.class);
                        if (dataAuth != null) {
                            sqlMap.put("common", authLcpInterceptor.dealResourceSql(dataAuth, userName, extRequest));
                        }
                    }
                }
                // The map is empty when no method has the name or none of the matches carries
                // these annotations.
                return sqlMap;
            } else {
                throw new AuthException("此查询为权限数据，必须是拥有员工和用户属性的账号登录才可以查询！");
            }
        } else {
            throw new AuthException("此查询为权限数据，必须是拥有员工和用户属性的账号登录才可以查询！");
        }
    }

    @Override
    public List<AuthorityResource> selectUserResource(String userName) {
        return authorityResourceMapper.selectUserResource(userName);
    }

    @Override
    public AuthorityResource selectAuthorityResourceByCode(String resourceCode) {
        AuthorityResource condition = new AuthorityResource();
        condition.setAuthorityResourceCode(resourceCode);
        // Returns null when no resource has the code.
        return authorityResourceMapper.selectOne(condition);
    }
}
