package com.elteto.lcp.todo.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.elteto.lcp.todo.dto.TodoCopyInst;
import com.elteto.lcp.todo.dto.TodoInst;
import com.elteto.lcp.todo.mapper.TodoCopyInstMapper;
import com.elteto.lcp.todo.service.ITodoCopyInstService;
import com.elteto.lcp.todo.service.ITodoInstService;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.message.IMessagePublisher;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 待办抄送的实例Task 服务接口实现
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class TodoCopyInstServiceImpl extends ExtensionBaseServiceImpl<TodoCopyInst> implements ITodoCopyInstService {

	private static final Logger logger = LoggerFactory.getLogger(TodoCopyInstServiceImpl.class);

	@Autowired
	private IDistributedPrimaryKeyService primaryKeyService;

	@Autowired
	private ITodoInstService todoInstService;

	@Autowired
	private TodoCopyInstMapper todoCopyInstMapper;

	@Autowired
	private IUserService userService;

	@Autowired
	private IMessagePublisher messagePublisher;

	@Value("${sys.code:}")
	private String sysCode;

	@Autowired
	private INotifyMessageService notifyMessageService;

	/**
	 * Defaults to "N"; only a case-insensitive "Y" turns on the notification step in
	 * createCopyInst.
	 */
	@Value("${activiti.dd.todo.open:N}")
	private String sendDdTodo;

	/**
	 * 创建抄送任务
	 * 
	 * @param dto
	 *            抄送待办数据
	 * @param checkTodoInst
	 *            如果抄送任务需要校验todoInst数据是否存在，设置为true
	 * @return 创建的抄送任务
	 * @throws Exception
	 */
	@Override
	public TodoCopyInst createCopyInst(IRequest requestContext, TodoCopyInst dto, boolean checkTodoInst)
			throws Exception {
		// Passes sendFlag true, so the portal message is published and, if enabled, the
		// notification is sent.
		return createCopyInst(requestContext, dto, checkTodoInst, true);
	}

	@Override
	public TodoCopyInst createCopyInst(IRequest requestContext, TodoCopyInst dto, boolean checkTodoInst,
			Boolean sendFlag) throws Exception {
		// Throws on the first missing required field, before any lookup, id generation or insert
		// happens.
		paramValidate(dto);

		if (checkTodoInst) {
			TodoInst todoInst = todoInstService.checkTodoInst(dto.getSystemCode(), dto.getTodoInstId());
			if (StrUtil.isBlank(dto.getBusinessKey())) {
				dto.setBusinessKey(todoInst.getBusinessKey());
			}
		}


		// Any id already on the dto is overwritten, so callers cannot choose the primary key.
		dto.setId(primaryKeyService.generateSnowId());
		// The returned row is the object that is published and later updated with the notify id.
		TodoCopyInst todoCopyInst = ((ITodoCopyInstService) self()).insert(requestContext, dto);
		// sendFlag is a Boolean, and null is treated the same as false.
		if (sendFlag != null && sendFlag) {
			RedisMqVo redisMqVo = new RedisMqVo();
			redisMqVo.setKey("copy");
			redisMqVo.setSendTime(DateUtil.date());
			redisMqVo.setData(todoCopyInst);
			messagePublisher.message("portal_todo", redisMqVo);
		}
		//是否发送抄送任务
		if("Y".equalsIgnoreCase(sendDdTodo) && sendFlag != null && sendFlag) {
			// Any exception in the notification step is logged and swallowed, so the inserted copy
			// task is still returned.
			try{
				TodoInst todoInst =  todoInstService.selectTodoInst(dto.getSystemCode(),dto.getTodoInstId());
				// The sender's display name comes from the copyFrom code; it stays an empty string
				// when no context is built.
				IExtensionRequest context = ExtensionRequestHelper.createExtensionServiceRequest(dto.getCopyFrom());
				String startCode = dto.getCopyFrom();
				String startName = "";
				if(context!=null) {
					startName = context.getEmployeeName();
				}
				NotifyVo notifyVo = new NotifyVo();
				notifyVo.setTemplateCode("LCP_TODO_COPY_NOTIFY");
				notifyVo.setPriority("1");
				notifyVo.setEmployeeCodes(dto.getAssignee());
				notifyVo.setNotifyType("1");
				if(StringUtils.isNotEmpty(dto.getPcUrl())) {
					notifyVo.setPcUrl(dto.getPcUrl());
				}
				// The mobile link falls back to pcUrl when mobileUrl is empty.
				if(StringUtils.isNotEmpty(dto.getMobileUrl())) {
					notifyVo.seteUrl(dto.getMobileUrl());
				}else {
					notifyVo.seteUrl(dto.getPcUrl());
				}
				notifyVo.setTitle("抄送任务提醒 ");
				notifyVo.setHandlerUrl(false);
				HashMap<String,String> params = new HashMap<>();
				params.put("startUserName",startName);
				params.put("startUser",startCode);
				params.put("instTitle",todoInst.getTitle() == null ? "" : todoInst.getTitle());
				params.put("businessKey",todoInst.getBusinessKey());
				params.put("processInstanceId",todoInst.getTodoInstId() == null ? "" : todoInst.getTodoInstId().toString());
				// Left empty because this copy does not come from a process task.
				params.put("taskId","");//非流程任务
				notifyVo.setParams(params);
				notifyVo.setSourceSystem(todoInst.getSystemCode());
				// A synchronous send makes sendMessage return a record that already carries the
				// notify task id.
				notifyVo.setAsync(false);//同步处理，获取抄送taskId
				notifyVo.setHandlerUrl(true);
				try {
					NotifyMessageRecord messageRecord = notifyMessageService.sendMessage(requestContext, notifyVo);
					if(messageRecord!=null && StringUtils.isNotEmpty(messageRecord.getNotifyTaskId())) {
						// The new task id is appended after a comma. With no existing id and task
						// id "T1", notifyId becomes ",T1"; with an existing "A", it becomes
						// "A,T1".
						String notifyId = StringUtils.isNotEmpty(todoCopyInst.getNotifyId()) ? todoCopyInst.getNotifyId() : "";
						todoCopyInst.setNotifyId(notifyId+ "," + messageRecord.getNotifyTaskId());
						// Writes through the mapper directly, not through the self() service path
						// used for the insert.
						todoCopyInstMapper.updateById(todoCopyInst);
					}
				}catch (CommonException e) {
					logger.error("非流程抄送任务发送待办通知失败",e);
				}
			}catch (Exception e){
				logger.error("非流程抄送任务通知失败",e);
			}
		}
		
		return todoCopyInst;
	}

	/**
	 * 更新抄送任务的状态和结束时间，状态为空时设置为read
	 * 
	 * @param dto
	 *            抄送任务实例
	 * @throws Exception
	 *             抄送日志的值校验错误以及操作异常。
	 */
	@Override
	public void updateCopyInst(IRequest requestContext, TodoCopyInst dto) throws Exception {
		// Passes sendFlag true, so the "update_copy" message is published.
		updateCopyInst(requestContext, dto, true);
	}

	@Override
	public void updateCopyInst(IRequest requestContext, TodoCopyInst dto, Boolean sendFlag) throws Exception {
		// 数据校验
		if (StrUtil.isBlank(dto.getSystemCode())) {
			throw new Exception("系统编码[systemCode]不能为空！");
		}
		if (dto.getTodoInstId() == null) {
			throw new Exception("待办实例ID[todoInstId]不能为空！");
		}
		// The assignee is only checked for null here, so a blank assignee goes on to the lookup
		// and fails there as not found.
		if (dto.getAssignee() == null) {
			throw new Exception("被抄送人[assignee]不能为空！");
		}

		// 数据查询
		TodoCopyInst query = new TodoCopyInst();
		query.setSystemCode(dto.getSystemCode());
		query.setTodoInstId(dto.getTodoInstId());
		query.setAssignee(dto.getAssignee());
		// The three fields identify the row; if none matches, an exception is thrown instead of
		// inserting a new row.
		TodoCopyInst todoCopyInstInDb = todoCopyInstMapper.selectOne(query);
		if (todoCopyInstInDb == null) {
			throw new Exception(
					StrUtil.format("抄送任务[待办实例ID#{}][被抄送人#{}]数据不存在", dto.getTodoInstId(), dto.getAssignee()));
		}

		// 更新并保存数据
		if (todoCopyInstInDb.getEndTime() == null) {
			// A record with no end time gets the caller's end time, or the current time when none
			// is passed. Once an end time exists, it is replaced by whatever the caller passes.
			todoCopyInstInDb.setEndTime(dto.getEndTime() == null ? new Date() : dto.getEndTime());
		} else {
			todoCopyInstInDb.setEndTime(dto.getEndTime());
		}
		// A blank status means the copy is marked "read", so a plain update call acts as a read
		// receipt.
		if (StrUtil.isBlank(dto.getStatus())) {
			todoCopyInstInDb.setStatus("read");
		} else {
			todoCopyInstInDb.setStatus(dto.getStatus());
		}
		((ITodoCopyInstService) self()).updateByPrimaryKeySelective(requestContext, todoCopyInstInDb);
		//发送更新消息
		if (sendFlag != null && sendFlag) {
			RedisMqVo redisMqVo = new RedisMqVo();
			redisMqVo.setKey("update_copy");
			redisMqVo.setSendTime(DateUtil.date());
			redisMqVo.setData(todoCopyInstInDb);
			messagePublisher.message("portal_todo", redisMqVo);
		}
	}

	/**
	 * 创建一个抄送任务，并返回新创建的抄送任务。
	 * <p>
	 * 创建时校验目标待办实例是否存在<br>
	 * 返回的新创建的抄送任务会包含创建后的主键
	 * </p>
	 * 
	 * @param dto
	 *            抄送任务数据
	 * @return 新创建的任务
	 * @throws Exception
	 *             抄送日志的值校验错误以及操作异常。
	 */
	@Override
	public TodoCopyInst createCopy(IRequest requestContext, TodoCopyInst dto) throws Exception {
		// Passes sendFlag true, so both the portal message and any enabled notification are sent.
		return createCopy(requestContext, dto, true);
	}

	@Override
	public TodoCopyInst createCopy(IRequest requestContext, TodoCopyInst dto, Boolean sendFlag) throws Exception {
		// 数据校验
		if (StrUtil.isBlank(dto.getPcUrl())) {
			throw new Exception("任务查看地址pcUrl不能为空");
		}
		if (StrUtil.isBlank(dto.getMobileUrl())) {
			throw new Exception("任务查看地址mobileUrl不能为空");
		}
		// The assignee must match an existing user name; that user's employee name is the fallback
		// assignee name.
		User user = userService.selectByUserName(dto.getAssignee());
		if (user == null) {
			throw new Exception(StrUtil.format("被抄送人[{}]不存在", dto.getAssignee()));
		}
		if (StrUtil.isBlank(dto.getAssigneeName())) {
			dto.setAssigneeName(user.getEmployeeName());
		}

		// The start time defaults to now, and the status defaults to "unread" below, so a new copy
		// starts open.
		if (dto.getStartTime() == null) {
			dto.setStartTime(new Date());
		}

		// 状态缺省
		if (StrUtil.isBlank(dto.getStatus())) {
			dto.setStatus("unread");
		}

		TodoCopyInst todoCopyInst = ((ITodoCopyInstService) self()).createCopyInst(requestContext, dto, true, sendFlag);
		return todoCopyInst;
	}

	/**
	 * 将抄送任务的状态设置为read，并设置结束时间
	 * 
	 * @param dto
	 *            抄送日志数据
	 * @throws Exception
	 *             抄送日志的值校验错误以及操作异常。
	 */
	@Override
	public void completeCopy(IRequest requestContext, TodoCopyInst dto) throws Exception {
		// Passes sendFlag true, so the update message is published.
		completeCopy(requestContext, dto, true);
	}

	@Override
	public void completeCopy(IRequest requestContext, TodoCopyInst dto, Boolean sendFlag) throws Exception {
		// These values are set on the caller's dto, which updateCopyInst uses for status and end time.
		dto.setStatus("read");
		dto.setEndTime(new Date());
		((ITodoCopyInstService) self()).updateCopyInst(requestContext, dto , sendFlag);
	}

	/**
	 * 根据 todo_inst_id system_code assignee 查询抄送待办
	 * 
	 * @param todoInstId
	 * @param systemCode
	 * @param assignee
	 * @return 符合条件的抄送待办
	 */
	@Override
	public List<TodoCopyInst> selectByInstAndEmp(Long todoInstId, String systemCode, String assignee) {
		// Returns every row that matches, while selectOneByInstAndEmp below expects at most one.
		TodoCopyInst query = new TodoCopyInst();
		query.setSystemCode(systemCode);
		query.setTodoInstId(todoInstId);
		query.setAssignee(assignee);
		return todoCopyInstMapper.select(query);
	}

	@Override
	public TodoCopyInst selectOneByInstAndEmp(Long todoInstId, String systemCode, String assignee) {
		TodoCopyInst query = new TodoCopyInst();
		query.setSystemCode(systemCode);
		query.setTodoInstId(todoInstId);
		query.setAssignee(assignee);
		// Uses the same three-field filter that updateCopyInst uses to find the row to close.
		return todoCopyInstMapper.selectOne(query);
	}

	/**
	 * 校验各个字段
	 * 
	 * @param dto
	 * @throws Exception
	 */
	private void paramValidate(TodoCopyInst dto) throws Exception {
		String errMsg = null;
		if (StrUtil.isBlank(dto.getSystemCode())) {
			errMsg = "系统编码[systemCode]不能为空";
		} else if (dto.getTodoInstId() == null) {
			errMsg = "待办实例ID[todoInstId]不能为空";
		} else if (StrUtil.isBlank(dto.getAssignee())) {
			errMsg = "被抄送人[assignee]不能为空";
		} else if (StrUtil.isBlank(dto.getCopyFrom())) {
			errMsg = "抄送人[copyFrom]不能为空";
		} else if (StrUtil.isBlank(dto.getPcUrl())) {
			errMsg = "查看地址pcUrl不能为空";
		} else if (StrUtil.isBlank(dto.getMobileUrl())) {
			errMsg = "查看地址mobileUrl不能为空";
		}

		if (errMsg != null) {
			throw new Exception(errMsg);
		}
	}

}
