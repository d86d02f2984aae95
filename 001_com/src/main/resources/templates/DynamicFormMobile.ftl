<#assign recordId = ''><#if id??><#if id?is_number><#assign recordId = id?c><#else><#assign recordId = id></#if></#if>
<#assign contextPath = base.contextPath>
<div class="mui-content dynamic-form-mobile" id="dynamicFormPage">
<h3 class="dynamic-form-title">${title!}</h3>
<form id="dynamicForm" class="mui-input-group" data-form-code="${formCode}" data-id="${recordId}" data-edit="${(edit!false)?c}" data-preview="${preview?c}">
${text}
<#if !preview><button type="button" id="dynamicFormSubmit" class="mui-btn mui-btn-primary mui-btn-block">提交</button></#if>
</form>
</div>
<#include "DynamicFormScript.ftl">
<#if vueScript?has_content><script>${vueScript}</script></#if>
