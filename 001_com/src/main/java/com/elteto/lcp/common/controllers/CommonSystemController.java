/*
 * Serves common system endpoints: the portal address, password change and reset, login
 * configuration, resource permission checks, a system access check and copying of user
 * authorization collections. Password and login-config handlers take one of two paths, chosen by
 * the session attribute OUT_USER_FLAG. When it reads "true" the work is done locally through
 * services. Otherwise a request goes to the portal REST API at the configured address, and the
 * portal's JSON reply becomes the response. The two copy endpoints run their copy step under a
 * lock on the class object, so copies in one JVM never overlap.
 */
package com.elteto.lcp.common.controllers;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.dto.UserAuthCollectionDto;
import com.elteto.lcp.common.service.ICommonSystemService;
import com.elteto.lcp.common.service.IPortalRestfulService;
import com.elteto.lcp.ws.service.IMenuWsService;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.exception.UserException;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.function.dto.MenuItem;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.ISysConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.support.RequestContextUtils;

@RestController
public class CommonSystemController extends BaseController {

	/**
	 * The portal base URL, both returned to clients and used as the prefix for portal REST calls.
	 */
	@Value("${portal.address}")
	private String address;

	@Autowired
	private IPortalRestfulService portalRestfulService;

	@Autowired
	private ICommonSystemService commonSystemService;
	
	@Autowired
	private IUserService userService;
	
    @Autowired
    private IMenuWsService menuWsService;

	@Autowired
	private ISysConfigService sysConfigService;

	@Autowired
	private MessageSource messageSource;

	@GetMapping("/commonSystem/getPortalAddress")
	@ResponseBody
	public String getPortalAddress() {
		return address;
	}

	@PostMapping("/commonSystem/portalUpdatePassword")
	@ResponseBody
	public ResponseData portalUpdatePassword(HttpServletRequest request, String oldPwd, String newPwd,
			String newPwdAgain) throws Exception {
		// This context is kept as the fallback source for the second context built in the local
		// branch.
		IRequest requestContext = createRequestContext(request);

		HttpSession session = request.getSession();
		Object object = session.getAttribute("OUT_USER_FLAG");
		if (object != null && object.toString().equals("true")) {

			IRequest iRequest = createRequestContext(request);
			// A user id of null or -1, or a null or empty user name or employee code, is filled
			// from the first context.
			if (iRequest.getUserId() == null || iRequest.getUserId().longValue() == -1L) {
				iRequest.setUserId(requestContext.getUserId());
			}
			if (iRequest.getUserName() == null || "".equals(iRequest.getUserName())) {
				iRequest.setUserName(requestContext.getUserName());
			}
			if (iRequest.getEmployeeCode() == null || "".equals(iRequest.getEmployeeCode())) {
				iRequest.setEmployeeCode(requestContext.getEmployeeCode());
			}

			// The old password goes into both password and attribute8, with the new password and
			// its confirmation in attribute9 and attribute10. The user is wrapped in a one-element
			// list for the batch sync.
			User user = new User();
			user.setEmployeeCode(iRequest.getEmployeeCode());
			user.setUserName(iRequest.getUserName());
			user.setPassword(oldPwd);
			user.setAttribute8(oldPwd);
			user.setAttribute9(newPwd);
			user.setAttribute10(newPwdAgain);
			List<User> list = new ArrayList<User>();
			list.add(user);
			try {
				commonSystemService.batchUpdatePwdSync(iRequest, list);
			} catch (UserException ex) {
				// The exception's key and parameters are resolved through MessageSource for the
				// request locale. If the result equals the literal
				// "error.password.current_password", a fixed Chinese wrong-password message is
				// used instead.
				Locale locale = RequestContextUtils.getLocale(request);
				ResponseData rd = new ResponseData(false);
				String msg = messageSource.getMessage(ex.getDescriptionKey(), ex.getParameters(), locale);
				if (msg.equals("error.password.current_password")) {
					msg = "密码错误";
				}
				rd.setMessage(msg);
				return rd;
			} catch (Exception e) {
				ResponseData rd = new ResponseData(false);
				rd.setMessage(e.getMessage());
				return rd;
			}

			return new ResponseData(true);
		} else {
			HttpRequest httpRequest = HttpRequest.post(address + "/api/restful/sys/user/password/update");
			httpRequest.header("Content-Type", "application/json;charset=UTF-8");
			// The body carries six fields, matching the initial map capacity, and is serialized to
			// JSON with hutool.
			HashMap<String, Object> params = new HashMap<>(6);
			params.put("userName", requestContext.getUserName());
			params.put("userId", requestContext.getUserId());
			params.put("oldPwd", oldPwd);
			params.put("employeeCode", requestContext.getEmployeeCode());
			params.put("newPwd", newPwd);
			params.put("newPwdAgain", newPwdAgain);
			httpRequest.body(JSONUtil.parse(params).toString());
			HttpResponse httpResponse = portalRestfulService.sendRequest(httpRequest);
			// A null portal reply becomes a plain failure. Otherwise the portal's JSON maps onto
			// ResponseData, so its success flag and message pass through unchanged.
			if (httpResponse == null) {
				return new ResponseData(false);
			} else {
				String responseBody = httpResponse.body();
				JSONObject responseData = JSONUtil.parseObj(responseBody);
				return responseData.toBean(ResponseData.class);
			}
		}
	}

