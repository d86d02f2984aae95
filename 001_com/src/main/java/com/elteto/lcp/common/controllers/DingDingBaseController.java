/*
 * Base controller whose request-context factory yields an IExtensionRequest. One overload reads
 * organisation values already stored in the HTTP session. The other rebuilds them from the
 * database for a given employee code.
 */
package com.elteto.lcp.common.controllers;

import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.system.controllers.BaseController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class DingDingBaseController extends BaseController {

	@Autowired
	private EmployeeMapper employeeMapper;

	@Autowired
	private IUserService userService;

	@Override
	protected IExtensionRequest createRequestContext(HttpServletRequest request) {
		return ExtensionRequestHelper.createExtensionServiceRequest(request);
	}

	/**
	 * Needs no HTTP session. The helper queries the employee and that employee's active
	 * assignments on every call.
	 */
	protected IExtensionRequest createRequestContext(String empCode) {
		return ExtensionRequestHelper.createExtensionServiceRequest(empCode);
	}
}
