/*
 * Manages to-do task rows that belong to a parent to-do instance: creating them, completing,
 * closing or recalling them, and bulk-updating them by instance, all through the mapper and the
 * self() service calls. After most state changes it publishes an event on the "portal_todo"
 * channel, keyed "task" or "update_task", unless the caller's sendFlag is false or null. When the
 * sendDdTodo switch is "Y", it also sends create, finish or cancel notifications and appends each
 * returned notify task id to the row's comma-separated notifyId. recallTask later splits that
 * notifyId to recall every sent item. Parent completion and create notifications run on the thread
 * pool only after the current transaction commits.
 */
package com.elteto.lcp.todo.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.elteto.lcp.todo.dto.TodoInst;
import com.elteto.lcp.todo.dto.TodoTaskInst;
import com.elteto.lcp.todo.mapper.TodoTaskInstMapper;
import com.elteto.lcp.todo.service.ITodoInstService;
import com.elteto.lcp.todo.service.ITodoTaskInstService;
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
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Every public method runs in a transaction that also rolls back on checked exceptions, which
 * matters because validation failures here are thrown as plain Exception. Exceptions caught and
 * only logged inside a method do not roll anything back.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class TodoTaskInstServiceImpl extends ExtensionBaseServiceImpl<TodoTaskInst> implements ITodoTaskInstService {

	private static final Logger logger = LoggerFactory.getLogger(TodoTaskInstServiceImpl.class);
	
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private ITodoInstService todoInstService;
    
    @Autowired
    private TodoTaskInstMapper todoTaskInstMapper;
    
    @Autowired
    private IUserService userService;
    
    /**
     * 消息架构
     */
    @Autowired
    private IMessagePublisher messagePublisher;
    
    @Autowired
    private INotifyMessageService notifyMessageService;
    
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;
    
    /**
     * Notifications in createTaskInst, completeTask and closeTask are sent only when this is "Y",
     * compared case-insensitively. The default "N" turns them off; recallTask does not consult it.
     */
    @Value("${activiti.dd.todo.open:N}")
    private String sendDdTodo;
    
    @Autowired
    private IDingDingService dingDingService;
    
    /**
     * recallTask parses this with Long.valueOf inside a try whose exceptions are only logged. With
     * the empty default, the recall loop fails on its first id and nothing is recalled, but the
     * status change still stands.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;
        
    
    @Override
    public TodoTaskInst createTaskInst(IRequest requestContext, TodoTaskInst dto, boolean checkTodoInst) throws Exception {
        // A sendFlag of true means the portal event is published and the notification path may
        // run.
        return this.createTaskInst(requestContext, dto, checkTodoInst, true);
    }
    
    @Override
    public TodoTaskInst createTaskInst(final IRequest requestContext, final TodoTaskInst dto, final boolean checkTodoInst, Boolean sendFlag) throws Exception {
        this.paramValidate(dto);

        // The parent check result is used only to fill a blank businessKey; a businessKey supplied
        // by the caller is kept.
        if (checkTodoInst) {
            TodoInst todoInst = this.todoInstService.checkTodoInst(dto.getSystemCode(), dto.getTodoInstId());
            if (StrUtil.isBlank(dto.getBusinessKey())) {
                dto.setBusinessKey(todoInst.getBusinessKey());
            }
        }
        // Any id the caller set is overwritten, so each call inserts a new row.
        dto.setId(primaryKeyService.generateSnowId());
        final TodoTaskInst todoTaskInst = self().insert(requestContext, dto);
        // A null sendFlag is treated the same as false. The same test guards every publish and
        // notification below.
        if (sendFlag != null && sendFlag) {
            RedisMqVo redisMqVo = new RedisMqVo();
            redisMqVo.setKey("task");
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(todoTaskInst);
            // The published payload is the row returned by insert, which carries the generated id.
            this.messagePublisher.message("portal_todo",redisMqVo);
        }
        
        if("Y".equalsIgnoreCase(sendDdTodo) && sendFlag != null && sendFlag) {
        	// The work is deferred until the commit, so no notification goes out for an insert
        	// that is later rolled back. Registering requires active transaction synchronization,
        	// which the class-level transaction supplies.
        	TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {           
            	public void afterCommit() {
            		TodoTaskInstServiceImpl.this.taskExecutor.execute(()->{	           		
		                try {
		                    // Only tasks created as "running" get a create notification. A null
		                    // status throws here, and the outer catch only logs it.
		                    if(dto.getStatus().equals("running")) {
		                    	TodoInst todoInst = todoInstService.selectTodoInst(dto.getSystemCode(), dto.getTodoInstId());
		                    	NotifyVo notifyVo = new NotifyVo();
		                    	notifyVo.setTemplateCode("LCP_TODO_TASK_CREATE_NOTIFY");
		                    	notifyVo.setPriority("1");
		                    	notifyVo.setEmployeeCodes(dto.getAssignee());
		                    	notifyVo.setNotifyType("1");
		                    	// Leaves pcUrl unset when it is empty. The mobile link falls back
		                    	// to pcUrl whenever mobileUrl is empty.
		                    	if(StringUtils.isNotEmpty(dto.getPcUrl())) {
		                    		notifyVo.setPcUrl(dto.getPcUrl());
		                    	}
		                    	if(StringUtils.isNotEmpty(dto.getMobileUrl())) {
		                    		notifyVo.seteUrl(dto.getMobileUrl());
		                    	}else {
		                    		notifyVo.seteUrl(dto.getPcUrl());
		                    	}
		                    	notifyVo.setTitle("待办任务提醒 ");
		                    	// The later setHandlerUrl(true) call overrides this one, so the
		                    	// sent object carries true.
		                    	notifyVo.setHandlerUrl(false);
		                    	// These keys fill the template's placeholders. A null taskName or
		                    	// ids become "" so the map never carries null for them, while the
		                    	// parent's name and businessKey are passed as they are.
		                    	HashMap<String,String> params = new HashMap<String,String>();
		                    	params.put("startUserName", todoInst.getStartUserName());
		                    	params.put("startUser", todoInst.getStartUser());
		                    	params.put("taskName", dto.getTaskName() == null ? "": dto.getTaskName());
		                    	params.put("businessKey", todoInst.getBusinessKey());
		                    	params.put("processInstanceId", todoInst.getTodoInstId() == null ? "": todoInst.getTodoInstId().toString());
		                    	params.put("taskId", dto.getTaskId() == null ? "" : dto.getTaskId().toString());
		                    	notifyVo.setParams(params);
		                    	notifyVo.setSourceSystem(todoInst.getSystemCode());
		                    	notifyVo.setAsync(false);
		                    	notifyVo.setHandlerUrl(true);
		                    	try {
		                    		// setAsync(false) asks the notify service to send
		                    		// synchronously, so the returned record can carry the notify
		                    		// task id to store.
		                    		NotifyMessageRecord messageRecord = notifyMessageService.sendMessage(requestContext, notifyVo);
		                        	if(messageRecord != null && StringUtils.isNotEmpty(messageRecord.getNotifyTaskId())) {
		                        		// Ids accumulate with a leading comma. With no prior id
		                        		// and a new id 123, the field becomes ",123"; a later 456
		                        		// makes it ",123,456". recallTask skips the empty pieces.
		                        		final String _notifyId = StringUtils.isNotEmpty(todoTaskInst.getNotifyId()) ? todoTaskInst.getNotifyId() : "";
		                        		todoTaskInst.setNotifyId(_notifyId + "," + messageRecord.getNotifyTaskId());
		                        		// This write happens after commit on the pool thread,
		                        		// outside the transaction that inserted the row.
		                        		todoTaskInstMapper.updateById(todoTaskInst);
		                        	}
		                    	}catch(CommonException e) {
		                    		logger.error("非流程待办任务接口发送待办通知失败", e);
		                    	}                     
		                    }
		                }catch(Exception ex) {
		                	logger.error("非流程待办任务通知失败", ex);
		                }
	                });
                }
            });
        }
        
        return todoTaskInst;
    }
    
    @Override
    public void updateTaskInst(final IRequest requestContext, TodoTaskInst dto) throws Exception {
        // A sendFlag of true means the "update_task" event is published.
        this.updateTaskInst(requestContext, dto, true);
    }
    
    @Override
    public void updateTaskInst(final IRequest requestContext, TodoTaskInst dto, Boolean sendFlag) throws Exception {
        // systemCode and taskId together identify the row. The id field is not used for the
        // lookup.
        if (StrUtil.isBlank(dto.getSystemCode())) {
            throw new Exception("系统编码[systemCode]不能为空！");
        }
        if (dto.getTaskId() == null) {
            throw new Exception("待办任务ID[taskId]不能为空！");
        }

        TodoTaskInst condition = new TodoTaskInst();
        condition.setSystemCode(dto.getSystemCode());
        condition.setTaskId(dto.getTaskId());
        // The loaded row, not dto, is what gets updated and published. Only endTime, status and
        // comment are taken from dto.
        TodoTaskInst taskInstInDb = this.todoTaskInstMapper.selectOne(condition);
        if (taskInstInDb == null) {
            throw new Exception(StrUtil.format("待办任务ID【{}】数据不存在", dto.getTaskId()));
        }
        // endTime defaults to now, and status defaults to "ended", so a bare call finishes the
        // task.
        if (dto.getEndTime() == null) {
            taskInstInDb.setEndTime(new Date());
        } else {
            taskInstInDb.setEndTime(dto.getEndTime());
        }
        if (StrUtil.isBlank(dto.getStatus())) {
            taskInstInDb.setStatus("ended");            
        } else {
            taskInstInDb.setStatus(dto.getStatus());
        }
        // comment is copied even when it is null or blank.
        taskInstInDb.setComment(dto.getComment());
        self().updateByPrimaryKeySelective(requestContext, taskInstInDb);
        // The event carries the full row as read from the database, with the new values applied.
        if (sendFlag != null && sendFlag) {
			RedisMqVo redisMqVo = new RedisMqVo();
			redisMqVo.setKey("update_task");
			redisMqVo.setSendTime(DateUtil.date());
			redisMqVo.setData(taskInstInDb);
			this.messagePublisher.message("portal_todo", redisMqVo);
		}
    }
    
    @Override
    public int updateByTodoInstId(TodoTaskInst todoTaskInst) {
    	// A sendFlag of true means the event is published after the bulk update.
    	return this.updateByTodoInstId(todoTaskInst, true);
    }
    
    @Override
    public int updateByTodoInstId(TodoTaskInst todoTaskInst,Boolean sendFlag) {
    	// Returns the number of rows the mapper's instance-wide update reported, which may be
    	// zero.
    	int total = this.todoTaskInstMapper.updateByTodoInstId(todoTaskInst);
    	if (sendFlag != null && sendFlag) {
			RedisMqVo redisMqVo = new RedisMqVo();
			redisMqVo.setKey("update_task");
			redisMqVo.setSendTime(DateUtil.date());
			// The flag is set on the caller's object, so the caller sees it after this returns. It
			// marks the event as a bulk update rather than a single-task update.
			todoTaskInst.setUpdateByTodoInstId(true);
			redisMqVo.setData(todoTaskInst);
			this.messagePublisher.message("portal_todo", redisMqVo);
		}
    	return total;
    }

    @Override
    public TodoTaskInst createTask(IRequest requestContext, TodoTaskInst dto) throws Exception {
    	// A sendFlag of true means the portal event is published and notifications may follow.
    	return this.createTask(requestContext, dto, true);
    }
    
    @Override
    public TodoTaskInst createTask(IRequest requestContext, TodoTaskInst dto, Boolean sendFlag) throws Exception {
        // These URL checks repeat the ones in paramValidate but run before the user lookup, so a
        // missing URL fails without a database query.
        if (StrUtil.isBlank(dto.getPcUrl())) {
            throw new Exception("任务地址pcUrl不能为空");
        }
        if (StrUtil.isBlank(dto.getMobileUrl())) {
            throw new Exception("任务地址mobileUrl不能为空");
        }
        // The assignee must match an existing user name. That user's employee name fills
        // assigneeName only when the caller left it blank.
        User user = this.userService.selectByUserName(dto.getAssignee());
        if (user == null) {
            throw new Exception(StrUtil.format("任务办理人[{}]不存在", dto.getAssignee()));
        }
        if (StrUtil.isBlank(dto.getAssigneeName())) {
            dto.setAssigneeName(user.getEmployeeName());
        }
        // A missing taskId gets a generated one, and a missing startTime defaults to now.
        if (dto.getTaskId() == null) {
            dto.setTaskId(primaryKeyService.generateSnowId());
        }
        if (dto.getStartTime() == null) {
            dto.setStartTime(new Date());
        }
        // The default "running" status is what lets createTaskInst send the create notification.
        if (StrUtil.isBlank(dto.getStatus())) {
            dto.setStatus("running");
        }
        TodoTaskInst todoTaskInst = self().createTaskInst(requestContext, dto, true, sendFlag);
        return todoTaskInst;
    }

    @Override
    public void completeTask(final IRequest requestContext, TodoTaskInst dto) throws Exception {
        this.completeTask(requestContext, dto, true);
    }

    @Override
    public void completeTask(final IRequest requestContext, TodoTaskInst dto, final Boolean sendFlag) throws Exception {
        // Overwrites whatever status and endTime the caller put on dto before the update below.
        dto.setStatus("ended");
        dto.setEndTime(new Date());
        //完成当前待办
        self().updateTaskInst(requestContext, dto, sendFlag);
        // Everything after the task update is inside this try. A failure in counting, scheduling
        // parent completion or notifying is logged and never undoes the task completion.
        try {
        	TodoTaskInst condition = new TodoTaskInst();
        	condition.setSystemCode(dto.getSystemCode());
        	condition.setTaskId(dto.getTaskId());
        	// The loop below finds the completed task in this result by taskId and counts the
        	// others by status.
        	final List<TodoTaskInst> taskInstInDbs = this.todoTaskInstMapper.selectAllTask(condition);
        	TodoTaskInst taskInstInDb = null;
        	// cSize counts this task whatever its stored status, plus each other row whose status
        	// is "ended", in any case. Rows marked "closed" or "recall" are not counted. For three
        	// rows where one other is ended and one is running, cSize is 2 and totalSize is 3.
        	int totalSize = taskInstInDbs.size(),cSize = 0;
        	for(final TodoTaskInst d : taskInstInDbs) {
        		// Comparing with longValue avoids comparing Long objects by identity. A row with a
        		// null taskId throws, and the outer catch only logs it.
        		if(d.getTaskId().longValue() == dto.getTaskId().longValue()) {
        			taskInstInDb = d;
        			cSize++;
        			continue;
        		}
        		if(StringUtils.isNotEmpty(d.getStatus()) && d.getStatus().equalsIgnoreCase("ended")) {
        			cSize++;
        		}
        	}
        	// If the task is not among the rows, the method returns quietly with no parent
        	// completion and no notification.
        	if(taskInstInDb == null) {
        		return;
        	}
        	final TodoInst todoInst = this.todoInstService.selectTodoInst(taskInstInDb.getSystemCode(),taskInstInDb.getTodoInstId());
        	// The parent is completed only when every returned row is counted. For example, 2 of 2
        	// qualifies but 2 of 3 does not.
        	if (cSize == totalSize) {
                //完成主待办
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                    @Override
                    public void afterCommit() {
                    	// Runs after commit on a pool thread, so the parent is completed only once
                    	// this task's completion is durable. A failure there is only logged.
                    	TodoTaskInstServiceImpl.this.taskExecutor.execute(()->{
                    		try {
                                TodoInst cvo = new TodoInst();
                                cvo.setTodoInstId(todoInst.getTodoInstId());
                                cvo.setSystemCode(todoInst.getSystemCode());
                                TodoTaskInstServiceImpl.this.todoInstService.completeTodo(requestContext, cvo, false, sendFlag);
                            } catch (Exception ex) {
                            	logger.error("自动完成实例失败", ex);
                            }
                    	});                       
                    }
                });
            }
        	
            // The finish notification does not depend on whether the parent was completed above.
            if("Y".equalsIgnoreCase(sendDdTodo) && sendFlag != null && sendFlag) {
                String taskCmpltNotify = todoInst.getTaskCmpltNotify();
                // An empty taskCmpltNotify on the parent counts as "Y", so notification is on
                // unless the parent explicitly turns it off.
                if(StringUtils.isEmpty(taskCmpltNotify) || taskCmpltNotify.equalsIgnoreCase("Y")) {
                	NotifyVo notifyVo = new NotifyVo();
                	notifyVo.setTemplateCode("LCP_TODO_TASK_FINISH_NOTIFY");
                	notifyVo.setPriority("1");
                	// The recipient is the parent's start user. The "startUser" parameters below
                	// carry this task's assignee, who did the work.
                	notifyVo.setEmployeeCodes(todoInst.getStartUser());
                	notifyVo.setNotifyType("1");
                	if(StringUtils.isNotEmpty(taskInstInDb.getPcUrl())) {
                		notifyVo.setPcUrl(taskInstInDb.getPcUrl());
                	}
                	if(StringUtils.isNotEmpty(taskInstInDb.getMobileUrl())) {
                		notifyVo.seteUrl(taskInstInDb.getMobileUrl());
                	}else {
                		notifyVo.seteUrl(taskInstInDb.getPcUrl());
                	}
                	notifyVo.setTitle("待办任务完成提醒 ");
                	notifyVo.setHandlerUrl(false);
                	HashMap<String,String> params = new HashMap<String,String>();
                	params.put("startUserName", taskInstInDb.getAssigneeName());
                	params.put("startUser", taskInstInDb.getAssignee());
                	params.put("taskName", taskInstInDb.getTaskName() == null ? "": taskInstInDb.getTaskName());
                	params.put("businessKey", todoInst.getBusinessKey());
                	params.put("processInstanceId", todoInst.getTodoInstId() == null ? "": todoInst.getTodoInstId().toString());
                	params.put("taskId", dto.getTaskId() == null ? "" : dto.getTaskId().toString());
                	// With a single task the suffix is empty. Otherwise it shows progress, such as
                	// "，总任务完成 2/3".
                	if(totalSize == 1) {
                		params.put("taskMsg", "");
                	}else {
                		params.put("taskMsg", "，总任务完成 " + cSize + "/" + totalSize);
                	}
                	notifyVo.setParams(params);
                	notifyVo.setSourceSystem(todoInst.getSystemCode());
                	notifyVo.setAsync(false);
                	notifyVo.setHandlerUrl(true);
                	try {
                		// Unlike the create notification, this one is sent inside the current
                		// transaction, on the caller's thread.
                		NotifyMessageRecord messageRecord = notifyMessageService.sendMessage(requestContext, notifyVo);
                    	if(messageRecord != null && StringUtils.isNotEmpty(messageRecord.getNotifyTaskId())) {
                    		// Appends the new id in the same ",id" form that createTaskInst uses,
                    		// for recallTask to split later.
                    		final String _notifyId = StringUtils.isNotEmpty(taskInstInDb.getNotifyId()) ? taskInstInDb.getNotifyId() : "";
                    		taskInstInDb.setNotifyId(_notifyId + "," + messageRecord.getNotifyTaskId());
                    		todoTaskInstMapper.updateById(taskInstInDb);
                    	}
                	}catch(CommonException e) {
                		logger.error("非流程待办任务完成通知失败", e);
                	}  
                }                
            }
        }catch(Exception ex) {
        	logger.error("非流程待办任务完成通知失败", ex);
        }
    }

    @Override
    public void closeTask(IRequest requestContext, TodoTaskInst dto) throws Exception {
    	// A sendFlag of true means the event is published and a cancel notification may be sent.
    	this.closeTask(requestContext, dto, true);
    }
    
    @Override
    public void closeTask(IRequest requestContext, TodoTaskInst dto, Boolean sendFlag) throws Exception {
        // As in completeTask, the caller's status and endTime are overwritten before the update.
        dto.setStatus("closed");
        dto.setEndTime(new Date());
        //关闭当前待办
        self().updateTaskInst(requestContext, dto, sendFlag);
        if("Y".equalsIgnoreCase(sendDdTodo) && sendFlag != null && sendFlag) {
        	try {
            	//取消任务通知
            	TodoTaskInst condition = new TodoTaskInst();
            	condition.setSystemCode(dto.getSystemCode());
            	condition.setTaskId(dto.getTaskId());
            	// The row is re-read after the update in the same transaction, so it reflects the
            	// closed status. A missing row skips the notification.
            	TodoTaskInst taskInstInDb = this.todoTaskInstMapper.selectOne(condition);
            	if(taskInstInDb != null) {
            		TodoInst todoInst = this.todoInstService.selectTodoInst(dto.getSystemCode(), taskInstInDb.getTodoInstId());
                	NotifyVo notifyVo = new NotifyVo();
                	notifyVo.setTemplateCode("LCP_TODO_TASK_CANCEL_NOTIFY");
                	notifyVo.setPriority("1");
                	// The cancel notice goes to this task's assignee, while the "startUser"
                	// parameters come from the parent instance.
                	notifyVo.setEmployeeCodes(taskInstInDb.getAssignee());
                	notifyVo.setNotifyType("1");
                	if(StringUtils.isNotEmpty(taskInstInDb.getPcUrl())) {
                		notifyVo.setPcUrl(taskInstInDb.getPcUrl());
                	}
                	if(StringUtils.isNotEmpty(taskInstInDb.getMobileUrl())) {
                		notifyVo.seteUrl(taskInstInDb.getMobileUrl());
                	}else {
                		notifyVo.seteUrl(taskInstInDb.getPcUrl());
                	}
                	notifyVo.setTitle("待办任务取消提醒 ");
                	notifyVo.setHandlerUrl(false);
                	HashMap<String,String> params = new HashMap<String,String>();
                	params.put("startUserName", todoInst.getStartUserName());
                	params.put("startUser", todoInst.getStartUser());
                	params.put("taskName", taskInstInDb.getTaskName() == null ? "": taskInstInDb.getTaskName());
                	params.put("businessKey", todoInst.getBusinessKey());
                	params.put("processInstanceId", todoInst.getTodoInstId() == null ? "": todoInst.getTodoInstId().toString());
                	params.put("taskId", dto.getTaskId() == null ? "" : dto.getTaskId().toString());
                	notifyVo.setParams(params);
                	notifyVo.setSourceSystem(todoInst.getSystemCode());
                	notifyVo.setAsync(false);
                	notifyVo.setHandlerUrl(true);
                	try {
                		NotifyMessageRecord messageRecord = notifyMessageService.sendMessage(requestContext, notifyVo);
                    	if(messageRecord != null && StringUtils.isNotEmpty(messageRecord.getNotifyTaskId())) {
                    		// Stores the cancel notification's id in the same comma-joined
                    		// notifyId as the other notifications.
                    		final String _notifyId = StringUtils.isNotEmpty(taskInstInDb.getNotifyId()) ? taskInstInDb.getNotifyId() : "";
                    		taskInstInDb.setNotifyId(_notifyId + "," + messageRecord.getNotifyTaskId());
                    		todoTaskInstMapper.updateById(taskInstInDb);
                    	}
                	}catch(CommonException e) {
                		logger.error("非流程待办任务取消通知失败", e);
                	}  
            	}            	
            }catch(Exception ex) {
            	logger.error("非流程待办任务取消通知失败", ex);
            }
        } 
    }

    @Override
    public List<TodoTaskInst> selectByInstAndEmp(Long todoInstId, String systemCode, String assignee) {
        // Returns every row matching system, instance and assignee. An assignee can hold several
        // tasks in one instance.
        TodoTaskInst condition = new TodoTaskInst();
        condition.setSystemCode(systemCode);
        condition.setTodoInstId(todoInstId);
        condition.setAssignee(assignee);
        List<TodoTaskInst> result = this.todoTaskInstMapper.select(condition);
        return result;
    }

    @Override
    public TodoTaskInst selectOneByInstAndEmp(Long todoInstId, String systemCode, String assignee) {
        TodoTaskInst condition = new TodoTaskInst();
        condition.setSystemCode(systemCode);
        condition.setTodoInstId(todoInstId);
        condition.setAssignee(assignee);
        // Single-row variant of the lookup above. It returns null when nothing matches.
        TodoTaskInst result = this.todoTaskInstMapper.selectOne(condition);
        return result;
    }
    
    @Override
    public void recallTask(IRequest requestContext, TodoTaskInst dto) throws Exception {
        this.recallTask(requestContext, dto, true);
    }

    @Override
    public void recallTask(IRequest requestContext, TodoTaskInst dto, Boolean sendFlag) throws Exception {
        // Recall uses the same systemCode and taskId key as updateTaskInst and fails early if
        // either is missing.
        if (StrUtil.isBlank(dto.getSystemCode())) {
            throw new Exception("系统编码[systemCode]不能为空！");
        }
        if (dto.getTaskId() == null) {
            throw new Exception("待办任务ID[taskId]不能为空！");
        }

        TodoTaskInst condition = new TodoTaskInst();
        condition.setSystemCode(dto.getSystemCode());
        condition.setTaskId(dto.getTaskId());
        TodoTaskInst taskInstInDb = this.todoTaskInstMapper.selectOne(condition);
        if (taskInstInDb == null) {
            throw new Exception(StrUtil.format("待办任务ID【{}】数据不存在", dto.getTaskId()));
        }
        
        // Only a non-empty status other than "running" is rejected. For example, "ended" throws,
        // while a null or empty status passes.
        if(StringUtils.isNotEmpty(taskInstInDb.getStatus()) && !taskInstInDb.getStatus().equals("running")) {
        	throw new Exception("只能撤回运行中的待办任务");
        }
        
        // The caller's dto is marked "recall" with endTime now, and updateTaskInst copies that
        // onto the stored row.
        dto.setStatus("recall");
        dto.setEndTime(new Date());
        //撤回当前待办
        self().updateTaskInst(requestContext, dto, sendFlag);
        
        //撤回钉钉待办
        try {
        	// notifyId was read before the update, so it holds every id appended by earlier
        	// notifications. ",123,456" splits into "", "123" and "456", and the empty piece is
        	// skipped.
        	String notifyId = taskInstInDb.getNotifyId();
        	if(StringUtils.isNotEmpty(notifyId)) {
        		String[] nids = notifyId.split(",");
        		for(String nid : nids) {
        			if(StringUtils.isNotEmpty(nid)) {
        				// Each stored id is recalled in turn. A non-numeric id or agent id, or a
        				// failed recall, stops the remaining ids, and the catch below only logs
        				// it. This runs regardless of sendDdTodo and sendFlag.
        				this.dingDingService.recallTodoAndCopyNotify(Long.valueOf(defaultAgentId), Long.valueOf(nid));
        			}
        		}
        	}
        }catch(Exception ex) {
        	logger.error("撤回钉钉通知异常", ex);
        }
    }
    
    private void paramValidate(TodoTaskInst dto) throws Exception {
        String errMsg = null;
        if (StrUtil.isBlank(dto.getSystemCode())) {
            errMsg = "系统编码[systemCode]不能为空";
        } else if (dto.getTodoInstId() == null) {
            errMsg = "任务实例ID[todoInstId]不能为空";
        } else if (StrUtil.isBlank(dto.getAssignee())) {
            errMsg = "办理人[assignee]不能为空";
        } else if (StrUtil.isBlank(dto.getPcUrl())) {
            errMsg = "办理地址pcUrl不能为空";
        } else if (StrUtil.isBlank(dto.getMobileUrl())) {
            errMsg = "办理地址mobileUrl不能为空";
        }
        if (errMsg != null) {
            throw new Exception(errMsg);
        }
    }

}
