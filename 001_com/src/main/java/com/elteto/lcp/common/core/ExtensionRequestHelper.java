/*
 * Builds IExtensionRequest objects that carry a user's organisation context, either by copying
 * values out of the HTTP session or by computing them from the employee's job assignments. The
 * session path needs no beans. The employee-code path and setCurrentUser first call loadService,
 * which pulls the employee mapper and user service from the Spring application context into static
 * fields. Most setters mirror values into request attributes under the same key names the session
 * path reads, such as unitCode or levelUnitCodes. getDeptCode and getDeptName choose which level
 * of the unit hierarchy counts as the department.
 */
package com.elteto.lcp.common.core;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.components.ApplicationContextHelper;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.core.impl.ServiceRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.mapper.EmployeeMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;

public class ExtensionRequestHelper {

	/**
	 * Beans are filled lazily by loadService because this class is static and not created by
	 * Spring. These fields stay null until the first employee-code or setCurrentUser call.
	 */
	private static EmployeeMapper employeeMapper;

	private static IUserService userService;

	private static ApplicationContext beanFactory;

	/**
	 * Throwing here stops instantiation even through reflection, since every member is static.
	 */
	private ExtensionRequestHelper() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * List attributes are cast without a check. A non-List value fails with ClassCastException at
	 * once, while a list holding non-Strings fails only when an element is later read as a String.
	 */
	@SuppressWarnings("unchecked")
	public static IExtensionRequest createExtensionServiceRequest(HttpServletRequest request) {
		IExtensionRequest extensionRequest = new ServiceExtensionRequest(RequestHelper.createServiceRequest(request));

		// getSession(false) never creates a session, so a request without one gets only the base
		// service request with no organisation fields.
		HttpSession session = request.getSession(false);
		
		if (session != null) {
			if (session.getAttribute("employeeName") != null) {
				extensionRequest.setEmployeeName((String) session.getAttribute("employeeName"));
			}

			if (session.getAttribute("unitCodeList") != null) {
				extensionRequest.setUnitCodeList((List<String>) session.getAttribute("unitCodeList"));
			}

			if (session.getAttribute("deptCodeList") != null) {
				extensionRequest.setDeptCodeList((List<String>) session.getAttribute("deptCodeList"));
			}

			if (session.getAttribute("positionDeptCodeList") != null) {
				extensionRequest.setPositionDeptCodeList((List<String>) session.getAttribute("positionDeptCodeList"));
			}
			
			if (session.getAttribute("positionParentDeptCodeList") != null) {
				extensionRequest.setPositionParentDeptCodeList((List<String>) session.getAttribute("positionParentDeptCodeList"));
			}

			// This block and the next three copy a name only when its code is present, and they
			// copy the name even if the name is null, so each code and name are set together.
			if (session.getAttribute("unitCode") != null) {
				extensionRequest.setUnitCode((String) session.getAttribute("unitCode"));
				extensionRequest.setUnitName((String) session.getAttribute("unitName"));
			}

			if (session.getAttribute("parentOrgCode") != null) {
				extensionRequest.setParentOrgCode((String) session.getAttribute("parentOrgCode"));
				extensionRequest.setParentOrgName((String) session.getAttribute("parentOrgName"));
			}

			if (session.getAttribute("orgCode") != null) {
				extensionRequest.setOrgCode((String) session.getAttribute("orgCode"));
				extensionRequest.setOrgName((String) session.getAttribute("orgName"));
			}

			if (session.getAttribute("deptCode") != null) {
				extensionRequest.setDeptCode((String) session.getAttribute("deptCode"));
				extensionRequest.setDeptName((String) session.getAttribute("deptName"));
			}
			
			if (session.getAttribute("oneLevelDept") != null) {
				extensionRequest.setOneLevelDept((String) session.getAttribute("oneLevelDept"));
			}
			
			if (session.getAttribute("twoLevelDept") != null) {
				extensionRequest.setTwoLevelDept((String) session.getAttribute("twoLevelDept"));
			}
			
			if (session.getAttribute("threeLevelDept") != null) {
				extensionRequest.setThreeLevelDept((String) session.getAttribute("threeLevelDept"));
			}
			
			if (session.getAttribute("fourLevelDept") != null) {
				extensionRequest.setFourLevelDept((String) session.getAttribute("fourLevelDept"));
			}
			
			if (session.getAttribute("fiveLevelDept") != null) {
				extensionRequest.setFiveLevelDept((String) session.getAttribute("fiveLevelDept"));
			}

			if (session.getAttribute("levelUnitCodes") != null) {
				extensionRequest.setlevelUnitcodes((String) session.getAttribute("levelUnitCodes"));
			}
			
			if (session.getAttribute("levelUnitNames") != null) {
				extensionRequest.setlevelUnitNames((String) session.getAttribute("levelUnitNames"));
			}

			if (session.getAttribute("mainPositionCode") != null) {
				extensionRequest.setMainPostionCode((String) session.getAttribute("mainPositionCode"));
			}
			
			if (session.getAttribute("dataType") != null) {
				extensionRequest.setDataType((String) session.getAttribute("dataType"));
			}
			
			if (session.getAttribute("businessType") != null) {
				extensionRequest.setBusinessType((String) session.getAttribute("businessType"));
			}
		}

		return extensionRequest;
	}

