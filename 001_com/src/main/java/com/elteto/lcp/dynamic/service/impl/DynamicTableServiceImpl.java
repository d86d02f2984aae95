/*
 * Stores and reads rows of form-driven tables, where a form code resolves to its latest published
 * form definition and that definition names the physical table. Every write adds audit columns and
 * then drops any map key that is not a column of the target table before calling the mapper. A new
 * submission fills rule-generated codes and inserts the row in its own committed transaction. When
 * the form has a process code, it then starts a workflow instance, writes the instance id back to
 * the row and hands the first task to the thread pool; if any step after the insert throws, the
 * row is deleted in a fresh transaction and the exception is rethrown. Reads turn top-level Long
 * values into strings, and listing also adds the process name, current task names and assignees to
 * each row.
 */
package com.elteto.lcp.dynamic.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.activiti.service.IExtensionActivitiTransactionalService;
import com.elteto.lcp.auth.sqlsource.ExtensionSqlUtil;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailMapper;
import com.elteto.lcp.dynamic.mapper.DynamicTableMapper;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.dynamic.service.IDynamicTableService;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.code.rule.exception.CodeRuleException;
import com.zennomex.hap.code.rule.service.ISysCodeRuleProcessService;
import com.zennomex.hap.core.IRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.StringUtils;

