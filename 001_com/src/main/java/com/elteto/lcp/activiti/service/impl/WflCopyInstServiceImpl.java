/*
 * Manages carbon-copy records of workflow process instances. It creates a record after checking
 * its process instance, and updates the status of every record held by one assignee. It also lists
 * a paged set of copied items for display. For each listed record the code branches on task type:
 * to-do items get a handle button and node assignee details from the task instance service. Other
 * items get last-task, process data, current-task and next-assignee details plus a view button. A
 * final pass fills unit and post names for the start user and the current assignee, passing the
 * same two maps into every lookup.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgentUtil;

import com.elteto.lcp.activiti.dto.WflCopyInst;
import com.elteto.lcp.activiti.dto.WflOperation;
import com.elteto.lcp.activiti.dto.WflProcessData;
import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.activiti.mapper.WflCopyInstMapper;
import com.elteto.lcp.activiti.mapper.WflProcessDataMapper;
import com.elteto.lcp.activiti.mapper.WflTaskInstMapper;
import com.elteto.lcp.activiti.service.IWflCopyInstService;
import com.elteto.lcp.activiti.service.IWflProcessInstService;
import com.elteto.lcp.activiti.service.IWflTaskInstService;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.utils.CommonUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 抄送记录 服务实现类
 * </p>
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WflCopyInstServiceImpl extends ExtensionBaseServiceImpl<WflCopyInst> implements IWflCopyInstService{

	@Autowired
	private IDistributedPrimaryKeyService primaryKeyService;
	@Autowired
	private IWflProcessInstService processInstService;
	@Autowired
	private WflCopyInstMapper copyInstMapper;
	@Autowired
	private IWflTaskInstService taskInstService;
	@Autowired
	private WflTaskInstMapper taskInstMapper;
	@Autowired
	private WflProcessDataMapper processDataMapper;

	/**
	 * Compared with the next node assignee; on a match the assignee name is set to this same text
	 * instead of being parsed as an employee pattern.
	 */
	public static final String ENDED = "已结束";

	@Override
	public WflCopyInst createCopyInst(IRequest requestContext, WflCopyInst dto) throws Exception {

		// The process instance is checked before any ID is generated or any row is inserted.
		processInstService.checkProcessInst(dto.getSystemCode(), dto.getProcInstId());

		// 创建抄送记录
		dto.setId(primaryKeyService.generateSnowId());
		// The status is stored in lower case, so "UNREAD" is saved as "unread"; a null status
		// throws a NullPointerException here.
		dto.setStatus(dto.getStatus().toLowerCase());
		return self().insert(requestContext, dto);
	}

	@Override
	public void updateCopyInst(IRequest requestContext, WflCopyInst dto) throws Exception {
		// All four fields are required. A null, empty or whitespace-only value is rejected before
		// the database is read.
		if (StrUtil.isBlank(dto.getProcInstId())) {
			throw new Exception("流程实例ID不能为空！");
		}
		if (StrUtil.isBlank(dto.getSystemCode())) {
			throw new Exception("系统编码不能为空！");
		}
		if (StrUtil.isBlank(dto.getAssignee())) {
			throw new Exception("被抄送人不能为空！");
		}
		if (StrUtil.isBlank(dto.getStatus())) {
			throw new Exception("抄送状态不能为空！");
		}

		// One assignee can hold several copy rows for the same process instance and system, and
		// each matching row is updated.
		WflCopyInst condition = new WflCopyInst();
		condition.setProcInstId(dto.getProcInstId());
		condition.setSystemCode(dto.getSystemCode());
		condition.setAssignee(dto.getAssignee());
		List<WflCopyInst> copyInstInDbList = copyInstMapper.select(condition);
		if (CollUtil.isEmpty(copyInstInDbList)) {
			throw new Exception(StrUtil.format("抄送给【{}】的记录不存在", dto.getAssignee()));
		}

		for (WflCopyInst copyInstInDb : copyInstInDbList) {
			copyInstInDb.setStatus(dto.getStatus().toLowerCase());
			// Going back to unread clears the end time. Any other status copies the caller's end
			// time, which may itself be null.
			if ("unread".equalsIgnoreCase(dto.getStatus())) {
				copyInstInDb.setEndTime(null);
			} else {
				copyInstInDb.setEndTime(dto.getEndTime());
			}
			self().updateByPrimaryKey(requestContext, copyInstInDb);
		}
	}

	@Override
	public List<WflCopyInst> selectCopyTask(HttpServletRequest request, IRequest requestContext, WflCopyInst dto, int page, int pageSize) {
		// With no assignee given, the list defaults to items copied to the current user.
		if (StrUtil.isBlank(dto.getAssignee())) {
			dto.setAssignee(requestContext.getUserName());
		}

		// 根据分页参数，启动分页功能
        PageHelper.startPage(page, pageSize);

        // PageHelper paging binds to the next query only, so this select must directly follow
        // startPage; another query placed in between would take the paging instead.
        List<WflCopyInst> copyTaskList = copyInstMapper.selectCopyTask(dto);
		// An empty page is returned as is, without parsing the user agent.
		if (CollUtil.isEmpty(copyTaskList)) {
			return copyTaskList;
		}

		// 是否手机端
		String userAgent = StringUtils.abbreviate(request.getHeader("User-Agent"), 240);
		// The header is cut to 240 characters before parsing. A missing or blank header counts as
		// not mobile.
		boolean isMobile = StrUtil.isNotBlank(userAgent) && UserAgentUtil.parse(userAgent).isMobile();

		for (WflCopyInst copyInst : copyTaskList) {
			if ("todo".equalsIgnoreCase(copyInst.getTaskType())) {// 抄送待办
				// 按钮-办理
				copyInst.addOperation(new WflOperation("deal", "办理",
						isMobile ? copyInst.getMobileUrl(): copyInst.getPcUrl(), "page"));

				// 查询当前执行节点的待办任务实例列表
				List<WflTaskInst> currentTaskList = taskInstMapper.selectCurrentTodoTask(
						copyInst.getSystemCode(), copyInst.getTodoInstId());
				// The first current task supplies the assignee and task name; the values from
				// getTodoNodeAssignMsg below replace them when that call returns a result.
				if (CollUtil.isNotEmpty(currentTaskList)) {
					copyInst.setCurrentTaskList(currentTaskList);
					copyInst.setCurrentAssignee(currentTaskList.get(0).getAssignee());
					copyInst.setCurrentAssigneeName(currentTaskList.get(0).getAssigneeName());
					copyInst.setCurrentTaskName(currentTaskList.get(0).getTaskName());
				}

				// 默认与手机端链接一致
				copyInst.setUrl(copyInst.getMobileUrl());

				// 设置上一节点、当前节点、下一节点审批人
				try {
					WflTaskInst wti = taskInstService.getTodoNodeAssignMsg(null, null,
                            Long.parseLong(copyInst.getTodoInstId()));
					if (wti != null) {
						copyInst.setCurrentAssignee(wti.getCurrentAssignee());
						copyInst.setCurrentAssigneeName(wti.getCurrentAssigneeName());
						copyInst.setCurrentTaskName(wti.getCurrentTaskName());
						copyInst.setLastTaskAssignee(wti.getLastTaskAssignee());
						copyInst.setLastTaskAssigneeName(wti.getLastTaskAssigneeName());
						copyInst.setLastTaskName(wti.getLastTaskName());
						copyInst.setNextNodeAssignee(wti.getNextNodeAssignee());
						copyInst.setNextNodeAssigneeName(wti.getNextNodeAssigneeName());
						copyInst.setNextNodeName(wti.getNextNodeName());
					}
				} catch (Exception e) {
					continue;
				}

				// Copied to-do items end here, so they get no last-task result, process data,
				// next-assignee conversion or view button.
				continue;
			}

			// 查询上一节点的任务实例记录
			WflTaskInst lastTask = taskInstService.selectLastApproveTask(copyInst.getSystemCode(),
					copyInst.getProcInstId(), copyInst.getStartUser());
			// With no earlier approval task found, the last-task fields keep the values from the
			// copy query.
			if(lastTask != null){
				copyInst.setLastTaskAssignee(lastTask.getAssignee());
				copyInst.setLastTaskAssigneeName(lastTask.getAssigneeName());
				copyInst.setLastTaskResult(lastTask.getResult());
			}

			// 设置流程业务数据
			WflProcessData condition = new WflProcessData();
			condition.setProcInstId(copyInst.getProcInstId());
			// Process data is matched on the process instance ID alone, not on the system code.
			copyInst.setProcessDataList(processDataMapper.select(condition));

			// 查询当前执行节点的任务实例列表
			List<WflTaskInst> currentTaskList = taskInstMapper.selectCurrentTask(
					copyInst.getSystemCode(), copyInst.getProcInstId());
			if (CollUtil.isNotEmpty(currentTaskList)) {
				copyInst.setCurrentTaskList(currentTaskList);
				copyInst.setCurrentTaskName(currentTaskList.get(0).getTaskName());
				copyInst.setCurrentAssignee(currentTaskList.get(0).getAssignee());
				copyInst.setCurrentAssigneeName(currentTaskList.get(0).getAssigneeName());
			}

			// 转换下一节点审批人
			if (ENDED.equals(copyInst.getNextNodeAssignee())) {
				copyInst.setNextNodeAssigneeName(ENDED);
			} else if(StrUtil.isNotBlank(copyInst.getNextNodeAssignee())) {
				List<String> nameList = CommonUtil.getPatternEmpNameList(copyInst.getNextNodeAssignee());
				copyInst.setNextNodeAssigneeName(nameList.isEmpty() ? "" : nameList.get(0));
			}

			// 根据当前请求来源，适配链接
            String url = this.processInstService.getAdapterUrl(isMobile, copyInst.getUrl());

			// 按钮-查看
			copyInst.addOperation(new WflOperation("detail", "查看", url, "page"));
		}

		// 补齐部门岗位名称
		Map<String, IExtensionRequest> requestMap = new HashMap<>();
		// Both maps are created once and passed into every getUnitPosName call, so whatever that
		// call stores in them carries across all records on the page.
		Map<String, String> positMap = new HashMap<>();
		for (WflCopyInst copyInst : copyTaskList) {
			Map<String, String> resultMap = this.processInstService.getUnitPosName(requestMap, positMap, copyInst.getStartUser());
			copyInst.setStartLevelUnitNames(resultMap.get("unit"));
			copyInst.setStartPostName(resultMap.get("pos"));

			// The current assignee can still be null here for records where no current task was
			// found.
			Map<String, String> currentMap = this.processInstService.getUnitPosName(requestMap, positMap, copyInst.getCurrentAssignee());
			copyInst.setCurrentLevelUnitNames(currentMap.get("unit"));
			copyInst.setCurrentPostName(currentMap.get("pos"));
		}

		// The page list from the mapper is returned, with its records modified in place.
		return copyTaskList;
	}

}
