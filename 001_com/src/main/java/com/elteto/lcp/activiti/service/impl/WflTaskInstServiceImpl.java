/*
 * Stores and updates workflow task records and builds the task lists shown to users.
 * createTaskInst checks the process instance and inserts a new task. updateTaskInst loads the
 * stored task by system code, process instance and task id, merges in assignee, result and time
 * changes, and notifies when the task ends or changes hands before saving. selectTodoTask pages a
 * user's tasks and enriches each one. Open tasks get current, last and next node details from
 * getTodoNodeAssignMsg, and other tasks get their last approver from selectLastApproveTask plus
 * process data. Every row also gets a 办理 operation and the starter's unit and position names.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.dto.WflOperation;
import com.elteto.lcp.activiti.dto.WflProcessData;
import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.activiti.mapper.WflProcessDataMapper;
import com.elteto.lcp.activiti.mapper.WflTaskInstMapper;
import com.elteto.lcp.activiti.service.IWflProcessInstService;
import com.elteto.lcp.activiti.service.IWflTaskInstService;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.todo.dto.TodoTaskInst;
import com.elteto.lcp.todo.mapper.TodoTaskInstMapper;
import com.elteto.lcp.utils.CommonUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.mapper.PositionMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class WflTaskInstServiceImpl extends ExtensionBaseServiceImpl<WflTaskInst> implements IWflTaskInstService {

	private static final Logger logger = LoggerFactory.getLogger(WflTaskInstServiceImpl.class);
	
	@Autowired
	private IDistributedPrimaryKeyService primaryKeyService;
	@Autowired
	private WflTaskInstMapper taskInstMapper;
	@Autowired
	private IWflProcessInstService processInstService;
	@Autowired
	private WflProcessDataMapper processDataMapper;

	/**
	 * Marker text kept in nextNodeAssignee when a process has no running node left;
	 * getTodoNodeAssignMsg writes the same literal, and selectTodoTask shows it as 结束.
	 */
	public static final String ENDED = "已结束";
	@Autowired
	private PositionMapper positionMapper;
	@Autowired
	private TodoTaskInstMapper todoTaskInstMapper;

	@Autowired
	private IDingDingService dingDingService;

	/**
	 * With no owner given, the assignee becomes the first owner; updateTaskInst appends later
	 * assignees to it. A blank result means the task is still open, so any end time passed in is
	 * dropped.
	 */
	@Override
	public WflTaskInst createTaskInst(IRequest requestContext, WflTaskInst dto) throws Exception {
		// 校验流程实例
		processInstService.checkProcessInst(dto.getSystemCode(), dto.getProcInstId());
		// 1.待办任务ID赋值
		dto.setId(primaryKeyService.generateSnowId());
		// 2.第一记录维护负责人, 后续均不需要维护负责人
		if (StrUtil.isBlank(dto.getOwner())) {
			dto.setOwner(dto.getAssignee());
		}
		if(StringUtils.isEmpty(dto.getResult())) {
			dto.setEndTime(null);
		}
		// 3.其它信息默认即可, 若没有特殊要求, 无需去维护其它信息
		return ((IWflTaskInstService) self()).insert(requestContext, dto);
	}

	@Override
	public void updateTaskInst(IRequest requestContext, WflTaskInst dto) throws Exception {
		// System code and task id are required before the stored task is looked up.
		if (StrUtil.isBlank(dto.getSystemCode())) {
			throw new Exception("系统编码不能为空！");
		}
		if (StrUtil.isBlank(dto.getTaskId())) {
			throw new Exception("待办任务ID不能为空！");
		}

		WflTaskInst condition = new WflTaskInst();
		condition.setProcInstId(dto.getProcInstId());
		condition.setSystemCode(dto.getSystemCode());
		condition.setTaskId(dto.getTaskId());
		WflTaskInst taskInstInDb = (WflTaskInst) taskInstMapper.selectOne(condition);

		if (taskInstInDb == null) {
			throw new Exception(StrUtil.format("任务ID【{}】不存在", dto.getTaskId()));
		} else {
			// Both sides are normalised to "" so the comparison never meets null. A change counts
			// only when a non-empty new assignee differs from the stored one, yet the stored
			// assignee is overwritten with whatever the dto carries.
			String dbAssign=StringUtils.isNotEmpty(taskInstInDb.getAssignee())?taskInstInDb.getAssignee():"";
			taskInstInDb.setAssignee(dto.getAssignee());
			String updateAssign=StringUtils.isNotEmpty(taskInstInDb.getAssignee())?taskInstInDb.getAssignee():"";
			boolean changeFlag = false;
			if(StringUtils.isNotEmpty(updateAssign)&&!dbAssign.equals(updateAssign)) {
				changeFlag = true;
			}
			if (changeFlag) {
				String owner = taskInstInDb.getOwner()==null?"":taskInstInDb.getOwner();
				// Owner keeps every assignee as a comma-separated list ending in a comma. Example:
				// owner "u1" and new assignee "u2" give "u1,u2,", then "u3" gives "u1,u2,u3,". A
				// null owner starts as "" and yields ",u2,".
				if (owner.endsWith(",")) {
					taskInstInDb.setOwner(owner + dto.getAssignee() + ",");
				} else {
					taskInstInDb.setOwner(owner + "," + dto.getAssignee() + ",");
				}
			}
			// An empty result reopens the task by clearing both result and end time; otherwise
			// both are taken from the dto together.
			if(StringUtils.isEmpty(dto.getResult())) {
				taskInstInDb.setEndTime(null);
				taskInstInDb.setResult(null);
			}else {
				taskInstInDb.setEndTime(dto.getEndTime());
				taskInstInDb.setResult(dto.getResult());

			}
			if (dto.getStartTime()!=null) {
				taskInstInDb.setStartTime(dto.getStartTime());
			}

			// The notification names the previous assignee and is sent when the task has ended or
			// was handed to someone else. A failure is only logged, so the database update below
			// still runs.
			if (taskInstInDb.getEndTime()!=null || changeFlag) {
				try {
					String taskId = taskInstInDb.getTaskId();
					String processInstanceId = taskInstInDb.getProcInstId();
					Map<String,String> pMap = new HashMap<>();
					pMap.put("systemCode",taskInstInDb.getSystemCode());
					pMap.put("businessKey",taskInstInDb.getBusinessKey());
					dingDingService.sendTodoCompleteNotify(dbAssign,taskId,processInstanceId,pMap);
				}catch (Exception ex) {
					logger.error("发送任务结束到pcClient失败",ex);
				}
			}
			((IWflTaskInstService) self()).updateByPrimaryKeySelective(requestContext, taskInstInDb);
		}
	}

	@Override
	public List<WflTaskInst> selectTodoTask(IRequest requestContext, WflTaskInst dto, int page, int pageSize) {
		// With no assignee given, the list defaults to the caller's own tasks.
		if (StrUtil.isBlank(dto.getAssignee())) {
			dto.setAssignee(requestContext.getUserName());
		}

		// PageHelper pages only the next query, so startPage must sit right before selectTodoTask;
		// the per-row lookups below are not paged.
		PageHelper.startPage(page, pageSize);

		// 查询待办任务
		List<WflTaskInst> todoTaskList = taskInstMapper.selectTodoTask(dto);
		if (CollUtil.isEmpty(todoTaskList)) {
			return todoTaskList;
		}

		// 设置基本信息
		boolean isMobile = (boolean) requestContext.getAttribute("isMobile");
		for (WflTaskInst taskInst : todoTaskList) {
			if ("todo".equalsIgnoreCase(taskInst.getTaskType())) {
				taskInst.addOperation(new WflOperation("deal", "办理", isMobile ? taskInst.getMobileUrl() : taskInst.getPcUrl(), "page"));
				taskInst.setUrl(taskInst.getMobileUrl());
				try {
					// taskId must parse as a long; a parse error or any failure while collecting
					// node details leaves the row without them.
					WflTaskInst wti = this.getTodoNodeAssignMsg(taskInst.getSystemCode(), Long.parseLong(taskInst.getTaskId()), null);
					if (wti != null) {
						taskInst.setCurrentAssignee(wti.getCurrentAssignee());
						taskInst.setCurrentAssigneeName(wti.getCurrentAssigneeName());
						taskInst.setCurrentTaskName(wti.getCurrentTaskName());
						taskInst.setLastTaskAssignee(wti.getLastTaskAssignee());
						taskInst.setLastTaskAssigneeName(wti.getLastTaskAssigneeName());
						taskInst.setLastTaskName(wti.getLastTaskName());
						taskInst.setNextNodeAssignee(wti.getNextNodeAssignee());
						taskInst.setNextNodeAssigneeName(wti.getNextNodeAssigneeName());
						taskInst.setNextNodeName(wti.getNextNodeName());
					}
				}catch (Exception e) {
					// 获取环节信息失败时忽略
				}
			} else {
				//历史
				WflTaskInst lastTask = ((IWflTaskInstService) self()).selectLastApproveTask(taskInst.getSystemCode(), taskInst.getProcInstId(), taskInst.getStartUser());
				if (lastTask != null) {
					taskInst.setLastTaskAssignee(lastTask.getAssignee());
					taskInst.setLastTaskAssigneeName(lastTask.getAssigneeName());
					taskInst.setLastTaskResult(lastTask.getResult());
				}
				WflProcessData condition = new WflProcessData();
				condition.setProcInstId(taskInst.getProcInstId());
				taskInst.setProcessDataList(processDataMapper.select(condition));
				// A real next assignee is shown as the first name parsed from the stored value, or
				// "" when none parses; the ENDED marker is shown as 结束, and a blank value leaves
				// the name untouched.
				if (StrUtil.isNotBlank(taskInst.getNextNodeAssignee()) && !ENDED.equals(taskInst.getNextNodeAssignee())) {
					List<String> nameList = CommonUtil.getPatternEmpNameList(taskInst.getNextNodeAssignee());
					taskInst.setNextNodeAssigneeName(nameList.isEmpty() ? "" : nameList.get(0));
				} else if (ENDED.equals(taskInst.getNextNodeAssignee())) {
					taskInst.setNextNodeAssigneeName("结束");
				}
				// 按终端类型获取办理地址
				String url = processInstService.getAdapterUrl(isMobile, taskInst.getUrl());
				taskInst.addOperation(new WflOperation("deal", "办理", url, "page"));
			}
		}
		// 组装成部门-岗位
		Map<String, IExtensionRequest> requestMap = new HashMap<>();
		Map<String,String> positMap = new HashMap<>();
		//获取单位-岗位信息
		for (WflTaskInst taskInst : todoTaskList) {
			Map<String, String> resultMap = processInstService.getUnitPosName(requestMap, positMap, taskInst.getStartUser());
			taskInst.setLevelUnitNames(resultMap.get("unit"));
			taskInst.setPostName(resultMap.get("pos"));
		}
		return todoTaskList;
	}

	@Override
	public WflTaskInst getTodoNodeAssignMsg(String systemCode, Long taskId,Long todoInstId) {
		TodoTaskInst condition = new TodoTaskInst();
		if(taskId!=null){
			condition.setSystemCode(systemCode);
			condition.setTaskId(taskId);
		}
		if (todoInstId!=null){
			condition.setTodoInstId(todoInstId);
		}
		List<TodoTaskInst> taskInstInDbs =todoTaskInstMapper.selectAllTask(condition);
		// 汇总当前环节、上一环节和下一环节信息
        WflTaskInst wflTaskInst =new WflTaskInst();
		TodoTaskInst currentTask=null;
		TodoTaskInst nextNode=null;
		TodoTaskInst lastTask=null;
		for (TodoTaskInst d : taskInstInDbs) {
			String status = d.getStatus();
			// Rows with an empty status take no part in either pass.
			if (!StringUtils.isNotEmpty(status)){
				continue;
			}
			// The last node is the ended row with the latest end time. A null end time on either
			// row never replaces the pick, so the earliest such row in the list stays chosen.
			if (status.equals("ended")){
				//历史环节直接获取最后一个结束的环节
				if (lastTask==null){
					lastTask=d;
				}
				else {
					if(d.getEndTime()!=null&&lastTask.getEndTime()!=null){
						if (d.getEndTime().after(lastTask.getEndTime())){
							lastTask=d;
						}
					}
				}
			}
			else if (status.equals("running")){
				// With a task id, the current node is the running row with that task id; without
				// one, it is the earliest-started running row.
				if (taskId!=null) {
					if (taskId.longValue() == d.getTaskId().longValue()) {
						currentTask=d;
					}
				}
				else {
					if (currentTask==null){
						currentTask=d;
					}
					else {
						if (d.getStartTime()!=null&&currentTask.getStartTime()!=null){
							if (d.getStartTime().before(currentTask.getStartTime())){
								currentTask=d;
							}
						}
					}
				}
			}
		}
		// Second pass: the next node is the earliest-started running row other than the current
		// one. Example: running rows A (started first) and B give current A and next B when asked
		// for A's task id, and current B and next A when asked for B's.
		for (TodoTaskInst d : taskInstInDbs) {
			String status = d.getStatus();
			if (currentTask!=null&&currentTask.getId().longValue()==d.getId().longValue()){
				continue;
			}
			if (!StringUtils.isNotEmpty(status)){
				continue;
			}
			if (status.equals("running")){
				if (nextNode==null){
					nextNode=d;
				}
				else {
					if (d.getStartTime()!=null&&nextNode.getStartTime()!=null){
						if (d.getStartTime().before(nextNode.getStartTime())){
							nextNode=d;
						}
					}
				}
			}
		}
		if (currentTask!=null){
			wflTaskInst.setCurrentAssignee(currentTask.getAssignee());
			wflTaskInst.setCurrentAssigneeName(currentTask.getAssigneeName());
			wflTaskInst.setCurrentTaskName(currentTask.getTaskName());
		}
		if (lastTask!=null){
			wflTaskInst.setLastTaskAssignee(lastTask.getAssignee());
			wflTaskInst.setLastTaskAssigneeName(lastTask.getAssigneeName());
			wflTaskInst.setLastTaskName(lastTask.getTaskName());
		}
		if (nextNode!=null){
			wflTaskInst.setNextNodeAssignee(nextNode.getAssignee());
			wflTaskInst.setNextNodeAssigneeName(nextNode.getAssigneeName());
			wflTaskInst.setNextNodeName(nextNode.getTaskName());
		}
		else {
			wflTaskInst.setNextNodeAssignee("已结束");
			wflTaskInst.setNextNodeAssigneeName("结束");
			wflTaskInst.setNextNodeName("结束");
		}
		return wflTaskInst;
	}

	@Override
	public WflTaskInst selectLastApproveTask(String systemCode, String procInstId, String startUser) {
		WflTaskInst taskInst = new WflTaskInst();
		taskInst.setSystemCode(systemCode);
		taskInst.setProcInstId(procInstId);

		List<WflTaskInst> historyTaskList = taskInstMapper.selectHistoryTask(taskInst);
		if (CollUtil.isEmpty(historyTaskList)) {
			return null;
		}

		if (StrUtil.isBlank(startUser)) {
			return historyTaskList.get(0);
		}

		if (historyTaskList.size() == 1 && startUser.equalsIgnoreCase(historyTaskList.get(0).getAssignee())) {
			return null;
		} else {
			return historyTaskList.get(0);
		}
	}


}
