/*
 * Serves HTTP endpoints for custom button configuration: paged query, batch save and batch delete
 * through IWflCustomBtnService. After a successful save, submit reloads every button row for the
 * saved process code. It wraps that list in a RedisMqVo with key "custom_btn" and the current
 * time, and publishes it on both the "portal_process" and "local_process" channels so listeners
 * get the latest setup. Delete publishes nothing.
 */
package com.elteto.lcp.activiti.controllers;

import cn.hutool.core.date.DateUtil;

import com.elteto.lcp.activiti.dto.WflCustomBtn;
import com.elteto.lcp.activiti.service.IWflCustomBtnService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.zennomex.hap.message.IMessagePublisher;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 自定义按钮配置Controller
 */
@Controller
public class WflCustomBtnController extends ExtensionBaseController {

    /**
     * Service for button rows, used both to save and to reload the rows that get published.
     */
    @Autowired
    private IWflCustomBtnService service;
    /**
     * Publisher used after a save to push the reloaded button list.
     */
    @Autowired
    private IMessagePublisher messagePublisher;

    @RequestMapping(value = "/lcp/wfl/custom/btn/query")
    @ResponseBody
    public ResponseData query(WflCustomBtn dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest customRequest = createRequestContext(request);
        // The service receives the inner IRequest taken from the extension context.
        return new ResponseData(service.select(customRequest.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping(value = "/lcp/wfl/custom/btn/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflCustomBtn> dto, BindingResult result, HttpServletRequest request) {
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest customRequest = createRequestContext(request);
        List<WflCustomBtn> resultList = service.batchUpdate(customRequest.getIRequest(), dto);
        //保存完之后将该流程的最新按钮配置通过消息推送
        WflCustomBtn condition=new WflCustomBtn();
        // The process code of the first submitted row decides which process is reloaded and
        // published.
        condition.setProcCode(dto.get(0).getProcCode());
        // The reload runs after batchUpdate so it sees the rows just saved; here select gets the
        // extension context itself, with page 1 and pageSize 0.
        List<WflCustomBtn> syncDataList=service.select(customRequest,condition,1,0);
        RedisMqVo redisMqVo=new RedisMqVo();
        redisMqVo.setKey("custom_btn");
        redisMqVo.setSendTime(DateUtil.date());
        redisMqVo.setData(syncDataList);
        // The same message object goes to the portal channel first, then to the local channel.
        messagePublisher.message("portal_process",redisMqVo);
        messagePublisher.message("local_process",redisMqVo);
        // The client gets the batchUpdate result, not the reloaded list that was published.
        return new ResponseData(resultList);
    }

    @RequestMapping(value = "/lcp/wfl/custom/btn/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflCustomBtn> dto) {
        // Unlike submit, removal sends no message, so listeners keep their last copy until the
        // next save.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
