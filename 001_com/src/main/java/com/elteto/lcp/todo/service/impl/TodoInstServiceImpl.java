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
import com.elteto.lcp.todo.mapper.TodoInstMapper;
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
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 待办实例 服务实现类
 * </p>
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class TodoInstServiceImpl extends ExtensionBaseServiceImpl<TodoInst> implements ITodoInstService {

    /**
     * Records failures that are caught and not rethrown (DingTalk recalls and the finish notice),
     * so the main update still goes ahead.
     */
    private static final Logger logger = LoggerFactory.getLogger(TodoInstServiceImpl.class);

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private TodoInstMapper todoInstMapper;

    @Autowired
    private ITodoTaskInstService todoTaskInstService;

    @Autowired
    private IUserService userService;

    /**
     * redis publisher.
     */
    @Autowired
    private IMessagePublisher messagePublisher;

    /**
     * 系统编码.
     */
    @Value("${sys.code:}")
    private String sysCode;

    @Autowired
    private INotifyMessageService notifyMessageService;

    /**
     * Only "Y", in any case, turns on the finish notice in completeTodo; the default is N.
     */
    @Value("${activiti.dd.todo.open:N}")
    private String sendDdTodo;

    /**
     * Same as the three-argument form with sendFlag true, so the creation message is always
     * published.
     */
    @Override
    public TodoInst createTodoInst(IRequest requestContext, TodoInst dto) {
        return this.createTodoInst(requestContext, dto, true);
    }

    @Override
    public TodoInst createTodoInst(IRequest requestContext, TodoInst dto, Boolean sendFlag) {
        // 参数check
        this.paramValidate(dto);
        // 生成ID
        dto.setId(primaryKeyService.generateSnowId());
        // A caller's status is kept; only a blank one becomes running.
        if (StrUtil.isBlank(dto.getStatus())) {
            dto.setStatus("running");
        }
        TodoInst todoInst = ((ITodoInstService) self()).insert(requestContext, dto);
        // A null or false flag skips publishing; the == true compares the unboxed value.
        if (sendFlag != null && sendFlag == true) {
            // 发送redis消息
            RedisMqVo redisMqVo = new RedisMqVo();
            // The key "instance" marks a creation, while updates publish under "update_instance"
            // on the same channel.
            redisMqVo.setKey("instance");
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(todoInst);
            messagePublisher.message("portal_todo", redisMqVo);
        }
        return todoInst;
    }

    /**
     * Same as the three-argument form with sendFlag true.
     */
    @Override
    public void updateTodoInst(IRequest requestContext, TodoInst dto) throws Exception {
        this.updateTodoInst(requestContext, dto, true);
    }

    /**
     * Only status, endTime and completeAllTask are taken from dto; every other field is reloaded
     * from the stored row, so other changes in dto are dropped. Example: blank status and null
     * endTime store status ended with the current time.
     */
    @Override
    public void updateTodoInst(IRequest requestContext, TodoInst dto, Boolean sendFlag) throws Exception {
        // 检查健值是否存在
        if (dto.getTodoInstId() == null) {
            throw new Exception("任务实例ID[todoInstId]不能为空");
        }
        if (StrUtil.isBlank(dto.getSystemCode())) {
            throw new Exception("系统编码[systemCode]不能为空");
        }
        TodoInst todoInstInDb = ((ITodoInstService) self()).checkTodoInst(dto.getSystemCode(), dto.getTodoInstId());
        // 赋值
        if (StrUtil.isBlank(dto.getStatus())) {
            todoInstInDb.setStatus("ended");
        } else {
            todoInstInDb.setStatus(dto.getStatus());
        }
        if (dto.getEndTime() == null) {
            todoInstInDb.setEndTime(new Date());
        } else {
            todoInstInDb.setEndTime(dto.getEndTime());
        }
        // Copied as given, null included, unlike status and endTime, which get defaults.
        todoInstInDb.setCompleteAllTask(dto.getCompleteAllTask());

        ((ITodoInstService) self()).updateByPrimaryKeySelective(requestContext, todoInstInDb);
        // The published data is the merged stored row, not the caller's dto.
        if (sendFlag != null && sendFlag == true) {
            // 发送redis消息
            RedisMqVo redisMqVo = new RedisMqVo();
            redisMqVo.setKey("update_instance");
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(todoInstInDb);
            messagePublisher.message("portal_todo", redisMqVo);
        }
    }

    /**
     * Same as the four-argument form with sendFlag true.
     */
    @Override
    public void completeTodo(IRequest requestContext, TodoInst dto, boolean completeAllTask) throws Exception {
        this.completeTodo(requestContext, dto, completeAllTask, true);
    }

    /**
     * Status and end time are forced to ended and now before updateTodoInst runs, so any status
     * the caller set is overwritten.
     */
    @Override
    public void completeTodo(IRequest requestContext, TodoInst dto, boolean completeAllTask, Boolean sendFlag) throws Exception {
        dto.setStatus("ended");
        dto.setEndTime(new Date());
        ((ITodoInstService) self()).updateTodoInst(requestContext, dto, sendFlag);
        // Marks the instance's tasks ended; closeAllFlag "true" is passed to the task service, and
        // the same condition then selects the tasks whose notices are recalled.
        if (completeAllTask) {
            // 完成相关所有的一直跟随任务实例
            TodoTaskInst condition = new TodoTaskInst();
            condition.setTodoInstId(dto.getTodoInstId());
            condition.setSystemCode(dto.getSystemCode());
            // 状态结束
            condition.setStatus("ended");
            // 只更新所有类型任务
            condition.setCloseAllFlag("true");
            // 执行更新
            todoTaskInstService.updateByTodoInstId(condition, sendFlag);

            // 待办完成后撤回已发送的钉钉通知
            List<TodoTaskInst> todoTaskInsts = todoTaskInstMapper.selectAllActiTask(condition);
            // A task's notifyId is a comma-separated list. Example: "12,,34" splits into "12", "",
            // "34"; the empty part is skipped, and 12 and 34 are recalled under defaultAgentId.
            for (TodoTaskInst taskInstInDb : todoTaskInsts) {
                /* 撤回钉钉待办和工作通知 */
                try {
                    String notifyId = taskInstInDb.getNotifyId();
                    if (StringUtils.isNotEmpty(notifyId)) {
                        String nids[] = notifyId.split(",");
                        for (String nid : nids) {
                            if (StringUtils.isNotEmpty(nid)) {
                                dingDingService.recallTodoAndCopyNotify(Long.valueOf(defaultAgentId), Long.valueOf(nid));
                            }
                        }
                    }

                } catch (Exception ex) {
                    logger.error("撤回钉钉通知异常", ex);
                }
            }
        }

        // Runs whether or not completeAllTask is set, but only when the DingTalk switch is Y and
        // sendFlag is true.
        if ("Y".equalsIgnoreCase(sendDdTodo) && sendFlag != null && sendFlag == true) {
            try {
                // Re-reads the row after the update, so the notice uses stored values, not the
                // caller's dto.
                TodoInst todoInst = this.selectTodoInst(dto.getSystemCode(), dto.getTodoInstId());
                String instCmpltNotify = todoInst.getInstCmpltNotify();//是否发送完成通知
                // An empty flag or Y (any case) sends the notice; N or any other value skips it.
                if (StringUtils.isEmpty(instCmpltNotify) || instCmpltNotify.equalsIgnoreCase("Y")) {
                    NotifyVo notifyVo = new NotifyVo();
                    notifyVo.setTemplateCode("LCP_TODO_FINISH_NOTIFY");
                    notifyVo.setPriority("1");
                    notifyVo.setEmployeeCodes(todoInst.getStartUser());
                    notifyVo.setNotifyType("1");
                    //保持原有待办的链接
                    if (StringUtils.isNotEmpty(todoInst.getPcUrl())) {
                        notifyVo.setPcUrl(todoInst.getPcUrl());
                    }
                    // The mobile link falls back to the PC link when no mobile URL is stored.
                    if (StringUtils.isNotEmpty(todoInst.getMobileUrl())) {
                        notifyVo.seteUrl(todoInst.getMobileUrl());
                    } else {
                        notifyVo.seteUrl(todoInst.getPcUrl());
                    }
                    notifyVo.setTitle("待办实例完成提醒 ");
                    notifyVo.setHandlerUrl(false);


                    // Template parameters; a null title or null id becomes "", and taskId is
                    // always empty because this notice belongs to the whole instance.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("instTitle", todoInst.getTitle() == null ? "" : todoInst.getTitle());
                    params.put("businessKey", todoInst.getBusinessKey());
                    params.put("processInstanceId", todoInst.getTodoInstId() == null ? "" : todoInst.getTodoInstId().toString());
                    params.put("taskId", "");

                    notifyVo.setParams(params);
                    notifyVo.setSourceSystem(todoInst.getSystemCode());
                    notifyVo.setAsync(false);
                    notifyVo.setHandlerUrl(true);

                    //发送通知
                    try {
                        NotifyMessageRecord messageRecord = this.notifyMessageService.sendMessage(requestContext, notifyVo);
                        // Without a record carrying a notify task id, nothing is saved back.
                        if (messageRecord != null && StringUtils.isNotEmpty(messageRecord.getNotifyTaskId())) {
                            String notifyId = StringUtils.isNotEmpty(todoInst.getNotifyId()) ? todoInst.getNotifyId() : "";
                            // Appends with a leading comma. Example: a null notifyId and task id
                            // "77" give ",77"; an existing "12" gives "12,77".
                            todoInst.setNotifyId(notifyId + "," + messageRecord.getNotifyTaskId());
                            // Persists the extended notifyId on the row that was re-read.
                            todoInstMapper.updateById(todoInst);
                        }
                    } catch (CommonException e) {
                        logger.error("非流程待办实例完成通知失败", e);
                    }

                }

            } catch (Exception ex) {
                logger.error("非流程待办实例完成通知失败", ex);
            }

        }


    }

    /**
     * Wraps selectTodoInst and turns a missing row into a checked exception that names the id.
     */
    @Override
    public TodoInst checkTodoInst(String systemCode, Long todoInstId) throws Exception {
        TodoInst todoInstInDb = ((ITodoInstService) self()).selectTodoInst(systemCode, todoInstId);
        if (todoInstInDb == null) {
            throw new Exception(StrUtil.format("待办实例ID【{}】数据不存在", todoInstId));
        }
        return todoInstInDb;
    }

    @Override
    public TodoInst selectTodoInst(String systemCode, Long todoInstId) {
        TodoInst condition = new TodoInst();
        condition.setTodoInstId(todoInstId);
        condition.setSystemCode(systemCode);
        return todoInstMapper.selectOne(condition);
    }

    /**
     * <p>
     * Description 新增待办
     * </p>
     *
     * @param request
     * @param todo
     * @return TodoInst
     */
    @Override
    public TodoInst createTodo(IRequest request, TodoInst todo) throws Exception {
        // Stricter than paramValidate: pcUrl and mobileUrl are both required here, while
        // paramValidate accepts either one.
        if (StrUtil.isBlank(todo.getStartUser())) {
            throw new Exception("发起人[startUser]不能为空");
        }
        if (StrUtil.isBlank(todo.getTitle())) {
            throw new Exception("任务名称[title]不能为空");
        }
        if (StrUtil.isBlank(todo.getPcUrl())) {
            throw new Exception("任务查看地址pcUrl不能为空");
        }
        if (StrUtil.isBlank(todo.getMobileUrl())) {
            throw new Exception("任务查看地址mobileUrl不能为空");
        }

        // The notify flags must be blank or exactly "Y" or "N"; the check is case-sensitive, so
        // "y" is rejected.
        if (StrUtil.isNotBlank(todo.getTaskCmpltNotify()) && !todo.getTaskCmpltNotify().equals("Y") && !todo.getTaskCmpltNotify().equals("N")) {
            throw new Exception("任务完成提醒值应为[Y/N]");
        }
        if (StrUtil.isNotBlank(todo.getInstCmpltNotify()) && !todo.getInstCmpltNotify().equals("Y") && !todo.getInstCmpltNotify().equals("N")) {
            throw new Exception("实例完成提醒值应为[Y/N]");
        }

        // 生成单号
        if (todo.getTodoInstId() == null) {
            todo.setTodoInstId(primaryKeyService.generateSnowId());
        }
        if (StrUtil.isBlank(todo.getBusinessKey())) {
            todo.setBusinessKey(primaryKeyService.generateSnowId().toString());
        }
        // 系统编码
        if (StrUtil.isBlank(todo.getSystemCode())) {
            // 默认当前系统
            todo.setSystemCode(sysCode);
        }

        // 设置员工中文名称
        if (StrUtil.isBlank(todo.getStartUserName())) {
            // The user is looked up only when no display name was given; an unknown startUser
            // fails the call before anything is inserted.
            User user = userService.selectByUserName(todo.getStartUser());
            if (user == null) {
                throw new Exception(StrUtil.format("发起人[{}]不存在", todo.getStartUser()));
            }
            todo.setStartUserName(user.getEmployeeName());
        }
        // 默认都是要发送的
        if (StrUtil.isBlank(todo.getTaskCmpltNotify())) {
            // Both completion notices default to Y when blank.
            todo.setTaskCmpltNotify("Y");
        }
        if (StrUtil.isBlank(todo.getInstCmpltNotify())) {
            todo.setInstCmpltNotify("Y");
        }

        // 开始时间
        todo.setStartTime(new Date());
        // Status is forced to running whatever the caller sent, and startTime has just been set to
        // now.
        todo.setStatus("running");

        // 新增待办实例
        ((ITodoInstService) self()).createTodoInst(request, todo);
        // Returns the caller's own object, now holding the generated ids; the instance was created
        // with sendFlag true.
        return todo;
    }

    /**
     * Same as the four-argument form with sendFlag true.
     */
    @Override
    public void recallTodo(IRequest requestContext, TodoInst dto, boolean recallAllTask) throws Exception {
        this.recallTodo(requestContext, dto, recallAllTask, true);
    }

    /**
     * Validates the key fields, allows only a running instance, stores status recall with the
     * current end time, then, when asked, recalls the tasks and their DingTalk notices.
     */
    @Override
    public void recallTodo(IRequest requestContext, TodoInst dto, boolean recallAllTask, Boolean sendFlag) throws Exception {
        // 检查健值是否存在
        if (dto.getTodoInstId() == null) {
            throw new Exception("任务实例ID[todoInstId]不能为空");
        }
        if (StrUtil.isBlank(dto.getSystemCode())) {
            throw new Exception("系统编码[systemCode]不能为空");
        }

        TodoInst todoInstInDb = ((ITodoInstService) self()).checkTodoInst(dto.getSystemCode(), dto.getTodoInstId());
        if (todoInstInDb == null) {
            throw new Exception(StrUtil.format("待办实例ID【{}】数据不存在", todoInstInDb.getTodoInstId()));
        }
        // An empty status counts as running; ended or already recalled instances are rejected.
        if (StringUtils.isNotEmpty(todoInstInDb.getStatus()) && !todoInstInDb.getStatus().equals("running")) {
            throw new Exception("只能撤回运行中的待办实例");
        }

        // 撤回
        dto.setStatus("recall");
        // These values pass through updateTodoInst, which copies status and endTime onto the
        // stored row.
        dto.setEndTime(new Date());
        ((ITodoInstService) self()).updateTodoInst(requestContext, dto, sendFlag);
        // Marks the instance's tasks recall with closeAllFlag "true", then uses the same condition
        // to find the tasks whose notices are recalled.
        if (recallAllTask) {
            // 取消相关所有的一直跟随任务实例
            TodoTaskInst condition = new TodoTaskInst();
            condition.setTodoInstId(dto.getTodoInstId());
            condition.setSystemCode(dto.getSystemCode());
            // 状态撤回
            condition.setStatus("recall");
            // 只更新所有类型任务
            condition.setCloseAllFlag("true");
            // 执行更新
            todoTaskInstService.updateByTodoInstId(condition, sendFlag);

            // 待办撤回后发送钉钉撤回通知
            List<TodoTaskInst> todoTaskInsts = todoTaskInstMapper.selectAllActiTask(condition);
            // Same per-task recall as in completeTodo: comma-split ids, empty parts skipped, each
            // task's failure logged on its own.
            for (TodoTaskInst taskInstInDb : todoTaskInsts) {
                /* 撤回钉钉待办和工作通知 */
                try {
                    String notifyId = taskInstInDb.getNotifyId();
                    if (StringUtils.isNotEmpty(notifyId)) {
                        String nids[] = notifyId.split(",");
                        for (String nid : nids) {
                            if (StringUtils.isNotEmpty(nid)) {
                                dingDingService.recallTodoAndCopyNotify(Long.valueOf(defaultAgentId), Long.valueOf(nid));
                            }
                        }
                    }

                } catch (Exception ex) {
                    logger.error("撤回钉钉通知异常", ex);
                }
            }

        }
    }

    @Autowired
    private TodoTaskInstMapper todoTaskInstMapper;

    @Autowired
    private IDingDingService dingDingService;

    /**
     * Blank by default; it is parsed with Long.valueOf at each recall, so a blank value makes
     * every recall fail inside the per-task catch.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;

    /**
     * <p>
     * Description 参数校验，不通过时抛出异常
     * </p>
     *
     * @param dto
     */
    private void paramValidate(TodoInst dto) {
        // Checks run in a fixed order, and only the first failure is reported as an unchecked
        // RuntimeException. Example: with systemCode and startUser both blank, only the systemCode
        // message is thrown. At least one of pcUrl or mobileUrl must be present.
        String errMsg = null;
        if (StrUtil.isBlank(dto.getSystemCode())) {
            errMsg = "系统编码[systemCode]不能为空";
        } else if (dto.getTodoInstId() == null) {
            errMsg = "任务实例ID[todoInstId]不能为空";
        } else if (StrUtil.isBlank(dto.getBusinessKey())) {
            errMsg = "单据号码[businessKey]不能为空";
        } else if (StrUtil.isBlank(dto.getStartUser())) {
            errMsg = "发起人[startUser]不能为空";
        } else if (StrUtil.isBlank(dto.getPcUrl()) && StrUtil.isBlank(dto.getMobileUrl())) {
            errMsg = "查看地址[pcUrl/mobileUrl]不能为空";
        }
        if (errMsg != null) {
            throw new RuntimeException(errMsg);
        }
    }
}
