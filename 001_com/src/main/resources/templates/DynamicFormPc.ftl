<#assign recordId = ''><#if id??><#if id?is_number><#assign recordId = id?c><#else><#assign recordId = id></#if></#if>
<#assign contextPath = base.contextPath>
<div class="container-fluid dynamic-form-pc" id="dynamicFormPage">
<h3 class="dynamic-form-title">${title!}</h3>
<form id="dynamicForm" class="form-horizontal" data-form-code="${formCode}" data-id="${recordId}" data-edit="${(edit!false)?c}" data-preview="${preview?c}">
${text}
<#if !preview><button type="button" id="dynamicFormSubmit" class="k-button k-primary">提交</button></#if>
</form>
</div>
<#include "DynamicFormScript.ftl">
<#if kendoScript?has_content><script>${kendoScript}</script></#if>
