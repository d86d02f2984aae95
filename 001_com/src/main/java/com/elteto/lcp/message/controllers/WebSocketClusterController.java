/*
 * Exposes websocket message sending over HTTP under two paths. It passes the posted JSON list to
 * the websocket service and reports any failure in the response body.
 */
package com.elteto.lcp.message.controllers;

import com.elteto.lcp.message.service.IWebSocketService;
import com.elteto.lcp.message.vo.WebsocketClusterVo;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @说明 实时发送消息
 */
@Controller
public class WebSocketClusterController extends BaseController {

    @Autowired
    private IWebSocketService webSocketService;

    @PostMapping(value = {"/websocket/cluster/sendMessage", "/api/restful/websocket/cluster/sendMessage"})
    @ResponseBody
    public ResponseData wflCreate(HttpServletRequest request, @RequestBody List<WebsocketClusterVo> wflInstanceVos) {
        ResponseData responseData = new ResponseData();
        // Exceptions are caught here, so a failed send still returns a normal response, with
        // success set to false and the exception text as its message.
        try {
            webSocketService.sendMessage(wflInstanceVos);
        } catch (Exception ex) {
            responseData.setSuccess(false);
            responseData.setMessage(ex.getMessage());
        }
        return responseData;
    }

}
