<#-- Replacement of the missing platform library: the plainest stand-in of its task screen. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${(task.name)!"任务"}</title></head>
<body>
<#if message??><p class="message">${message}</p></#if>
<#if task??>
<h3>${task.name!}</h3>
<p>办理人：${task.assignee!}</p>
<form method="post" action="/activiti/task/action">
    <input type="hidden" name="taskId" value="${task.id}"/>
    <input type="hidden" name="processInstanceId" value="${processInstanceId!}"/>
    <p><label>审批意见 <textarea name="comment"></textarea></label></p>
    <p><label>抄送（员工编码，逗号分隔） <input name="carbonCopyUsers"/></label></p>
    <button type="submit" name="approveResult" value="APPROVED">同意</button>
    <button type="submit" name="approveResult" value="REJECTED">拒绝</button>
</form>
</#if>
</body>
</html>
