/*
 * Base controller that replaces the inherited request context with an IExtensionRequest, filled
 * from session attributes by ExtensionRequestHelper.
 */
package com.elteto.lcp.common.controllers;

import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.controllers.BaseController;

import javax.servlet.http.HttpServletRequest;

public class ExtensionBaseController extends BaseController {

	@Override
	protected IExtensionRequest createRequestContext(HttpServletRequest request) {
		return ExtensionRequestHelper.createExtensionServiceRequest(request);
	}
}