	public static IExtensionRequest createExtensionServiceRequest(String empCode) {
		loadService();

		// The fresh ServiceRequest gets only the employee code, which also serves as the user
		// name. Ids, roles and locale are not set here.
		IRequest requestContext = new ServiceRequest();
		requestContext.setEmployeeCode(empCode);
		requestContext.setUserName(empCode);

		IExtensionRequest extensionRequest = new ServiceExtensionRequest(requestContext);

		Employee employee = employeeMapper.queryByCode(empCode);

		if (employee != null) {
			extensionRequest.setEmployeeName(employee.getName());
		}

		// Keeps assignments whose enabled, in-job and post-status flags are all Y, ignoring case.
		// A null flag drops the assignment, because equalsIgnoreCase returns false for null.
		List<EmployeeAssign> listAll = employeeMapper.selectAllUnitForSession(empCode);
		listAll = listAll.stream().filter(a -> "Y".equalsIgnoreCase(a.getEnabledFlag())
				&& "Y".equalsIgnoreCase(a.getIsInJob()) && "Y".equalsIgnoreCase(a.getPostStat()))
				.collect(Collectors.toList());

		// Only the unit list is de-duplicated. The dept, position-dept and parent lists keep one
		// entry per active assignment, so two assignments in dept D give [D, D].
		extensionRequest.setUnitCodeList((listAll.stream().map(EmployeeAssign::getUnitCode).distinct().collect(Collectors.toList())));

		extensionRequest.setDeptCodeList(listAll.stream().map(EmployeeAssign::getDeptCode).collect(Collectors.toList()));

		extensionRequest.setPositionDeptCodeList(listAll.stream().map(EmployeeAssign::getDeptCode).collect(Collectors.toList()));
		
		extensionRequest.setPositionParentDeptCodeList(listAll.stream().map(EmployeeAssign::getParentOrgCode).collect(Collectors.toList()));

		// The first active assignment flagged as primary drives every single-valued field below.
		// With no such assignment, those fields, the level depts, the data type and the business
		// type stay null.
		Optional<EmployeeAssign> optionalAssign = listAll.stream()
				.filter(e -> "Y".equalsIgnoreCase(e.getPrimaryPositionFlag())).findFirst();

		if (optionalAssign.isPresent()) {
			EmployeeAssign assign = optionalAssign.get();

			extensionRequest.setUnitCode(assign.getUnitCode());
			extensionRequest.setUnitName(assign.getUnitName());

			extensionRequest.setParentOrgCode(assign.getParentOrgCode());
			extensionRequest.setParentOrgName(assign.getParentOrgName());

			// The org code and name come from the assignment's dept, while deptCode and deptName
			// come from the level-unit choice in getDeptCode and getDeptName.
			extensionRequest.setOrgCode(assign.getDeptCode());
			extensionRequest.setOrgName(assign.getDeptName());

			extensionRequest.setDeptCode(getDeptCode(assign));
			extensionRequest.setDeptName(getDeptName(assign));

			// The chain starts with the unit code and adds each non-blank level unit in order. For
			// example, unit U1 with level-one unit D1 and level-three unit D3 yields U1-D1-D3. The
			// same codes are also sent to selectUnitNames.
			List<String> unitCodeList = new ArrayList<>();
			unitCodeList.add(assign.getUnitCode());

			if (!StrUtil.isBlank(assign.getOneLevelUnit())) {
				unitCodeList.add(assign.getOneLevelUnit());
				extensionRequest.setOneLevelDept(assign.getOneLevelUnit());
			}

			if (!StrUtil.isBlank(assign.getTwoLevelUnit())) {
				unitCodeList.add(assign.getTwoLevelUnit());
				extensionRequest.setTwoLevelDept(assign.getTwoLevelUnit());
			}

			if (!StrUtil.isBlank(assign.getThreeLevelUnit())) {
				unitCodeList.add(assign.getThreeLevelUnit());
				extensionRequest.setThreeLevelDept(assign.getThreeLevelUnit());
			}
			
			if (!StrUtil.isBlank(assign.getFourLevelUnit())) {
				unitCodeList.add(assign.getFourLevelUnit());
				extensionRequest.setFourLevelDept(assign.getFourLevelUnit());
			}
			
			if (!StrUtil.isBlank(assign.getFiveLevelUnit())) {
				unitCodeList.add(assign.getFiveLevelUnit());
				extensionRequest.setFiveLevelDept(assign.getFiveLevelUnit());
			}

			extensionRequest.setlevelUnitcodes(CollUtil.join(unitCodeList, "-"));
			extensionRequest.setlevelUnitNames(employeeMapper.selectUnitNames(unitCodeList));

			extensionRequest.setMainPostionCode(assign.getPositionCode());
			
			extensionRequest.setDataType(assign.getDataType());
			
			extensionRequest.setBusinessType(assign.getBusinessType());
		}

		return extensionRequest;
	}

