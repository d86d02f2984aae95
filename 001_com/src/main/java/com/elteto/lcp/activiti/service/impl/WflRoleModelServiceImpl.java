/*
 * Maintains the links between roles and workflow model codes. batchUpdateChecked walks a list and,
 * for each entry, adds a matching link when its checked flag is "true" and none is stored yet, or
 * deletes matching links otherwise. queryRoleModelList pages a lookup that falls back to the ADMIN
 * role. importExcel reads role and process code pairs from the first sheet and checks each row
 * against the role service and the Activiti model repository. Only when every row passes does it
 * delete the matching links and add them again through batchUpdateChecked.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;

import com.elteto.lcp.activiti.dto.WflRoleModel;
import com.elteto.lcp.activiti.mapper.WflRoleModelMapper;
import com.elteto.lcp.activiti.service.IWflRoleModelService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.account.service.IRole;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.query.QueryProperty;
import org.activiti.engine.repository.ModelQuery;
import org.activiti.rest.common.api.DataResponse;
import org.activiti.rest.service.api.RestResponseFactory;
import org.activiti.rest.service.api.repository.ModelsPaginateList;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class WflRoleModelServiceImpl extends ExtensionBaseServiceImpl<WflRoleModel> implements IWflRoleModelService {

	@Autowired
	private WflRoleModelMapper roleModelMapper;
	@Autowired
	private IDistributedPrimaryKeyService primaryKeyService;
	@Autowired
	private IRoleService roleService;
	@Autowired
	private RepositoryService repositoryService;
	@Autowired
	private RestResponseFactory restResponseFactory;

	/**
	 * Any checked value other than "true" (case ignored), including null, counts as unchecked and
	 * deletes. The existence check keeps an already stored link from being added twice. The input
	 * list is returned, with new ids set only on the rows that were inserted.
	 */
	@Override
	public List<WflRoleModel> batchUpdateChecked(IRequest requestContext, List<WflRoleModel> roleModelList) {
		if (CollUtil.isNotEmpty(roleModelList)) {
			for (WflRoleModel roleModel : roleModelList) {
				if ("true".equalsIgnoreCase(roleModel.getChecked())) {
					List<WflRoleModel> roleModels = roleModelMapper.select(roleModel);
					if (CollUtil.isEmpty(roleModels)) {
						roleModel.setId(primaryKeyService.generateSnowId());
						roleModelMapper.insertSelective(roleModel);
					}
				} else {
					roleModelMapper.delete(roleModel);
				}
			}
		}
		return roleModelList;
	}

	@Override
	public List<WflRoleModel> queryRoleModelList(WflRoleModel dto, int page, int pageSize) {
		// startPage has to stay right before the mapper query so that it pages that query; the
		// role default below runs no query.
		PageHelper.startPage(page, pageSize);
		// 若未传入角色编码, 默认使用 ADMIN
		if (StrUtil.isBlank(dto.getRoleCode())) {
			dto.setRoleCode("ADMIN");
		}
		return roleModelMapper.queryRoleModelList(dto);
	}

	@Override
	public ResponseData importExcel(HttpServletRequest request) throws Exception {
		// 获取reader
		ExcelReader reader = CommonExcelUtil.getReader(request);
		List<WflRoleModel> roleModelList;
		try {
			reader.setSheet(0); // 默认使用第一个sheet
			// 构建行-属性别名对照map
			Map<String, String> headerAlias = new HashMap<String, String>();
			// Header texts in the first row are mapped to the bean properties roleCode and
			// procCode.
			headerAlias.put("角色编码", "roleCode");
			headerAlias.put("流程编码", "procCode");
			reader.setHeaderAlias(headerAlias);
			// 读取数据行（startRowIndex从0开始表示）
			roleModelList = reader.read(0, 1, WflRoleModel.class);
		} finally {
			// Closing in finally releases the workbook even when reading fails; the read exception
			// still propagates.
			reader.close();
		}
		// --数据格式校验
		List<String> errorInfoList = new ArrayList<String>();
		// i is the zero-based data row. The header is spreadsheet row 1 and data starts on the
		// next row, so the row shown to the user is i + 2; the first data row is reported as row
		// 2.
		int i = 0, failedCount = 0;
		for (WflRoleModel roleModel : roleModelList) {
			// Remembering the error count lets a row count once as failed even when it produces
			// several messages.
			int currentErrorSize = errorInfoList.size();
			CommonExcelUtil.checkFieldEmpty(roleModel, errorInfoList, "角色-流程权限分配：第 {} 行，{} 不能为空", i + 2);
			// Every row is marked checked so that batchUpdateChecked inserts it rather than
			// deleting it.
			roleModel.setChecked("true"); //设值供后续更新方法使用
			if (StrUtil.isNotBlank(roleModel.getRoleCode())) {
				IRole role = roleService.selectRoleByCode(roleModel.getRoleCode());
				if (role == null) {
					errorInfoList.add(StrUtil.format("角色-流程权限分配：第 {} 行, 角色编码 {} 不存在", i + 2, roleModel.getRoleCode()));
				}
			}
			if (StrUtil.isNotBlank(roleModel.getProcCode())) {
				ModelQuery modelQuery = repositoryService.createModelQuery();
				modelQuery.modelKey(roleModel.getProcCode());
				Map<String, String> requestParams = new HashMap<>(1);
				requestParams.put("key", roleModel.getProcCode());
				Map<String, QueryProperty> allowedSortProperties = new HashMap<>();
				// The model key query is run through the REST paginate helper with an empty sort
				// map; a null or empty response means no model has this key.
				DataResponse dataResponse = new ModelsPaginateList(restResponseFactory).paginateList(requestParams, modelQuery, "id", allowedSortProperties);
				if (dataResponse == null || dataResponse.getSize() == 0) {
					errorInfoList.add(StrUtil.format("角色-流程权限分配：第 {} 行, 流程编码 {} 不存在", i + 2, roleModel.getProcCode()));
				}
			}
			// 若该行存在错误信息
			if (errorInfoList.size() != currentErrorSize) {
				failedCount++;
			}
			i++;
		}
		// 准备返回前端的数据
		ResponseData responseData = new ResponseData();
		// 导入数据一共条数
		int total = roleModelList.size();
		// Rows are written only if every row passed, so one bad row blocks the whole import.
		// Example: 5 rows with errors on 2 of them report 5 total, 3 succeeded, 2 failed, 0
		// written.
		if (CollectionUtil.isEmpty(errorInfoList)) { // 无错误信息
			// 作先删除后插入处理, 避免重复新增
			for (WflRoleModel roleModel : roleModelList) {
				// Deleting first means the existence check in batchUpdateChecked finds nothing, so
				// each row is inserted again with a new id; a pair listed twice in the file is
				// still stored once.
				roleModelMapper.delete(roleModel);
			}
			// 先删除旧数据，再重新生成新关系
			((IWflRoleModelService) self()).batchUpdateChecked(RequestHelper.createServiceRequest(request), roleModelList);
			responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", total, total, total));
		} else { // 有错误信息
			responseData.setSuccess(false);
			responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：", total, total - failedCount, failedCount));
			responseData.setRows(errorInfoList);
		}
		return responseData;
	}
}
