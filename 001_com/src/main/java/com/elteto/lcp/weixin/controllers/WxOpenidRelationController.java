/*
 * Exposes the HTTP endpoints for links between WeChat openIds and mobile numbers, and passes each
 * call to the injected relation service. The admin paths query by page, batch-update and
 * batch-delete records. The /api/public paths send a verification code, then bind or unbind a
 * mobile. The other paths unbind without a code, look up binding info by ticket and push binding
 * info to a business system. Only query and update build an extension request context and pass its
 * IRequest on; the other endpoints give the service plain values.
 */
package com.elteto.lcp.weixin.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.elteto.lcp.weixin.dto.WxOpenidRelation;
import com.elteto.lcp.weixin.service.IWxOpenidRelationService;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * WxOpenidRelation Controller
 *
 */
@Controller
public class WxOpenidRelationController extends ExtensionBaseController {

    /**
     * Define private static final Logger to log.
     */
    private static final Logger log = LoggerFactory.getLogger(WxOpenidRelationController.class);

    /**
     * All persistence and binding logic lives in this service; each endpoint is a thin wrapper
     * around one of its calls.
     */
    @Autowired
    private IWxOpenidRelationService service;
    
    /**
     * Used only by sendBindingInfoToSystem, so that distributing to "all" runs off the request
     * thread.
     */
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * The dto is bound from request parameters rather than a JSON body; page and pageSize fall
     * back to 1 and 10 when absent.
     */
    @PostMapping("/lcp/wx/openid/relation/query")
    @ResponseBody
    public ResponseData query(WxOpenidRelation dto,@RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10")  int pageSize, HttpServletRequest request) {

        // Wraps the servlet request so the service receives the caller's IRequest along with the
        // filter and paging values.
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);       
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }


    //更新对象
    @PostMapping("/lcp/wx/openid/relation/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WxOpenidRelation> dto, BindingResult result, HttpServletRequest request) {

        // The whole list is validated before anything is written, so one bad element rejects the
        // batch and batchUpdate is never reached.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    //删除对象
    @PostMapping("/lcp/wx/openid/relation/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WxOpenidRelation> dto) {
        // The service receives only the list, with no request context; the reply is a plain
        // success response unless batchDelete throws.
        service.batchDelete(dto);
        return new ResponseData();
    }
    
    /**
     * The mobile comes from the path and the openId from a query parameter; the bind and
     * verified-unbind endpoints later take the code back in their JSON body.
     */
    @PostMapping("/api/public/lcp/wx/openid/relation/verify-code/{mobile}")
    @ResponseBody
    public ResponseData sendVerificationCode(HttpServletRequest request, @PathVariable String mobile, @RequestParam String openId) throws Exception {
        service.sendVerificationCode(mobile, openId);
        return new ResponseData(true);
    }
    
    @PostMapping("/api/public/lcp/wx/openid/relation/bind")
    @ResponseBody
    public ResponseData bindMobile(HttpServletRequest request, @RequestBody WxOpenidRelation openidRelation) throws Exception {
        // Mobile, code and openId all come from one JSON body, and the bound User goes back to the
        // caller as the response row.
        User user = service.bindMobile(openidRelation.getMobile(), openidRelation.getVerificationCode(), openidRelation.getOpenId());
        ResponseData responseData = new ResponseData(true);
        responseData.setRow(user);
        return responseData;
    }
    
    @PostMapping("/api/public/lcp/wx/openid/relation/unbind")
    @ResponseBody
    public ResponseData unbindMobile(HttpServletRequest request, @RequestBody WxOpenidRelation openidRelation) throws Exception {
        // This is the three-argument overload, which takes the verification code.
        service.unbindMobile(openidRelation.getMobile(), openidRelation.getVerificationCode(), openidRelation.getOpenId());
        return new ResponseData(true);
    }
    
    @PostMapping("/lcp/wx/openid/relation/unbind")
    @ResponseBody
    public ResponseData unbindMobileNoVerificationCode(HttpServletRequest request, @RequestBody WxOpenidRelation openidRelation) throws Exception {
        // This is the two-argument overload, which takes no code; the path lacks the /api/public
        // prefix that the coded variant uses.
        service.unbindMobile(openidRelation.getMobile(), openidRelation.getOpenId());
        return new ResponseData(true);
    }
    
    @GetMapping("/api/restful/lcp/wx/binding-info/{ticket}")
    @ResponseBody
    public ResponseData getBindingInfoByToken(HttpServletRequest request, @PathVariable String ticket) throws Exception {
        // The ticket is exchanged for a map of binding fields, which is returned as the response
        // data.
        return new ResponseData(service.getBindingInfoByTicket(ticket));
    }
    
    @PostMapping("/lcp/wx/binding-info/send")
    @ResponseBody
    public ResponseData sendBindingInfoToSystem(HttpServletRequest request, @RequestBody WxSystemIntegration dto) throws Exception {
        // The check ignores case, so "ALL" also runs asynchronously, while a null idList falls to
        // the synchronous branch. In the async branch a failure is only logged, and the caller has
        // already received success.
        if ("all".equalsIgnoreCase(dto.getIdList())) {
            taskExecutor.execute(() -> {
                try {
                    service.sendBindingInfo(dto);
                } catch (Exception e) {
                    log.error("分发所有绑定数据到指定的业务系统异常", e);
                }
            });
        } else {
            // Here the call runs on the request thread, so any exception reaches the caller
            // instead of the success response.
            service.sendBindingInfo(dto);
        }
        return new ResponseData(true);
    }
}
