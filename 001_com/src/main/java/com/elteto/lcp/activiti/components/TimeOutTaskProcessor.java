package com.elteto.lcp.activiti.components;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.service.IExtensionActivitiService;
import com.zennomex.hap.activiti.custom.ICustomTaskProcessor;
import com.zennomex.hap.activiti.dto.TaskInfo;

import org.activiti.engine.task.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程超时发送催办提示
 */
@Component
public class TimeOutTaskProcessor implements ICustomTaskProcessor {

    private static Logger logger = LoggerFactory.getLogger(TimeOutTaskProcessor.class);

    @Autowired
    private IExtensionActivitiService extensionActivitiService;

    @Override
    public Task process(Task task) {
        // getTimeOut derives a value from the task's due date. Only a negative value counts as
        // overdue; zero or positive sends nothing.
        Long timeOut = getTimeOut(task.getDueDate());
        if (timeOut < 0) {
            // Carries only the id, assignee code and name into the notice.
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTaskId(task.getId());
            taskInfo.setAssigneeCode(task.getAssignee());
            taskInfo.setTaskName(task.getName());

            try {
                // Failures are logged with the task id and not rethrown, so the task is still
                // returned after a failed notice.
                extensionActivitiService.sendUrgeTodoNotify(task.getProcessInstanceId(), taskInfo);
            } catch (Exception e) {
                logger.error(StrUtil.format("超时任务[{}]发送催办提示异常", task.getId()), e);
            }
        }
        return task;
    }

    @Override
    public int getOrder() {
        logger.info("Order num: 999");
        // The value returned is 998, whatever the log line above says.
        return 998;
    }
}