	@PostMapping("/commonSystem/portalResetPassword")
	@ResponseBody
	public ModelAndView portalResetPassword(HttpServletRequest request, String oldPwd, String newPwd,
			String newPwdAgain) throws Exception {

		HttpSession session = request.getSession();
		Object object = session.getAttribute("OUT_USER_FLAG");
		// Both branches return the service's ModelAndView. Only the service method differs, local
		// or portal, chosen by the same session flag.
		if (object != null && object.toString().equals("true")) {
			return commonSystemService.portalResetPasswordLocal(createRequestContext(request), oldPwd, newPwd,
					newPwdAgain);
		} else {
			return commonSystemService.portalResetPassword(createRequestContext(request), oldPwd, newPwd, newPwdAgain);
		}
	}

	@GetMapping("/commonSystem/portalLoginConfig")
	@ResponseBody
	public com.alibaba.fastjson.JSONObject portalLoginConfig(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		Object object = session.getAttribute("OUT_USER_FLAG");
		if (object != null && object.toString().equals("true")) {
			IRequest requestContext = createRequestContext(request);

			// The local config list is round-tripped through fastjson so this branch returns the
			// same JSONObject type as the portal branch.
			ResponseData responseData = new ResponseData(sysConfigService.selectAll(requestContext));
			return JSON.parseObject(JSON.toJSONString(responseData));

		} else {
			HttpRequest httpRequest = HttpRequest.get(address + "/api/restful/system/getLoginConfig");
			httpRequest.header("Content-Type", "application/json;charset=UTF-8");
			HttpResponse httpResponse = portalRestfulService.sendRequest(httpRequest);
			// A missing portal reply is turned into a failure ResponseData in JSON form.
			if (httpResponse == null) {
				return JSON.parseObject(JSON.toJSONString(new ResponseData(false)));
			}
			return JSON.parseObject(httpResponse.body());
		}
	}


	/**
	 * 权限校验，通过传授的页面url来判断其是否具有权限
	 */
	@GetMapping("/lcp/common/checkAuthResource")
	@ResponseBody
	public ResponseData checkAuthResource(HttpServletRequest request,String resourcePath) {
		// A blank path falls back to the fixed page "activiti/dd_task_list.html". Only one leading
		// slash is stripped, so "/a/b.html" becomes "a/b.html" and "//x" becomes "/x".
		if(StrUtil.isBlank(resourcePath)) {
			resourcePath = "activiti/dd_task_list.html";
		}
		if(resourcePath.startsWith("/")) {
			resourcePath = resourcePath.substring(1);
		}
		return new ResponseData(userService.checkUserResource(request,resourcePath));
	}

	/**
	 * 登录前调用的方法，返回空的成功结果
	 */
	@RequestMapping(value = "/lcp/common/login/pre", method = {RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public ResponseData preLogin() {
		return new ResponseData();
	}
	
	@GetMapping("/api/public/common/checkSystemAuth")
	@ResponseBody
	public ResponseData checkSystemAuth(HttpServletRequest request,String type,String loginName) {
	    
	    // Menus are read for the given login name and type under a service request created for
	    // "admin" with locale zh_CN. An empty menu list means failure, and any item means success.
	    List<MenuItem> functions = menuWsService.getMenuData(ExtensionRequestHelper.createExtensionServiceRequest("admin"), loginName, "zh_CN", type, false);
	    if(functions.isEmpty()) {
	        return new ResponseData(false);
	    }
	    return new ResponseData(true);
	}

	@GetMapping(value = "/api/restful/common/user_auth_collection/get", produces = "application/json")
	@ResponseBody
	public ResponseData getUserAuthCollection(HttpServletRequest request,String empCode) throws Exception {
		return new ResponseData(commonSystemService.getUserAuthCollection(empCode));
	};

	@PostMapping(value = "/api/restful/common/user_auth_collection/copy", produces = "application/json")
	@ResponseBody
	public ResponseData copyUserAuthCollection(HttpServletRequest request, @RequestBody UserAuthCollectionDto userAuthCollectionDto) throws Exception {
		// The lock on the class object serializes this copy with the copy_all endpoint inside one
		// JVM.
		synchronized (CommonSystemController.class) {
			commonSystemService.copyUserAuthCollection(userAuthCollectionDto, userAuthCollectionDto.isDeleteCopyFromAuth());
		}
		return new ResponseData();
	};


	@PostMapping(value = "/api/restful/common/user_auth_collection/copy_all", produces = "application/json")
	@ResponseBody
	public ResponseData copyUserAllAuthCollection(HttpServletRequest request, @RequestBody UserAuthCollectionDto dto) throws Exception {
		String successorCode = dto.getSuccessorCode();
		// A blank successor code is rejected with an exception before any lookup.
		if(StrUtil.isBlank(successorCode)) {
			throw new Exception("参数[successorCode]不能为空！");
		}
		// The existing collection is fetched through the get handler, and a failed lookup is
		// returned unchanged.
		ResponseData responseData = getUserAuthCollection(request, dto.getEmpCode());
		if(!responseData.isSuccess()){
			return responseData;
		}
		synchronized (CommonSystemController.class) {
			// The fetched collection is read from the response row. The delete flag, successor and
			// employee code are then taken from the request body before copying.
			UserAuthCollectionDto userAuthCollectionDto = (UserAuthCollectionDto) responseData.getRow();
			userAuthCollectionDto.setDeleteCopyFromAuth(dto.isDeleteCopyFromAuth());
			userAuthCollectionDto.setSuccessorCode(dto.getSuccessorCode());
			userAuthCollectionDto.setEmpCode(dto.getEmpCode());
			commonSystemService.copyUserAuthCollection(userAuthCollectionDto, userAuthCollectionDto.isDeleteCopyFromAuth());
		}
		return new ResponseData();
	};



}
