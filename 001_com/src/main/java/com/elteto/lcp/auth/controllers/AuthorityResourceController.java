/*
 * Exposes POST endpoints that maintain authority resource definitions and their account
 * assignments, and answers with ResponseData JSON. The query, submit and assignment-submit
 * handlers first build a request context from the HTTP request, then pass it on to
 * IAuthorityResourceService or IResourceUserService. The other query, delete and import handlers
 * call the services without a context. Export skips the services, reads both mappers directly and
 * writes a two-sheet workbook through one ExcelWriter.
 */
package com.elteto.lcp.auth.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.auth.dto.AuthorityResource;
import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.auth.mapper.AuthorityResourceMapper;
import com.elteto.lcp.auth.mapper.ResourceUserMapper;
import com.elteto.lcp.auth.service.IAuthorityResourceService;
import com.elteto.lcp.auth.service.IResourceUserService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 权限资源定义管理
 */
@Controller
public class AuthorityResourceController extends BaseController {
	
	@Autowired
	private IDistributedPrimaryKeyService idistributedPrimaryKeyService;
	@Autowired
	private IAuthorityResourceService service;
	/**
	 * Used directly by exportExcel for the account-assignment sheet.
	 */
	@Autowired
	private ResourceUserMapper resourceUserMapper;
	/**
	 * Used directly by exportExcel for the definition sheet.
	 */
	@Autowired
	private AuthorityResourceMapper authorityResourceMapper;
	@Autowired
	private IResourceUserService resourceUserService;

	/**
	 * Paged listing that respects the request context; page defaults to 1 and pageSize to 10 when
	 * the request leaves them out.
	 */
	@PostMapping("/lcp/authority/resource/query")
	@ResponseBody
	public ResponseData query(AuthorityResource dto, @RequestParam(defaultValue = "1") int page,
			@RequestParam(defaultValue = "10") int pageSize,
			HttpServletRequest request) {
		IRequest requestContext = createRequestContext(request);
		return new ResponseData(service.select(requestContext, dto, page, pageSize));
	}
	
	/**
	 * Unlike query, this builds no request context; the HttpServletRequest parameter is never read
	 * and only the filter and paging reach the service.
	 */
	@PostMapping("/lcp/authority/resource/queryAll")
	@ResponseBody
	public ResponseData queryAll(AuthorityResource dto, @RequestParam(defaultValue = "1") int page,
			@RequestParam(defaultValue = "10") int pageSize,
			HttpServletRequest request) {
		List<AuthorityResource> authorityResources = service.queryAll(dto, page, pageSize);
		return new ResponseData(authorityResources);
	}

	/**
	 * Validates the whole list before any write, so one invalid element makes the call return
	 * ResponseData(false) with the binding error text, and the service is never reached.
	 */
	@PostMapping("/lcp/authority/resource/submit")
	@ResponseBody
	public ResponseData update(@RequestBody List<AuthorityResource> dto, BindingResult result,
			HttpServletRequest request) {
		getValidator().validate(dto, result);
		if (result.hasErrors()) {
			ResponseData responseData = new ResponseData(false);
			responseData.setMessage(getErrorMessage(result, request));
			return responseData;
		}
		// The context is built only after validation has passed.
		IRequest requestCtx = createRequestContext(request);
		return new ResponseData(service.batchUpdateAuthorityResource(requestCtx, dto));
	}

	/**
	 * Hands the list straight to batchDelete with no validation and returns an empty success
	 * response; any failure comes back as a thrown exception instead.
	 */
	@PostMapping("/lcp/authority/resource/remove")
	@ResponseBody
	public ResponseData delete(HttpServletRequest request, @RequestBody List<AuthorityResource> dto) {
		service.batchDelete(dto);
		return new ResponseData();
	}
	
	/**
	 * Returns the service's ResponseData unchanged, whereas the neighbouring handlers wrap the
	 * service result in a new ResponseData.
	 */
	@PostMapping("/lcp/resource/user/queryNoUsedSource")
	@ResponseBody
	public ResponseData queryNoUsedSource(HttpServletRequest request, @RequestParam(defaultValue = "1") int page,
			@RequestParam(defaultValue = "10") int pageSize,ResourceUser resourceUser) {
		return service.queryNoUsedSource(resourceUser, page, pageSize);
	}
	
