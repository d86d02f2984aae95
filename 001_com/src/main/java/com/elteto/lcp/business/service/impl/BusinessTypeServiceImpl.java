/*
 * Maintains a hierarchy of business types. Each row's typeKey is its path of codes joined by "#",
 * and typeKeyName is the matching path of names. queryTreeList turns the flat query result into a
 * hutool tree. batchUpdateType recomputes each row's paths, rewrites the paths of its descendants,
 * and then inserts or updates the row. importExcel reads and validates a sheet, then splits the
 * rows into adds and updates. It orders parents before children with parentsFirst and passes the
 * result to batchUpdateType, so a child's parent row already exists when its path is built.
 */
package com.elteto.lcp.business.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNode;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.lang.tree.TreeUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.elteto.lcp.business.dto.BusinessType;
import com.elteto.lcp.business.mapper.BusinessTypeMapper;
import com.elteto.lcp.business.service.IBusinessTypeService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.system.dto.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务类别(BusinessType)服务实现类
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class BusinessTypeServiceImpl extends ExtensionBaseServiceImpl<BusinessType> implements IBusinessTypeService {

    private final Logger log = LoggerFactory.getLogger(BusinessTypeServiceImpl.class);
    /**
     * Parent id given to top-level nodes, and the root id passed to TreeUtil.build.
     */
    public static final String TREE_ROOT = "_root";
    @Autowired
    private BusinessTypeMapper businessTypeMapper;

    @Override
    public List<Tree<String>> queryTreeList(IRequest requestContext, BusinessType dto) throws Exception {
        // A non-blank typeKey must name an existing type code, or the request fails before any
        // tree is built.
        if (StrUtil.isNotBlank(dto.getTypeKey()) && businessTypeMapper.getByCode(dto.getTypeKey()) == null) {
            throw new Exception(StrUtil.format("链接中存在非法的类别编号({})，请联系管理员！", dto.getTypeKey()));
        }
        List<BusinessType> businessTypeList = businessTypeMapper.queryList(dto);
        List<TreeNode<String>> nodeList = CollUtil.newArrayList();
        for (BusinessType businessType : businessTypeList) {
            TreeNode<String> treeNode = new TreeNode<>();
            treeNode.setId(businessType.getTypeCode());
            treeNode.setName(businessType.getTypeName());
            //如果存在父类型的编号
            treeNode.setParentId(StrUtil.isBlank(businessType.getParentTypeCode()) ? TREE_ROOT : businessType.getParentTypeCode());
            // The requested type is reparented to the root, so the tree starts at it even when it
            // has a parent.
            if (businessType.getTypeCode().equals(dto.getTypeKey())) {
                treeNode.setParentId(TREE_ROOT);
            }
            treeNode.setWeight(0);
            //其他成员
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("row", businessType);
            treeNode.setExtra(extraMap);
            nodeList.add(treeNode);
        }

        //配置
        TreeNodeConfig treeNodeConfig = new TreeNodeConfig();
        // Limits how many levels TreeUtil nests when building.
        treeNodeConfig.setDeep(5);
        // Node names are output under the key "typeName".
        treeNodeConfig.setNameKey("typeName");
        //转换器
        List<Tree<String>> treeNodes = TreeUtil.build(nodeList, TREE_ROOT, treeNodeConfig, (treeNode, tree) -> {
            tree.setId(treeNode.getId());
            tree.setParentId(treeNode.getParentId());
            tree.setWeight(treeNode.getWeight());
            tree.setName(treeNode.getName());
            // 扩展属性 ...
            tree.put("row", treeNode.getExtra().get("row"));
        });
        return treeNodes;
    }

    @Override
    public List<BusinessType> queryList(IRequest requestContext, BusinessType dto, int page, int pageSize) {
        PageHelper.startPage(page, pageSize);
        return businessTypeMapper.queryList(dto);

    }

    @Override
    public void deleteByTypeCode(IRequest requestContext, String typeCode) throws Exception {
        log.debug(StrUtil.format("用户[{}]删除业务类别[{}]", requestContext.getUserName(), typeCode));

        BusinessType businessType = businessTypeMapper.getByCode(typeCode);
        if (businessType == null) {
            throw new Exception("数据不存在！");
        }
        // Deletion goes by the stored typeKey of the row found, not by the code passed in.
        businessTypeMapper.deleteByKey(businessType.getTypeKey());

    }

    @Override
    public List<BusinessType> batchUpdateType(IRequest requestContext, List<BusinessType> dto) {
        // Caches parent rows by code within one batch. Only parents that have a typeKey are
        // cached.
        Map<String, BusinessType> parentTypeMap = new HashMap<>();
        for (BusinessType businessType : dto) {
            //以前的 type key 和 type  name
            String oldTypeKey = businessType.getTypeKey();
            String oldTypeKeyName = businessType.getTypeKeyName();
            //需要设置type_key及type_key_name
            if (StrUtil.isNotBlank(businessType.getParentTypeCode())) {
                //有parent
                String parentTypeCode = businessType.getParentTypeCode();
                BusinessType parentBusinessType = parentTypeMap.get(parentTypeCode);
                if (parentBusinessType == null) {
                    BusinessType condition = new BusinessType();
                    condition.setTypeCode(parentTypeCode);
                    parentBusinessType = businessTypeMapper.selectOne(condition);
                }
                // A parent that is missing or has no typeKey makes this row a top-level path.
                if (parentBusinessType == null || StrUtil.isBlank(parentBusinessType.getTypeKey())) {
                    businessType.setTypeKey(businessType.getTypeCode());
                    businessType.setTypeKeyName(businessType.getTypeName());
                } else {
                    // A parent key "A#B" and code "C" give "A#B#C", and names are joined the same
                    // way.
                    businessType.setTypeKey(parentBusinessType.getTypeKey() + "#" + businessType.getTypeCode());
                    businessType.setTypeKeyName(parentBusinessType.getTypeKeyName() + "#" + businessType.getTypeName());
                    parentTypeMap.put(businessType.getParentTypeCode(), parentBusinessType);
                }
            } else {
                businessType.setTypeKey(businessType.getTypeCode());
                businessType.setTypeKeyName(businessType.getTypeName());
            }
            //查询以他为父类型的所有的子类型
            BusinessType condition = new BusinessType();
            // Queried with typeKey set to this code to find the rows under it, and the row itself
            // is skipped.
            condition.setTypeKey(businessType.getTypeCode());
            List<BusinessType> childList = businessTypeMapper.queryList(condition);
            for (BusinessType type : childList) {
                if (type.getTypeCode().equals(businessType.getTypeCode()))
                    continue;
                // replaceFirst treats the old key as a regular expression. With old key "A#C" and
                // new key "X#C", a child key "A#C#D" becomes "X#C#D".
                type.setTypeKey(type.getTypeKey().replaceFirst(oldTypeKey, businessType.getTypeKey()));
                type.setTypeKeyName(type.getTypeKeyName().replaceFirst(oldTypeKeyName, businessType.getTypeKeyName()));
                ((IBusinessTypeService) self()).updateByPrimaryKey(requestContext, type);
            }
            // Only "add" and "update" write this row; any other status still rewrites its
            // descendants.
            switch (businessType.get__status()) {
                case "add":
                    ((IBusinessTypeService) self()).insert(requestContext, businessType);
                    break;
                case "update":
                    ((IBusinessTypeService) self()).updateByPrimaryKey(requestContext, businessType);
                    break;
            }
        }
        return dto;
    }

    @Override
    public ResponseData importExcel(HttpServletRequest request, File file) throws Exception {
        ExcelReader reader = null;
        // With no file, the upload is read from the HTTP request.
        if (file == null) {
            reader = CommonExcelUtil.getReader(request);
        } else {
            reader = ExcelUtil.getReader(file);
        }
        List<BusinessType> businessTypeList;
        try {
            reader.setSheet(0);
            Map<String, String> headerAlias = new HashMap<>();
            headerAlias.put("类别编码", "typeCode");
            headerAlias.put("类别名称", "typeName");
            headerAlias.put("父类别编码", "parentTypeCode");
            headerAlias.put("父类别名称", "parentTypeName");
            reader.setHeaderAlias(headerAlias);

            // Row 0 is the header and data starts at row 1. The aliases map the Chinese headers to
            // field names.
            businessTypeList = reader.read(0, 1, BusinessType.class);
        } finally {
            reader.close();
        }
        List<String> errorInfoList = new ArrayList<>();
        int failedCount = 0;
        int i = 0;
        //还需要获取所有的将要导入的codeStr
        List<String> importCodeStrList = new ArrayList<>();
        for (BusinessType type : businessTypeList) {
            if (StrUtil.isNotBlank(type.getTypeCode())) {
                importCodeStrList.add(type.getTypeCode());
            }
        }
        for (BusinessType businessType : businessTypeList) {
            // The error count is saved before the checks, so a rise shows this row failed, and
            // each row counts once however many errors it has.
            int currentErrorSize = errorInfoList.size();

            //检查必输字段不能为空
            CommonExcelUtil.checkFieldEmpty(
                    businessType, errorInfoList, "业务类别：第 {} 行，{} 不能为空", i + 2);
            //检查父类型编码在该sheet不存在的 必须要去数据库 查出来 再校验
            if (StrUtil.isNotBlank(businessType.getParentTypeCode()) && !importCodeStrList.contains(businessType.getParentTypeCode())) {
                BusinessType temp = businessTypeMapper.getByCode(businessType.getParentTypeCode());
                if (temp == null) {
                    errorInfoList.add(StrUtil.format("业务类别：第 {} 行，父类别编码 {} 不存在", i + 2, businessType.getParentTypeCode()));
                }
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        ResponseData responseData = new ResponseData();
        int total = businessTypeList.size();
        // Import is all or nothing: any error means no row is written.
        if (CollectionUtil.isEmpty(errorInfoList)) {
            List<BusinessType> dataList = new ArrayList<>();

            for (BusinessType businessType : businessTypeList) {
                // Existing rows are updated on the database entity, which keeps its stored typeKey
                // and typeKeyName for the prefix rewrite in batchUpdateType.
                BusinessType businessTypeInDb = businessTypeMapper.getByCode(businessType.getTypeCode());
                if (businessTypeInDb == null) {
                    businessType.set__status("add");
                    dataList.add(businessType);
                } else {
                    businessTypeInDb.set__status("update");
                    businessTypeInDb.setTypeName(businessType.getTypeName());
                    businessTypeInDb.setParentTypeCode(businessType.getParentTypeCode());
                    dataList.add(businessTypeInDb);
                }
            }
            // A request built from the HTTP request is used for uploads, and an empty request is
            // used for file imports.
            IRequest requestContext = (file == null) ? (IRequest) RequestHelper.createServiceRequest(request) : RequestHelper.newEmptyRequest();
            ((IBusinessTypeService) self()).batchUpdateType(requestContext, parentsFirst(dataList));
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", total, total, total));
        } else {
            responseData.setSuccess(false);
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：", total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    /**
     * Each pass moves the types whose parent code is not among the still-pending types into the
     * result, one tree level per pass. For C (parent B), B (parent A) and A, the passes give A,
     * then B, then C. If a pass moves nothing, as with X and Y naming each other as parent, the
     * rest are appended as they are and the loop ends.
     */
    private List<BusinessType> parentsFirst(List<BusinessType> list) {
        List<BusinessType> sorted = new ArrayList<>();
        List<BusinessType> pending = new ArrayList<>(list);
        while (!pending.isEmpty()) {
            List<BusinessType> next = new ArrayList<>();
            for (BusinessType type : pending) {
                boolean parentPending = false;
                for (BusinessType other : pending) {
                    // The identity check keeps a type that names itself as parent from blocking
                    // itself.
                    if (other != type && StrUtil.equals(other.getTypeCode(), type.getParentTypeCode())) {
                        parentPending = true;
                        break;
                    }
                }
                if (parentPending) {
                    next.add(type);
                } else {
                    sorted.add(type);
                }
            }
            if (next.size() == pending.size()) {
                sorted.addAll(next);
                break;
            }
            pending = next;
        }
        return sorted;
    }
}
