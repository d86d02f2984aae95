/*
 * Websocket-specific authenticated REST service type that adds nothing to its parent.
 */
package com.elteto.lcp.message.service;

import com.elteto.lcp.restful.service.IAuthRestfulService;

public interface IWebsocketRestfulService extends IAuthRestfulService {

}
