/*
 * Serves user-role maintenance over HTTP: two validated batch submits, a paged lookup of a user's
 * roles, three Excel imports and two Excel exports, all delegating data work to the injected
 * user-role service. Submits validate the posted list first and only then build a request context
 * for the service. One import parses the multipart request itself and passes each uploaded file's
 * rows to the service, while the other two hand the raw request to the service. Both exports build
 * a two-sheet xlsx in memory, roles first and then user-role rows for the same role codes, and
 * stream it to the response.
 */
package com.zennomex.hap.account.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import cn.hutool.poi.excel.StyleSet;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.UserRole;
import com.zennomex.hap.account.service.IUserRoleService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.exception.BaseException;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserRoleController extends BaseController {

    @Autowired
    private IUserRoleService userRoleService;

    /**
     * Stores the posted user-role list through batchUpdate; a validation error on any element
     * returns success=false with the message and skips the service call.
     */
    @PostMapping("/sys/userrole/submit")
    public ResponseData submitUserRole(HttpServletRequest request, @RequestBody List<UserRole> userRoles, BindingResult result) throws BaseException {
        getValidator().validate(userRoles, result);
        if (result.hasErrors()) {
            ResponseData rd = new ResponseData(false);
            rd.setMessage(getErrorMessage(result, request));
            return rd;
        }
        IRequest requestContext = createRequestContext(request);
        return new ResponseData(userRoleService.batchUpdate(requestContext, userRoles));
    }

    /**
     * Same validate-then-save flow as submitUserRole, but saving goes through batchUpdateChecked
     * instead of batchUpdate.
     */
    @PostMapping("/sys/userrole/submitCheck")
    public ResponseData submitCheckUserRole(HttpServletRequest request, @RequestBody List<UserRole> userRoles, BindingResult result) throws BaseException {
        getValidator().validate(userRoles, result);
        if (result.hasErrors()) {
            ResponseData rd = new ResponseData(false);
            rd.setMessage(getErrorMessage(result, request));
            return rd;
        }
        IRequest requestContext = createRequestContext(request);
        return new ResponseData(userRoleService.batchUpdateChecked(requestContext, userRoles));
    }

    /**
     * userName comes from the path, and the Role fields bound from request parameters act as a
     * filter; paging is read from the parameters page and pagesize, which default to 1 and 10.
     */
    @PostMapping("/sys/user/{userName}/allRoles")
    public ResponseData queryUserAllRoles(HttpServletRequest request,
                                          @PathVariable String userName,
                                          Role role,
                                          @RequestParam(defaultValue = "1") int page,
                                          @RequestParam(defaultValue = "10") int pagesize) throws BaseException {
        IRequest requestContext = createRequestContext(request);
        return new ResponseData(userRoleService.selectUserAllRoles(requestContext, userName, role, page, pagesize));
    }

    /**
     * Each non-form part of the multipart request is read as a workbook, and its rows, as lists of
     * cell values, go to importExcelHandleData. The response is replaced by the service result for
     * each file. With two files that both succeed, the caller sees the second file's result. The
     * first failing file ends the loop and is returned at once. If no file part is present, the
     * initial success response is returned unchanged.
     */
    @RequestMapping(value = "/sys/userrole/importExcel")
    @ResponseBody
    public ResponseData impotrExcel(HttpServletRequest request) {
        ResponseData res = new ResponseData();
        res.setSuccess(true);
        FileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        @SuppressWarnings("rawtypes")
        List<FileItem> items = null;
        try {
            items = upload.parseRequest(request);
            for (FileItem fileItem : items) {
                if (!fileItem.isFormField()) {
                    // Try-with-resources closes the reader and input stream whether the read
                    // succeeds or throws; any exception from reading or from the service becomes
                    // success=false carrying the exception message.
                    try (InputStream in = fileItem.getInputStream(); ExcelReader readers = ExcelUtil.getReader(in)) {
                        List<List<Object>> readAll = readers.read();
                        System.out.println("===========" + readAll.size());

                        res = userRoleService.importExcelHandleData(readAll);
                        if (!res.isSuccess()) {
                            return res;
                        }
                    } catch (Exception e) {
                        res.setSuccess(false);
                        res.setMessage(e.getMessage());
                        return res;
                    }
                }
            }
        } catch (FileUploadException e) {
            res.setSuccess(false);
            res.setMessage(e.getMessage());
            return res;
        }
        return res;
    }


    /**
     * Parsing and storing are left to the service, which receives the raw request; its exceptions
     * propagate to the caller.
     */
    @RequestMapping(value = "/sys/user_role/excel/import",method = RequestMethod.POST)
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception{
        return userRoleService.importExcel(request);
    }

    @RequestMapping(value = "/sys/user_out_role/excel/import",method = RequestMethod.POST)
    @ResponseBody
    public ResponseData importOutExcel(HttpServletRequest request) throws Exception{
        return userRoleService.importOutExcel(request);
    }

    /**
     * Builds a workbook for the comma-separated role codes in roleCodeStr and streams it as a
     * download named by fileName.
     */
    @RequestMapping(value = "/sys/user_role/excel/export", method = RequestMethod.POST)
    @ResponseBody
    public void exportExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String roleCodeStr = request.getParameter("roleCodeStr");
        // No trimming is done, so "R1, R2" yields the codes "R1" and " R2"; a blank or missing
        // parameter gives an empty list, and what that selects is up to the service.
        List<String> roleCodeList = StrUtil.isNotBlank(roleCodeStr) ? Arrays.asList(roleCodeStr.split(","))
                : new ArrayList<>();
        List<Role> roleList = userRoleService.queryRolesByCodes(roleCodeList);
        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.renameSheet(0, "角色");
        List<List<String>> rows= new ArrayList<>();
        for (Role role : roleList) {
            List<String> row = CollUtil.newArrayList(role.getRoleCode(),role.getRoleName(),role.getRoleDescription(),
                    role.getDefaultFlag(),role.getEnableFlag());
            rows.add(row);
        }
        // The head style comes from the writer's shared style set and is recoloured before
        // writeHeadRow, so the header rows of both sheets get the grey fill.
        StyleSet style =writer.getStyleSet();
        CellStyle headCellStyle = style.getHeadCellStyle();
        headCellStyle.setFillForegroundColor(IndexedColors.GREY_50_PERCENT.getIndex());
        writer.writeHeadRow(CollUtil.newArrayList("角色代码", "角色名称", "角色描述",
                "是否默认", "是否启用"));
        writer.write(rows);
        writer.setColumnWidth(0,35);
        writer.setColumnWidth(1,35);
        writer.setColumnWidth(2,35);
        writer.setRowHeight(0,30);

        List<UserRole> userRoleList = userRoleService.queryUserRoleByRoleCodes(roleCodeList);
        // The row buffer is reused for the second sheet, so it is cleared only after the role rows
        // have been written.
        rows.clear();
        for (UserRole userRole : userRoleList) {
            List<String> row = CollUtil.newArrayList(userRole.getEmployeeCode(), userRole.getUserName(),userRole.getRoleCode());
            rows.add(row);
        }

        // setSheet switches the writer to the sheet with this name, creating it when missing, so
        // the following header and rows land on the second sheet.
        writer.setSheet("用户-角色");
        writer.writeHeadRow(CollUtil.newArrayList("账户名", "员工姓名", "角色代码"));
        writer.write(rows);
        writer.setRowHeight(0,30);
        writer.setColumnWidth(2, 35);
        response.setContentType("application/vnd.ms-excel;charset=utf-8");
        String fileName = request.getParameter("fileName");
        // The file name, default or given, is URL-encoded as UTF-8 so non-ASCII characters survive
        // in the header; URLEncoder turns spaces into "+".
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(StrUtil.isBlank(fileName) ? "角色管理.xlsx" : fileName, "UTF-8"));
        ServletOutputStream out = response.getOutputStream();
        // The whole workbook is written to the response stream first, then the writer and then the
        // stream are closed.
        writer.flush(out);
        writer.close();
        IoUtil.close(out);
    }

    /**
     * Same two-sheet export as exportExcel with fewer columns: the role sheet drops the default
     * flag, and the user-role rows come from queryUserRoles and carry only the employee code and
     * role code.
     */
    @RequestMapping(value = "/sys/user_out_role/excel/export", method = RequestMethod.POST)
    @ResponseBody
    public void exportOutExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String roleCodeStr = request.getParameter("roleCodeStr");
        List<String> roleCodeList = StrUtil.isNotBlank(roleCodeStr) ? Arrays.asList(roleCodeStr.split(","))
                : new ArrayList<>();
        List<Role> roleList = userRoleService.queryRolesByCodes(roleCodeList);
        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.renameSheet(0, "角色");
        List<List<String>> rows= new ArrayList<>();
        for (Role role : roleList) {
            List<String> row = CollUtil.newArrayList(role.getRoleCode(),role.getRoleName(),role.getRoleDescription(),
                    role.getEnableFlag());
            rows.add(row);
        }
        StyleSet style =writer.getStyleSet();
        CellStyle headCellStyle = style.getHeadCellStyle();
        headCellStyle.setFillForegroundColor(IndexedColors.GREY_50_PERCENT.getIndex());
        writer.writeHeadRow(CollUtil.newArrayList("角色代码", "角色名称", "角色描述",
                "是否启用"));
        writer.write(rows);
        writer.setColumnWidth(0,35);
        writer.setColumnWidth(1,35);
        writer.setColumnWidth(2,35);
        writer.setRowHeight(0,30);

        List<UserRole> userRoleList = userRoleService.queryUserRoles(roleCodeList);
        rows.clear();
        for (UserRole userRole : userRoleList) {
            List<String> row = CollUtil.newArrayList(userRole.getEmployeeCode(), userRole.getRoleCode());
            rows.add(row);
        }

        writer.setSheet("用户-角色");
        writer.writeHeadRow(CollUtil.newArrayList("账户名", "角色代码"));
        writer.write(rows);
        writer.setRowHeight(0,30);
        // This sheet has two columns, so index 1 is the role code column that is widened here.
        writer.setColumnWidth(1, 35);
        response.setContentType("application/vnd.ms-excel;charset=utf-8");
        String fileName = request.getParameter("fileName");
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(StrUtil.isBlank(fileName) ? "角色管理.xlsx" : fileName, "UTF-8"));
        ServletOutputStream out = response.getOutputStream();
        writer.flush(out);
        writer.close();
        IoUtil.close(out);
    }


}