	@PostMapping("/lcp/resource/user/selectAllResource")
	@ResponseBody
	public ResponseData selectAllResourceByUser(HttpServletRequest request, @RequestParam(defaultValue = "1") int page,
			@RequestParam(defaultValue = "10") int pageSize,ResourceUser resourceUser) {
		return new ResponseData(service.selectAllResourceByUser(resourceUser, page, pageSize));
	}

	/**
	 * 资源用户分配：勾选的新增，未勾选的删除
	 */
	@PostMapping("/lcp/resource/user/submit")
	@ResponseBody
	public ResponseData submitResourceUser(HttpServletRequest request, @RequestBody List<ResourceUser> dto) throws Exception {
		return new ResponseData(resourceUserService.batchUpdateCheck(createRequestContext(request), dto));
	}
	
	/**
	 * Writes a workbook for the resource ids in idArray, a comma-separated string, and sends it as
	 * the response body. Definitions go on the first sheet and account assignments on the second.
	 */
	@PostMapping("/lcp/authority/resource/excel/export")
	@ResponseBody
	public void exportExcel(HttpServletRequest request, HttpServletResponse response,String idArray) throws Exception {
	    // A blank or missing idArray gives an empty list instead of null. For example, "11,12"
	    // becomes ["11","12"]. Both mapper queries get this same list.
	    List<String> idList =StrUtil.isNotBlank(idArray)?Arrays.asList(idArray.split(",")):new ArrayList<>();

        ExcelWriter writer = CommonExcelUtil.getWriter();
        List<List<Object>> list = new ArrayList<>();
        // Renames the workbook's first sheet; writes go there until setSheet switches sheets.
        writer.renameSheet(0, "数据权限-资源定义");
        List<String> top=CollUtil.newArrayList("权限资源名称", "权限资源组编码", "权限资源类型", "权限资源编码", "权限资源sql");
        // The header is written first so that it fills row 0, which setRowHeight(0, 30) targets
        // later.
        writer.writeHeadRow(top);
        List<AuthorityResource> authorityResourceList= authorityResourceMapper.queryByIdList(idList);
        for(AuthorityResource authorityResource:authorityResourceList) {
            // The value order must match the header list top, or cells land under the wrong
            // titles.
            List<Object> record = CollUtil.newArrayList(
                authorityResource.getAuthorityResourceName(),
                authorityResource.getGroupCode(),
                authorityResource.getAuthType(),
                authorityResource.getAuthorityResourceCode(),
                authorityResource.getAuthorityResourceSql()
            );
            list.add(record);
        }
        writer.write(list);
        writer.setRowHeight(0, 30);
        // Sets width 20 on columns 0 to 3, the four short text fields.
        for(int i=0;i<4;i++) {
            writer.setColumnWidth(i, 20);
        }
        //结尾列宽可以设置大一点
        writer.setColumnWidth(4, 40);

        // write user
        writer.setSheet("数据权限-账户分配");
        // Empties the shared row buffer so that the first sheet's rows are not written again onto
        // the second sheet.
        list.clear();
        List<String> userTop=CollUtil.newArrayList("权限资源名称", "权限资源编码", "账户名");
        // Becomes row 0 of the second sheet, which the following setRowHeight(0, 30) applies to.
        writer.writeHeadRow(userTop);
        List<ResourceUser> resourceUserList = resourceUserMapper.queryByIdList(idList);
        for(ResourceUser resourceUser:resourceUserList) {
            List<Object> record = CollUtil.newArrayList(
                resourceUser.getResourceName(),
                resourceUser.getResourceCode(),
                resourceUser.getUserName()
            );
            list.add(record);
        }
        writer.write(list);
        writer.setRowHeight(0, 30);
        // Sizes only the three columns this sheet uses.
        for(int i=0;i<3;i++) {
            writer.setColumnWidth(i, 20);
        }

        // The workbook is written through the helper, so the method returns nothing and the file
        // stream is the whole reply.
        CommonExcelUtil.writeToResponse(request,response,writer);
	}

    @PostMapping("/lcp/authority/resource/excel/import")
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // Hands parsing and saving to the service along with the raw request; the second argument
        // is always null here.
        return service.importExcel(request, null);
    }
}
