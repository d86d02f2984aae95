/* Replacement of the missing platform library: the plainest stand-in of its task screen. */
package com.zennomex.hap.activiti.controllers;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import com.zennomex.hap.activiti.dto.TaskActionRequestExt;
import com.zennomex.hap.activiti.exception.TaskActionException;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.system.controllers.BaseController;

import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * The task page the workflow's links open ({@code /activiti/dd_task_detail.html?taskId=&processInstanceId=}): the
 * task's name and a form with its actions (approve or reject, with a comment and carbon-copy employees), posted to
 * {@code /activiti/task/action}, which acts on the task as the signed-in employee.
 */
@Controller
public class TaskDetailController extends BaseController {

    @Autowired
    private IActivitiService activitiService;

    @Autowired
    private TaskService taskService;

    @GetMapping("/activiti/dd_task_detail.html")
    public ModelAndView detail(String taskId, String processInstanceId) {
        ModelAndView view = new ModelAndView("activiti/dd_task_detail");
        Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
        view.addObject("task", task);
        view.addObject("processInstanceId", processInstanceId);
        if (task == null) {
            view.addObject("message", "任务[" + taskId + "]已办理或不存在");
        }
        return view;
    }

    /**
     * Completes the task with approveResult APPROVED or REJECTED, the comment and the carbon-copy employees.
     */
    @PostMapping("/activiti/task/action")
    public ModelAndView action(HttpServletRequest request, String taskId, String processInstanceId, String approveResult,
                               String comment, String carbonCopyUsers) {
        TaskActionRequestExt action = new TaskActionRequestExt();
        action.setAction("complete");
        action.setComment(comment);
        action.setCarbonCopyUsers(carbonCopyUsers);
        RestVariable result = new RestVariable();
        result.setName("approveResult");
        result.setValue(approveResult);
        action.setVariables(Collections.singletonList(result));
        ModelAndView view = detail(taskId, processInstanceId);
        try {
            activitiService.executeTaskAction(createRequestContext(request), taskId, action, true);
            view.addObject("task", null);
            view.addObject("message", "APPROVED".equals(approveResult) ? "已同意" : "已拒绝");
        } catch (TaskActionException e) {
            view.addObject("message", e.getMessage());
        }
        return view;
    }
}