	/**
	 * Stores the employee code in the HTTP session, creating the session if none exists. It then
	 * passes a User holding only that code, together with the session, to the user service's
	 * setUnitToSession.
	 */
	public static void setCurrentUser(String employeeCode, HttpServletRequest httpRequest) {
		loadService();
		User user = new User();
		user.setEmployeeCode(employeeCode);

		HttpSession session = httpRequest.getSession();
		session.setAttribute("employeeCode", employeeCode);
		session.setAttribute("userName", user.getUserName());

		userService.setUnitToSession(user, session);
	}

	/**
	 * Uses the one-level unit by default. When the business type is exactly "0", it uses the
	 * two-level unit instead, and falls back to the three-level unit if that is blank. For
	 * example, type "0" with a blank two-level unit and three-level unit D3 gives D3, while type
	 * "1" gives the one-level unit.
	 */
	private static String getDeptCode(EmployeeAssign assign) {
		String deptCode = assign.getOneLevelUnit();

		if (!StrUtil.isBlank(assign.getBusinessType()) && "0".equals(assign.getBusinessType())) {
			deptCode = assign.getTwoLevelUnit();
			if (StrUtil.isBlank(deptCode)) {
				deptCode = assign.getThreeLevelUnit();
			}
		}

		return deptCode;
	}

	/**
	 * Makes the same choice as getDeptCode, except that the fallback to the three-level name
	 * depends on whether the two-level unit code is blank, not the two-level name.
	 */
	private static String getDeptName(EmployeeAssign assign) {
		String deptName = assign.getOneLevelUnitName();

		if (!StrUtil.isBlank(assign.getBusinessType()) && "0".equals(assign.getBusinessType())) {
			deptName = assign.getTwoLevelUnitName();
			if (StrUtil.isBlank(assign.getTwoLevelUnit())) {
				deptName = assign.getThreeLevelUnitName();
			}
		}

		return deptName;
	}

	/**
	 * Each bean is fetched only while its static field is null, so later calls reuse the first
	 * lookup. ApplicationContextHelper must already hold the application context when this runs.
	 */
	private static void loadService() {
		if (beanFactory == null) {
			beanFactory = ApplicationContextHelper.getApplicationContext();
		}

		if (employeeMapper == null) {
			employeeMapper = beanFactory.getBean(EmployeeMapper.class);
		}

		if (userService == null) {
			userService = beanFactory.getBean(IUserService.class);
		}
	}
}
