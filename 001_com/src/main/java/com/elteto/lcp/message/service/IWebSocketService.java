/*
 * Contract for pushing one command message to the websocket sessions of the listed users.
 */
package com.elteto.lcp.message.service;

import com.elteto.lcp.message.vo.WebsocketClusterVo;

import java.util.List;

public interface IWebSocketService {

    void sendMessage(List<WebsocketClusterVo> wflInstanceVos);

}
