/*
 * Exposes POST endpoints under /lcp/common. Each endpoint passes a CustomCondition and a request
 * context built from the HTTP request to ICustomConditionService, which saves the condition,
 * updates its flag, deletes it, or looks conditions up through selectByUserId. The write endpoints
 * return an empty ResponseData, while the two lookup endpoints wrap the service result. The
 * context comes from the createRequestContext inherited from BaseController, because this class
 * does not extend either extension base controller.
 */
package com.elteto.lcp.common.controllers;

import com.elteto.lcp.common.dto.CustomCondition;
import com.elteto.lcp.common.service.ICustomConditionService;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@ResponseBody
@RequestMapping("/lcp/common")
public class CustomConditionController extends BaseController {

	@Autowired
	private ICustomConditionService customConditionService;

	@PostMapping(value = "/saveShowMessage")
	public ResponseData save(HttpServletRequest request,
			@RequestBody CustomCondition customCondition) {
		customConditionService.save(createRequestContext(request), customCondition);
		return new ResponseData();
	}

	@PostMapping(value = "/updateConditionFlag")
	public ResponseData updateConditionFlag(HttpServletRequest request,
			@RequestBody CustomCondition customCondition) {
		customConditionService.updateConditionFlag(createRequestContext(request), customCondition);
		return new ResponseData();
	}

	@PostMapping(value = "/query")
	public ResponseData query(HttpServletRequest request, CustomCondition customCondition) {

		return new ResponseData(
				customConditionService.selectByUserId(createRequestContext(request), customCondition));
	}

	@PostMapping(value = "/remove")
	public ResponseData delete(HttpServletRequest request,
			@RequestBody CustomCondition customCondition) {
		customConditionService.delete(createRequestContext(request), customCondition);
		return new ResponseData();
	}

	/**
	 * Runs the same selectByUserId lookup as /query, but reads the condition from a JSON body.
	 */
	@PostMapping(value = "/getFlagData")
	public ResponseData getFlagData(HttpServletRequest request,
			@RequestBody CustomCondition customCondition) {
		return new ResponseData(
				customConditionService.selectByUserId(createRequestContext(request), customCondition));
	}

}
