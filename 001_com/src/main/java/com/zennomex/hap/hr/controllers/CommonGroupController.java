/*
 * Exposes REST endpoints under /hr/commonGroup to list, read, create, rename, update and delete
 * common groups (常用群组), each passing the work to ICommonGroupService. Most handlers first build an
 * IRequest from the servlet request using the BaseController helper, then copy the incoming DTO
 * onto a fresh CommonGroup entity before calling the service. Bad input is handled in two ways:
 * create and update run the shared validator into the BindingResult and return a failed
 * ResponseData with the message, while list and rename throw RuntimeException from private checks.
 * On success, a handler with nothing to return sends a bare ResponseData.
 */
package com.zennomex.hap.hr.controllers;

import cn.hutool.core.bean.BeanUtil;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.pojo.dto.CommonGroupCreateDTO;
import com.zennomex.hap.hr.pojo.dto.CommonGroupUpdateDTO;
import com.zennomex.hap.hr.pojo.entity.CommonGroup;
import com.zennomex.hap.hr.service.ICommonGroupService;
import com.zennomex.hap.mybatis.common.Criteria;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 常用群组Controller
 *
 */
@RestController
@RequestMapping("/hr/commonGroup")
public class CommonGroupController extends BaseController {


    /**
     * Injected by Spring; all six endpoints call this service.
     */
    @Autowired
    private ICommonGroupService commonGroupService;

    /**
     * The service receives the employee code from the request context, not from a client
     * parameter. The login check runs first, so an anonymous request throws instead of querying
     * with an empty code.
     */
    @GetMapping("/queryAllByType")
    public ResponseData queryAllByType(HttpServletRequest request, @RequestParam("type") String type) {
        IRequest iRequest = createRequestContext(request);
        validateQueryAllByTypeParams(iRequest, type);
        List<CommonGroup> commonGroups = commonGroupService.queryAllByType(iRequest.getEmployeeCode(), type);
        return new ResponseData(commonGroups);
    }

    /**
     * Fetches one group by path id through the service, without building a request context.
     */
    @GetMapping("/query/{id}")
    public ResponseData query(HttpServletRequest request, @PathVariable("id") Long id) {
        return new ResponseData(commonGroupService.query(id));
    }
    /**
     * 功能描述：更新常用群组
     *
     * @param dto
     * @param request
     * @param result
     * @return
     */
    @PostMapping("/update")
    public ResponseData updateCommonGroup(@RequestBody CommonGroupUpdateDTO dto, HttpServletRequest request, BindingResult result) {
        // Validation errors go back in the response body with success false rather than being
        // thrown, so the client gets the localized message from getErrorMessage.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IRequest iRequest = createRequestContext(request);
        CommonGroup commonGroup = new CommonGroup();
        // Hutool fills the new entity from the DTO, including the id that names the row the
        // service updates.
        BeanUtil.copyProperties(dto, commonGroup);
        // 进行更新
        commonGroupService.updateByPrimaryKeySelective(iRequest, commonGroup);
        return new ResponseData();
    }

    /**
     * 功能描述：单独只更新常用群组名称
     *
     * @param request
     * @param dto
     */
    @PostMapping("/updateGroupName")
    public ResponseData updateGroupName(HttpServletRequest request,
                                        @RequestBody CommonGroupUpdateDTO dto) {
        // The checks run before any copying, so a missing id, a blank name or a name longer than
        // 20 characters throws before the service is reached.
        validateUpdateGroupNameParams(dto);
        IRequest iRequest = createRequestContext(request);
        CommonGroup commonGroup = new CommonGroup();
        BeanUtils.copyProperties(dto, commonGroup);
        // The Criteria names only the name column, so updateByPrimaryKeyOptions is told to write
        // just that field, even though other DTO fields were copied onto the entity.
        Criteria criteria = new Criteria();
        criteria.update("name");
        commonGroupService.updateByPrimaryKeyOptions(iRequest, commonGroup, criteria);
        return new ResponseData();
    }

    /**
     * 功能描述：创建常用群组
     *
     * @param dto
     * @param request
     * @return
     */
    @PostMapping("/create")
    public ResponseData createCommonGroup(@RequestBody CommonGroupCreateDTO dto, HttpServletRequest request, BindingResult result) {
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IRequest iRequest = createRequestContext(request);
        CommonGroup commonGroup = new CommonGroup();
        BeanUtil.copyProperties(dto,commonGroup);
        // This is set after the copy, so the owner always comes from the request context and
        // overwrites anything the copy put there.
        commonGroup.setEmployeeCode(iRequest.getEmployeeCode());
        // 若数据校验通过
        commonGroupService.createCommonGroup(iRequest,commonGroup);
        return new ResponseData();
    }

    /**
     * 功能描述：删除常用群组
     *
     * @param request
     * @param id
     * @return
     */
    @DeleteMapping("/{id}")
    public ResponseData deleteCommonGroup(HttpServletRequest request,
                                          @PathVariable("id") Long id
    ){
        // The entity passed to the service carries only the path id; deletion builds no request
        // context.
        CommonGroup commonGroup = new CommonGroup();
        commonGroup.setId(id);
        commonGroupService.deleteCommonGroup(commonGroup);
        return new ResponseData();
    }
    /**
     * 功能描述：校验按类型查询的参数，要求已登录
     *
     * @param iRequest
     * @param type
     */
    private void validateQueryAllByTypeParams(IRequest iRequest, String type) {
        // StringUtils.isEmpty treats both null and "" as missing, so either one means the caller
        // is not logged in.
        if (StringUtils.isEmpty(iRequest.getEmployeeCode())) {
            throw new RuntimeException("请登录后再试");
        }

    }

    /**
     * 功能描述：校验更新群组名称的参数
     *
     * @param dto
     */
    private void validateUpdateGroupNameParams(CommonGroupUpdateDTO dto) {
        // Spring's Object-based isEmpty is true for a null id, so a body without an id is rejected
        // with the refresh-and-retry message.
        if (StringUtils.isEmpty(dto.getId())) {
            throw new RuntimeException("此常用组不存在，请刷新后再试");
        }
        if (StringUtils.isEmpty(dto.getName())) {
            throw new RuntimeException("常用组名称不能为空");
        }
        // The length counts Java chars: a 20-character name passes and a 21-character name throws.
        if (dto.getName().length()>20) {
            throw new RuntimeException("常用组名称不能超过20个字符");
        }
    }
}
