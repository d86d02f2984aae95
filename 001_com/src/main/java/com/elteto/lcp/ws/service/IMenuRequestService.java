/*
 * Service contract with two methods, each taking the caller's IRequest and returning a list of
 * MenuResult.
 */
package com.elteto.lcp.ws.service;

import com.elteto.lcp.ws.dto.MenuResult;
import com.zennomex.hap.core.IRequest;

import java.util.List;

/**
 * IMenuRequestService.
 *
 */
public interface IMenuRequestService {
    
    public List<MenuResult> getCurrentMenuData(IRequest request);
    
    public List<MenuResult> getCurrentOutMenuData(IRequest request);
}