/**
 * Every public method joins or opens a transaction that rolls back on any Exception, checked or
 * unchecked, unless a method overrides the propagation as insertAndCommit does with REQUIRES_NEW.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DynamicTableServiceImpl implements IDynamicTableService {

    private static final Logger logger = LoggerFactory.getLogger(DynamicTableServiceImpl.class);

    @Autowired
    private DynamicTableMapper dynamicTableMapper;
    @Autowired
    private IDynamicFormService dynamicFormService;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    /**
     * Runs the first-task auto-approval off the caller's thread once a process has started.
     */
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;
    @Autowired
    private IExtensionActivitiTransactionalService extensionActivitiTransactionalService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private IActivitiService activitiService;
    @Autowired
    private ISysCodeRuleProcessService codeRuleProcessService;
    @Autowired
    private DynamicFormDetailMapper formDetailMapper;
    /**
     * Used only to build the REQUIRES_NEW template for the compensating delete in submit.
     */
    @Autowired
    private PlatformTransactionManager transactionManager;
    /**
     * Mutates the caller's map in place: it adds an id and audit fields and removes non-column
     * keys, so after the call the map holds exactly what was written.
     */
    @Override
    public void insert(IRequest requestCtx, String formCode, Map<String, Object> data) {
        DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(formCode);
        // A caller-supplied id is kept; a snowflake id is generated only when the key is missing
        // or null.
        if (data.get("id") == null) {
            data.put("id", primaryKeyService.generateSnowId());
        }
        //设置标准字段
        setStanderParam(requestCtx, data, "insert");
        //删除表中不存在的字段
        filterNotExistColumn(dynamicForm.getTableName(), data);
        // Audit fields are added before filtering, so any audit column the table lacks is dropped
        // as well rather than failing the insert.
        dynamicTableMapper.insert(dynamicForm.getTableName(), data);
    }

    // 在新事务中插入数据并提交
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    @Override
    public void insertAndCommit(IRequest requestCtx, String formCode, Map<String, Object> data) {
        ((IDynamicTableService)self()).insert(requestCtx, formCode, data);
    }

    /**
     * Delegates with a null variable map and discards the process response.
     */
    @Override
    public void submit(IExtensionRequest requestCtx, String formCode, Map<String, Object> data) {
        submit(requestCtx, formCode, data, null);
    }

    /**
     * Has three outcomes: an id in the data means an edit that is saved with updateById and
     * returns null; a form without a process code is inserted and returns null; otherwise the row
     * is inserted, a process instance is started and its response is returned.
     */
    @Override
    public ProcessInstanceResponse submit(IExtensionRequest requestCtx, String formCode, Map<String, Object> data, Map<String, String> variMap) {
        DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(formCode);//查询当前版本的最新信息
        // Only this path checks for an unpublished form; the other methods dereference the lookup
        // result directly.
        if (dynamicForm == null) {
            throw new RuntimeException("表单尚未发布：" + formCode);
        }

        // The edit path expects the id as a decimal string, for example "123" becomes 123L. It
        // skips the enabled check and code generation and only updates the existing row.
        if(data.get("id") != null) {
            //编辑中提交，直接修改
            ((IDynamicTableService)self()).updateById(requestCtx, formCode, Long.valueOf((String) data.get("id")), data);
            return null;
        }
        // Accepts "Y" in any letter case; null or any other value rejects the submission.
        if(!"Y".equalsIgnoreCase(dynamicForm.getEnabledFlag())) {
            throw new RuntimeException(StrUtil.format("当前表单 {} 已被禁用，请联系管理员!", formCode));
        }
        // May return null when the form has no details, and CollUtil.isNotEmpty treats null as
        // empty.
        List<DynamicFormDetail> ruleCodeDetailList = this.getRuleCodeField(dynamicForm.getId());
        String businessKey = "";
        if(CollUtil.isNotEmpty(ruleCodeDetailList)){
            // Held outside the loop so the catch below can report which rule code was being
            // processed when generation failed.
            String ruleCode = "";
            try {
            for(DynamicFormDetail formDetail: ruleCodeDetailList){
                ruleCode = formDetail.getRuleCode();
                // The generated code becomes both the field value and the process business key; if
                // several business_key details exist, the last one processed wins.
                if(formDetail.getType().equals("business_key")){
                    businessKey = codeRuleProcessService.getRuleCode(ruleCode);
                    data.put(formDetail.getField(), businessKey);
                }else {//流水号规则
                    if(StrUtil.isBlank(formDetail.getParentField())) { //主表流水号
                        data.put(formDetail.getField(), codeRuleProcessService.getRuleCode(ruleCode));
                    }else {//字表数据
                        // A detail whose sub-table is absent from the data is skipped, so no codes
                        // are spent on it.
                        if(data.get(formDetail.getParentField()) == null) {
                            continue;
                        }
                        //字表流水号获取
                        String subTableData = (String)data.get(formDetail.getParentField());
                        // The sub-table arrives as a JSON array string, and each element gets its
                        // own code. For example, parent "items" holding two objects consumes two
                        // codes, one per object, and the array is reserialized and written back
                        // under the same key.
                        List<JSONObject> subTableArray = JSON.parseArray(subTableData, JSONObject.class);
                        for(JSONObject subTable: subTableArray) {
                            subTable.put(formDetail.getField(), codeRuleProcessService.getRuleCode(ruleCode));
                        }
                        data.put(formDetail.getParentField(), JSONArray.toJSONString(subTableArray));
                    }
                }
            }
            }catch(CodeRuleException e) {
                // Converts the checked code-rule failure into an unchecked exception naming the
                // rule. This happens before any insert, so there is no row to clean up.
                throw new RuntimeException(StrUtil.format("根据流水号规则 {} 获取异常：{}", ruleCode, e.getMessage()));
            }
        }

        if(StrUtil.isBlank(businessKey)) {
            // The fallback business key comes from its own snowflake call, so it differs from the
            // row id generated next.
            businessKey = primaryKeyService.generateSnowId().toString();
        }
        // The id is always absent at this point because rows with an id returned earlier. The
        // insert below commits in its own transaction and strips any keys the table does not have
        // from this same map.
        data.put("id", primaryKeyService.generateSnowId());
        data.put("business_key", businessKey);
        data.put("form_id", dynamicForm.getId());
        //主表数据提交
        ((IDynamicTableService)self()).insertAndCommit(requestCtx, formCode, data);
        // The insert is already committed, so rolling back this method's transaction would not
        // remove it. Any exception from here on triggers the explicit delete in the catch block.
        try {
        // A form with no bound process ends here, and its row stays as inserted.
        if(StrUtil.isBlank(dynamicForm.getProcessCode())) {//没有绑定工作流,执行结束
            return null;
        }
        //提交流程（这里是走工作流了）
        ProcessInstanceCreateRequest instanceCreateRequest = new ProcessInstanceCreateRequest();
        instanceCreateRequest.setBusinessKey(businessKey);
        instanceCreateRequest.setProcessDefinitionKey(dynamicForm.getProcessCode());
        List<RestVariable> variables = new ArrayList<>();
        //多个部门审批
        RestVariable depEmpCode = new RestVariable();
        // All four approver variables built here carry the submitter's user name, and the two
        // department variables below both carry the submitter's department code.
        depEmpCode.setName("depEmpCode");
        depEmpCode.setValue(requestCtx.getUserName());
        variables.add(depEmpCode);
        RestVariable supEmpCode = new RestVariable();
        supEmpCode.setName("supEmpCode");
        supEmpCode.setValue(requestCtx.getUserName());
        variables.add(supEmpCode);

        //单审批人审批
        RestVariable empCode = new RestVariable();
        empCode.setName("empCode");
        empCode.setValue(requestCtx.getUserName());
        variables.add(empCode);

        RestVariable reEmpCode = new RestVariable();
        reEmpCode.setName("reEmpCode");
        reEmpCode.setValue(requestCtx.getUserName());
        variables.add(reEmpCode);
        //根据动态表单动态查询的审批人
        RestVariable formId = new RestVariable();
        formId.setName("_formId");
        // Uses the id of the exact published form version that was resolved above.
        formId.setValue(dynamicForm.getId());
        variables.add(formId);

        //拿各个部门主管
        RestVariable functionAndDeptCode = new RestVariable();
        functionAndDeptCode.setName("functionAndDeptCode");
        functionAndDeptCode.setValue(requestCtx.getDeptCode());
        variables.add(functionAndDeptCode);

        RestVariable functionAndDeptCodeFirst = new RestVariable();
        functionAndDeptCodeFirst.setName("functionAndDeptCodeFirst");
        functionAndDeptCodeFirst.setValue(requestCtx.getDeptCode());
        variables.add(functionAndDeptCodeFirst);

        RestVariable formData = new RestVariable();
        formData.setName("_formData");
        // Holds the whole data map as it stands after the insert: generated id, business key and
        // codes, audit fields, and only keys that match table columns.
        formData.setValue(data);
        variables.add(formData);

        instanceCreateRequest.setVariables(variables);
        // The service request is built from the submitter's user name; the business key, process
        // code and variable list are passed directly.
        ProcessInstanceResponse processInstanceResponse = extensionActivitiTransactionalService.startProcess(ExtensionRequestHelper.createExtensionServiceRequest(requestCtx.getUserName()), businessKey, dynamicForm.getProcessCode(), variables);
        //回写工作流实例id
        Map<String, Object> updateDataMap = new HashMap<>(1);
        // Updating by form id targets the same version's table, and updateById also adds the
        // update audit fields to this one-entry map.
        updateDataMap.put("process_inst_id", processInstanceResponse.getId());

        ((IDynamicTableService)self()).updateById(requestCtx, dynamicForm.getId(), (Long) data.get("id"), updateDataMap);

        // Exposes the process response to the caller through the map it passed in.
        data.put("processInstance", processInstanceResponse);

        //在另一个线程中自动完成第一个审批节点
        taskExecutor.execute(()-> {
            try {
                // Runs after the response is built; a failure here is only logged, so submit still
                // succeeds and the process stays at its first task.
                extensionActivitiTransactionalService.autoApprovedFirstTask(processInstanceResponse.getId(), null);
            } catch (Exception e) {
                logger.error("流程发起完成第一个节点异常：", e);
            }
        });
        return processInstanceResponse;
        }catch(Exception e) {
            // The delete must commit independently because the outer transaction is about to roll
            // back when the exception is rethrown. It resolves the table again by form code, which
            // means the latest published version.
            TransactionTemplate transactionTemplate = new TransactionTemplate(transactionManager);
            transactionTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            transactionTemplate.execute(status -> {
                ((IDynamicTableService)self()).deleteById(requestCtx, dynamicForm.getFormCode(), (Long) data.get("id"));
                return null;
            });
            // The original exception reaches the caller after cleanup.
            throw e;
        }
    }
    @Override
    public List<JSONObject> queryList(IRequest requestCtx, String formCode, Map<String, Object> params, int page, int pageSize) {
        DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(formCode);
        // Paging is started immediately before the mapper query, with nothing in between.
        ExtensionSqlUtil.startPage(page, pageSize);
        List<JSONObject> data = dynamicTableMapper.queryList(dynamicForm.getTableName(), params);
        List<JSONObject> result = new ArrayList<>(data.size());
        for(JSONObject jsonObject: data) {
            //拼装单据流程名称
            jsonObject.put("process_name", dynamicForm.getProcessName());//使用最新的流程名称
            //拼装流程实例状态和当前审批人
            Object processInstId = jsonObject.get("process_inst_id");
            // Rows without a process instance id, or with an empty one, get no task information.
            if(processInstId != null && !processInstId.toString().isEmpty()) {
                //获取工作流实例的当前审批人 此处当前审批人包括会签任务
                StringBuilder currentApproveUserId = new StringBuilder();
                // One task query runs per listed row, and an instance can have several open tasks,
                // such as countersign tasks.
                List<Task> tasks = ((TaskQuery) taskService.createTaskQuery().processInstanceId(processInstId.toString())).list();
                if(CollUtil.isNotEmpty(tasks)) {
                    String[] currentApprovers = new String[tasks.size()];
                    List<String> currentApproveUserName = new ArrayList<>();
                    // Task names are deduplicated in a HashSet, so their joined order is not
                    // fixed. Two tasks both named "Approve" with assignees u1 and u2 give taskName
                    // "Approve" and currentApprover "name1(u1),name2(u2)".
                    Set taskName = new HashSet<>();
                    for(int i=0; i<tasks.size(); i++) {
                        Task task = tasks.get(i);
                        taskName.add(task.getName());
                        currentApprovers[i] = StrUtil.format("{}({})", activitiService.getEmployeeName(task.getAssignee()), task.getAssignee());
                        if(currentApproveUserId.length() > 0) {
                            currentApproveUserId.append(",");
                        }
                        currentApproveUserId.append(task.getAssignee());
                    }
                    jsonObject.put("taskName", StringUtils.collectionToCommaDelimitedString(taskName));
                    jsonObject.put("currentApprover", org.apache.commons.lang.StringUtils.join(currentApprovers, ","));
                }
            }
            // Rows without task information still pass through the Long-to-string conversion.
            result.add(convertLongToString(jsonObject));
        }
        return result;
    }

    @Override
    public JSONObject queryById(String formCode, Long id) {
        // Reads from the latest published version's table; a missing row yields null.
        DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(formCode);
        JSONObject jsonObject = dynamicTableMapper.queryById(dynamicForm.getTableName(), id);
        return convertLongToString(jsonObject);
    }

    @Override
    public JSONObject queryById(Long formId, Long id, boolean convertResult) {
        // Resolves the exact form version by id. With convertResult false, Long values stay as
        // Long.
        DynamicForm dynamicForm = dynamicFormService.queryById(formId);
        JSONObject jsonObject = dynamicTableMapper.queryById(dynamicForm.getTableName(), id);
        if(convertResult) {
            jsonObject = convertLongToString(jsonObject);
        }
        return jsonObject;
    }

    @Override
    public void updateById(IRequest requestCtx, String formCode, Long id, Map<String, Object> data) {
        DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(formCode);
        setStanderParam(requestCtx, data, "update");
        //删除表中不存在的字段
        filterNotExistColumn(dynamicForm.getTableName(), data);
        dynamicTableMapper.updateById(dynamicForm.getTableName(), id, data);
    }

    @Override
    public void updateById(IRequest requestCtx, Long formId, Long id, Map<String, Object> data) {
        // Same as the code-based update, but the table comes from the exact form version rather
        // than the latest published one.
        DynamicForm dynamicForm = dynamicFormService.queryById(formId);
        setStanderParam(requestCtx, data, "update");
        //删除表中不存在的字段
        filterNotExistColumn(dynamicForm.getTableName(), data);
        dynamicTableMapper.updateById(dynamicForm.getTableName(), id, data);
    }

    @Override
    public int updateStatusByBusinessKey(Long formId, String businessKey, String status) {
        DynamicForm dynamicForm = dynamicFormService.queryById(formId);
        // Returns the mapper's result for the status update on the rows matching the business key.
        return dynamicTableMapper.updateStatusByBusinessKey(dynamicForm.getTableName(), businessKey, status);
    }

    @Override
    public void deleteById(IRequest requestCtx, String formCode, Long id) {
        // Uses the latest published version's table for the given form code.
        DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(formCode);
        dynamicTableMapper.deleteById(dynamicForm.getTableName(), id);
    }

    @Override
    public int queryTableColumn(String tableName, String columnName) {
        // These column-maintenance methods pass their arguments straight to the mapper without
        // resolving any form.
        return dynamicTableMapper.queryTableColumn(tableName, columnName);
    }

    @Override
    public void addTableColumn(DynamicFormDetail dynamicFormDetail) {
        dynamicTableMapper.addTableColumn(dynamicFormDetail);
    }

    @Override
    public void renameTableColumn(DynamicFormDetail dynamicFormDetail) {
        dynamicTableMapper.renameTableColumn(dynamicFormDetail);
    }

    @Override
    public int alterTableColumn(String tableName, String columnName, String type, String comment) {
        return dynamicTableMapper.alterTableColumn(tableName, columnName, type, comment);
    }

    private void filterNotExistColumn(String tableName, Map<String,Object> data) {
        // Runs one column-metadata query on every write, reading each row's "column_name" value.
        List<JSONObject> columnList = dynamicTableMapper.queryTableColumns(tableName);

        List<String> columnNameList = columnList.stream().map(e-> e.getString("column_name")).collect(Collectors.toList());
        Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // Matching is exact and case-sensitive: a key "Created_By" is removed when the column
            // is "created_by".
            if(!columnNameList.contains(entry.getKey())) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the map inside the loop would throw.
                iterator.remove();
            }
        }
    }

    //jsonObject 中的 long 类型数据转换为 string
    private JSONObject convertLongToString(JSONObject jsonObject) {
        // Null input passes straight through, so single-row reads of a missing row return null.
        if(jsonObject == null) {
            return null;
        }
        // Builds a new object and leaves the input unchanged. Only top-level Long values change,
        // for example 1234567890123L becomes "1234567890123"; Integer values and nested objects or
        // arrays are copied as they are.
        JSONObject newObject = new JSONObject();
        Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();

        for(Map.Entry<String, Object> entry: entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if(value instanceof Long) {
                newObject.put(key, String.valueOf(value));
            }else {
                newObject.put(key, value);
            }
        }
        return newObject;
    }

    private void setStanderParam(IRequest requestCtx, Map<String,Object> data, String type) {
        // Any type other than "insert" sets only the last-update fields. The unit, department and
        // org fields are added only when the request is an IExtensionRequest.
        if("insert".equals(type)) {
            data.put("created_by", requestCtx.getUserId());
            data.put("created_by_user", requestCtx.getUserName());
            if(requestCtx instanceof IExtensionRequest) {
                IExtensionRequest extensionRequest = (IExtensionRequest) requestCtx;
                data.put("created_unit_code", extensionRequest.getUnitCode());
                data.put("created_dept_code", extensionRequest.getDeptCode());
                data.put("created_org", extensionRequest.getOrgCode());
            }
        }
        data.put("last_updated_by", requestCtx.getUserId());
        data.put("last_updated_by_user", requestCtx.getUserName());
        data.put("last_update_date", new Date());
        // Records the user id again under the login column.
        data.put("last_update_login", requestCtx.getUserId()); //记录登录ID
    }
    private List<DynamicFormDetail> getRuleCodeField(Long formId){
        // Returns null rather than an empty list when the form has no details, so callers must
        // check for null. The list otherwise keeps only "rule_code" and "business_key" details.
        List<DynamicFormDetail> formDetailList = formDetailMapper.queryByFormId(formId, 0L);
        if(CollUtil.isEmpty(formDetailList)) {
            return null;
        }
        //查询流水号规则编码字段
        List<DynamicFormDetail> ruleCodeTypeList = formDetailList.stream().filter(e->e.getType().equals("rule_code")||e.getType().equals("business_key")).collect(Collectors.toList());
        return ruleCodeTypeList;
    }
}
