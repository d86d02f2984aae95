package com.elteto.lcp.activiti.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.activiti.dto.WflCc;
import com.elteto.lcp.activiti.dto.WflMainFunction;
import com.elteto.lcp.activiti.dto.WflMobileConfig;
import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.dto.WflProcessInfo;
import com.elteto.lcp.activiti.mapper.WflCcMapper;
import com.elteto.lcp.activiti.mapper.WflMainFunctionMapper;
import com.elteto.lcp.activiti.mapper.WflMobileConfigMapper;
import com.elteto.lcp.activiti.service.IExtensionActivitiService;
import com.elteto.lcp.activiti.service.IWflCcService;
import com.elteto.lcp.activiti.service.IWflMainFunctionService;
import com.elteto.lcp.activiti.vo.ActivitiActionRenameVo;
import com.elteto.lcp.activiti.vo.ActivitiNodeVo;
import com.elteto.lcp.activiti.vo.WflInstanceVo;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.activiti.custom.process.CustomHistoricProcessInstanceQueryRequest;
import com.zennomex.hap.activiti.dto.ActivitiNode;
import com.zennomex.hap.activiti.dto.HistoricProcessInstanceResponseExt;
import com.zennomex.hap.activiti.dto.TaskInfo;
import com.zennomex.hap.activiti.dto.TaskResponseExt;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.ActivitiException;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.impl.persistence.entity.HistoricVariableInstanceEntityImpl;
import org.activiti.engine.repository.Model;
import org.activiti.rest.common.api.DataResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ExtensionActivitiController extends BaseController {
    /**
     * Used only by wflCreate, to log a failed instance creation.
     */
    public static final Logger log = LoggerFactory.getLogger(ExtensionActivitiController.class);
    /**
     * These four key names are written into every form-property entry the migration builds;
     * expression and variable always get an empty string, readable and writable always get true.
     */
    public static final String MB_FORM_KEY_EXPRESSION = "expression";
    public static final String MB_FORM_KEY_READABLE = "readable";
    public static final String MB_FORM_KEY_WRITABLE = "writable";
    public static final String MB_FORM_KEY_VARIABLE = "variable";

    /**
     * Extension service that most endpoints delegate to: node lookups, urging, process queries,
     * Excel import, config deletion, timeout collection and instance creation.
     */
    @Autowired
    private IExtensionActivitiService service;

    @Autowired
    private IActivitiService activitiService;

    /**
     * Queried by model ID list in the export and by example object in the migration, where it
     * supplies the mobile form settings of one model.
     */
    @Autowired
    private WflMobileConfigMapper mobileConfigMapper;

    /**
     * Queried by model ID list in the export only; the migration reads copy rows through the copy
     * service instead.
     */
    @Autowired
    private WflCcMapper ccMapper;

    /**
     * Queried by model ID list in the export only; the migration reads main-function rows through
     * the main-function service.
     */
    @Autowired
    private WflMainFunctionMapper mainFunctionMapper;

    /**
     * Used only by the migration, to load and save each model and to read and replace its editor
     * JSON.
     */
    @Autowired
    private RepositoryService repositoryService;

    /**
     * Supplies the migration with the copy rows of one model whose delete flag is "N".
     */
    @Autowired
    private IWflCcService ccService;

    /**
     * Supplies the migration with the main-function rows of one model.
     */
    @Autowired
    private IWflMainFunctionService mainFunctionService;

    /**
     * Used only by the variable listing, to read historic variables of a process instance.
     */
    @Autowired
    private HistoryService historyService;


    /**
     * 获取流程任务节点集合
     *
     * @param request request
     * @param procId  procId
     * @return List<ActivitiNodeVo>
     */
    @GetMapping("/lcp/wfl/getActivitiNodeByProcId")
    @ResponseBody
    public List<ActivitiNodeVo> getActivitiNodeByProcId(HttpServletRequest request, @RequestParam("procId") String procId) {
        // procId is passed through unchanged; the servlet request is not read.
        return service.getActivitiNodeByProcId(procId);
    }

    /**
     * 获取第一个任务节点
     *
     * @param request request
     * @param procId  procId
     * @return UserTask
     */
    @GetMapping("/lcp/wfl/getFirstUserTaskByProcId")
    @ResponseBody
    public UserTask getFirstUserTaskByProcId(HttpServletRequest request, @RequestParam("procId") String procId) {
        // Delegates with procId only and returns the engine's UserTask object as the body.
        return service.getFirstUserTaskByProcId(procId);
    }

    @GetMapping("/lcp/wfl/getRebutToTask")
    @ResponseBody
    public UserTask getRebutToTask(HttpServletRequest request, @RequestParam("procId") String procId, @RequestParam("taskKey") String taskKey) {
        // Delegates with the process ID and the task key from the query string and returns the
        // UserTask the service resolves.
        return service.getRebutToTask(procId, taskKey);
    }

    /**
     * 获取流程可驳回任务节点集合
     *
     * @param request request
     * @param procId  procId
     * @return List<ActivitiNodeVo>
     */
    @GetMapping("/lcp/wfl/getCanRebutNodeByProcId")
    @ResponseBody
    public List<ActivitiNodeVo> getCanRebutNodeByProcId(HttpServletRequest request, @RequestParam("procId") String procId) {
        // Thin delegate; the list comes back from the service as is.
        return service.getCanRebutNodeByProcId(procId);
    }

    /**
     * 获取流程重命名
     *
     * @param request request
     * @param procId  procId
     * @return List<ActivitiActionRenameVo>
     */
    @GetMapping("/lcp/wfl/getRenameAction")
    @ResponseBody
    public List<ActivitiActionRenameVo> getRenameAction(HttpServletRequest request, @RequestParam("procId") String procId, @RequestParam("processDefKey") String processDefKey) {
        // Both query parameters are required and passed through unchanged.
        return service.getRenameAction(procId, processDefKey);
    }

    /**
     * 获取流程待办和抄送数
     *
     * @param request request
     * @return Map<String, Long>
     */
    @GetMapping("/lcp/wfl/getTodoCount")
    @ResponseBody
    public Map<String, Long> getTodoAndCopyCount(HttpServletRequest request, @RequestParam String employeeCode) {
        // The request context built from the HTTP request is passed together with the employee
        // code from the query string, which is not checked here for blank values.
        return activitiService.getTodoAndCopyCount(createRequestContext(request), employeeCode);
    }

    /**
     * 查询用户的流程权限
     * @param request request
     * @param employeeCode employeeCode
     * @return ResponseData
     */
    @GetMapping("/api/restful/wfl/process/task/query")
    @ResponseBody
    public ResponseData queryUserProcessTask(HttpServletRequest request, @RequestParam String employeeCode) {
        // The employee code is taken from the query string, not from the session context.
        List<WflModelExt> wflModelExtList = activitiService.queryProcessByUser(employeeCode);
        ResponseData responseData = new ResponseData();
        // Null and empty lists are both treated as "no permission": the response carries success
        // false, code NONE_PROCESS and a message, and no rows.
        if(CollUtil.isEmpty(wflModelExtList)) {
            responseData.setSuccess(false);
            responseData.setCode("NONE_PROCESS");
            responseData.setMessage("用户没有任何流程权限");
            return responseData;
        }
        responseData.setRows(wflModelExtList);
        return responseData;
    }

    /**
     * 流程催办
     * @param request request
     * @return ResponseData
     */
    @PostMapping(value = {"/lcp/wfl/urgeTodo", "/api/restful/wfl/urgeTodo"})
    @ResponseBody
    public ResponseData urgeTodo(HttpServletRequest request,
            @RequestBody HistoricProcessInstanceResponseExt processInstanceResponseExt) throws Exception {
        // The session context is preferred; only when it has no employee code is a context built
        // from the start user ID in the body, so calls from outside a login session act as the
        // process starter.
        IRequest requestContext = createRequestContext(request);
        if(StrUtil.isBlank(requestContext.getEmployeeCode())) {
            requestContext = ExtensionRequestHelper.createExtensionServiceRequest(processInstanceResponseExt.getStartUserId());
        }
        // A body without a business key is treated as incomplete and replaced by the full historic
        // instance record loaded by its ID.
        if(StrUtil.isBlank(processInstanceResponseExt.getBusinessKey())) {
            CustomHistoricProcessInstanceQueryRequest queryRequest = new CustomHistoricProcessInstanceQueryRequest();
            queryRequest.setProcessInstanceId(processInstanceResponseExt.getId());
            // Filtering by starter means the lookup finds the instance only when the employee in
            // the context started it.
            queryRequest.setStartedBy(requestContext.getEmployeeCode());
            // Start 0 and size 1 ask for at most one row; the instance ID already identifies a
            // single instance.
            queryRequest.setStart(0);
            queryRequest.setSize(1);
            DataResponse dataResponse = activitiService.queryProcessInstances(requestContext, queryRequest, new HashMap<>(0), true);
            // Null response, null data or an empty list all abort with an exception before any
            // urge is sent.
            if(dataResponse == null || dataResponse.getData() == null || CollUtil.isEmpty((List<?>) dataResponse.getData())) {
                throw new Exception("查询当前流程异常");
            }
            // From here on the loaded record, not the posted body, is what gets urged.
            processInstanceResponseExt = ((List<HistoricProcessInstanceResponseExt>) dataResponse.getData()).get(0);
        }
        // Reached either with the original body, when it had a business key, or with the record
        // loaded above.
        return service.urgeTodo(processInstanceResponseExt);
    }

    /**
     * 流程催办(指定任务)
     * @param request request
     * @param taskResponseExtList taskResponseExt
     * @return ResponseData
     */
    @PostMapping("/lcp/wfl/urgeTodoByTask")
    @ResponseBody
    public ResponseData urgeTodoByTask(HttpServletRequest request,
                                        @RequestBody List<TaskResponseExt> taskResponseExtList) throws Exception {
        // A single TaskInfo is refilled on every pass; all four fields are set each time, so no
        // value is carried over from the previous task.
        TaskInfo taskInfo = new TaskInfo();
        for (TaskResponseExt taskResponseExt : taskResponseExtList) {
            taskInfo.setTaskId(taskResponseExt.getId());
            taskInfo.setTaskName(taskResponseExt.getName());
            taskInfo.setAssigneeCode(taskResponseExt.getAssignee());
            taskInfo.setAssigneeName(taskResponseExt.getAssigneeName());
            // One notification per posted task, each under its own process instance ID; an empty
            // list sends nothing and still returns a plain response.
            service.sendUrgeTodoNotify(taskResponseExt.getProcessInstanceId(), taskInfo);
        }
        return new ResponseData();
    }

    /**
     * 查询所有流程信息
     * @param request HttpServletRequest
     * @param wflProcessInfo WflProcessInfo
     * @param page page
     * @param pageSize pageSize
     * @return ResponseData
     */
    @PostMapping("/lcp/wfl/queryAllProcess")
    @ResponseBody
    public ResponseData queryAllProcess(HttpServletRequest request, WflProcessInfo wflProcessInfo,
                                        @RequestParam(defaultValue = "1") int page,
                                        @RequestParam(defaultValue = "10") int pageSize) {
        // The filter object is bound from form parameters rather than a JSON body; page defaults
        // to 1 and pageSize to 10.
        return new ResponseData(service.queryAllProcess(wflProcessInfo, page, pageSize));
    }


    /**
     * 查询当前公司的所有流程信息
     * @param request HttpServletRequest
     * @param wflProcessInfo WflProcessInfo
     * @param page page
     * @param pageSize pageSize
     * @return ResponseData
     */
    @PostMapping("/lcp/wfl/queryCompanyProcess")
    @ResponseBody
    public ResponseData queryCompanyProcess(HttpServletRequest request, WflProcessInfo wflProcessInfo,
                                        @RequestParam(defaultValue = "1") int page,
                                        @RequestParam(defaultValue = "10") int pageSize) {
        // The extension request is built from the HTTP request so the caller's unit codes can be
        // read from it.
        IExtensionRequest extensionRequest = ExtensionRequestHelper.createExtensionServiceRequest(request);
        // Restricts the shared query to the caller's companies by setting the company code list on
        // the filter; any value bound from the form is replaced.
        wflProcessInfo.setCompanyCodeList(extensionRequest.getUnitCodeList());
        // Same service call as queryAllProcess; only the filter differs.
        return new ResponseData(service.queryAllProcess(wflProcessInfo, page, pageSize));
    }

    /**
     * 查询当前部门的所有流程信息
     * @param request HttpServletRequest
     * @param wflProcessInfo WflProcessInfo
     * @param page page
     * @param pageSize pageSize
     * @return ResponseData
     */
    @PostMapping("/lcp/wfl/queryDeptProcess")
    @ResponseBody
    public ResponseData queryDeptProcess(HttpServletRequest request, WflProcessInfo wflProcessInfo,
                                            @RequestParam(defaultValue = "1") int page,
                                            @RequestParam(defaultValue = "10") int pageSize) {
        // Same pattern as the company query, but the caller's department codes are used.
        IExtensionRequest extensionRequest = ExtensionRequestHelper.createExtensionServiceRequest(request);
        // Overwrites any department list bound from the form with the caller's own departments.
        wflProcessInfo.setDeptCodeList(extensionRequest.getDeptCodeList());
        return new ResponseData(service.queryAllProcess(wflProcessInfo, page, pageSize));
    }

    /**
     * 流程抄送、职能主担、移动端配置导出
     *
     * @param request     request
     * @param response    response
     * @param idArray 逗号分隔的modelId，为空时导出全部
     */
    @PostMapping("/lcp/wfl/config/excel/export")
    @ResponseBody
    public void exportExcel(HttpServletRequest request, HttpServletResponse response, String idArray) throws Exception {
        // The context is needed only for reading user tasks from each model source below.
        IRequest requestContext = createRequestContext(request);
        // Arrays.asList gives a fixed-size list, but the list is only appended to in the branch
        // where no IDs were given, where it is a new ArrayList instead.
        List<String> modelIdList = StrUtil.isNotBlank(idArray) ? Arrays.asList(idArray.split(",")) : new ArrayList<>();

        // The three mappers receive the same list; when it is empty it is passed to them as is.
        List<WflMobileConfig> mobileConfigList = mobileConfigMapper.queryByModelIdList(modelIdList);
        List<WflCc> ccList = ccMapper.queryByModelIdList(modelIdList);
        List<WflMainFunction> mainFunctionList = mainFunctionMapper.queryByModelIdList(modelIdList);

        // 收集模型中现存的用户任务节点
        List<ActivitiNode> activitiNodeList = new ArrayList<>();
        // With no IDs given, the model IDs are taken from the rows returned above, copy rows
        // first, then mobile rows, then main-function rows; an ID found in several tables is added
        // once for each row.
        if (CollUtil.isEmpty(modelIdList)) {
            for (WflCc cc : ccList) {
                modelIdList.add(String.valueOf(cc.getModelId()));
            }
            for (WflMobileConfig wflMobileConfig : mobileConfigList) {
                modelIdList.add(String.valueOf(wflMobileConfig.getModelId()));
            }
            for (WflMainFunction mainFunction : mainFunctionList) {
                modelIdList.add(String.valueOf(mainFunction.getModelId()));
            }
        }
        // Duplicate IDs cause the same model to be read again and repeat its nodes in the list;
        // this does not change the anyMatch filters below.
        for (String modelId : modelIdList) {
            activitiNodeList.addAll(activitiService.getUserTaskFromModelSource(requestContext, String.valueOf(modelId)));
        }
        // 过滤抄送已删除的节点
        ccList = ccList.stream().filter(e -> activitiNodeList.stream().anyMatch(node -> node.getNodeId().equals(e.getNodeId()))).collect(Collectors.toList());
        // 过滤移动端已删除的节点
        mobileConfigList = mobileConfigList.stream().filter(e -> activitiNodeList.stream().anyMatch(node -> StrUtil.isBlank(e.getNodeId()) || node.getNodeId().equals(e.getNodeId()))).collect(Collectors.toList());
        // 过滤职能主担已删除的节点
        mainFunctionList = mainFunctionList.stream().filter(e -> activitiNodeList.stream().anyMatch(node -> node.getNodeId().equals(e.getNodeId()))).collect(Collectors.toList());


        // 通过工具类创建writer
        ExcelWriter writer = CommonExcelUtil.getWriter();

        // One row buffer is reused for all three sheets and cleared between them.
        List<List<Object>> rows = new ArrayList<>();
        // The writer's first sheet is renamed rather than a new one created, so the copy sheet
        // comes first.
        writer.renameSheet(0, "流程-抄送配置");
        writer.writeHeadRow(CollUtil.newArrayList("流程编码", "节点ID", "节点名称", "抄送类型", "接收者编码", "接收者名称"));
        for (WflCc cc : ccList) {
            List<Object> row = CollUtil.newArrayList(cc.getFlowKey(), cc.getNodeId(), cc.getNodeName(), cc.getCcType(), cc.getCcReceiverCode(), cc.getCcReceiverName());
            rows.add(row);
        }
        writer.write(rows);
        // 设置行高
        writer.setRowHeight(0, 30);
        // Six columns match the six copy headers; column 1, the node ID, is widened to 50 and the
        // rest set to 20.
        for (int i = 0; i < 6; i++) {
            if (i == 1) {
                // 设置列宽
                writer.setColumnWidth(i, 50);
            } else {
                writer.setColumnWidth(i, 20);
            }
        }

        // Without the clear, the copy rows would be written again into the next sheet.
        rows.clear();
        // Switches the writer to a sheet with this name, so the next header and rows land there.
        writer.setSheet("流程-职能主担配置");
        writer.writeHeadRow(CollUtil.newArrayList("流程编码", "节点ID", "节点名称", "职能主担编码", "职能主担名称"));
        for (WflMainFunction mainFunction : mainFunctionList) {
            List<Object> row = CollUtil.newArrayList(mainFunction.getFlowKey(), mainFunction.getNodeId(), mainFunction.getNodeName(), mainFunction.getMainFunctionCode(), mainFunction.getMainFunctionName());
            rows.add(row);
        }
        writer.write(rows);
        writer.setRowHeight(0, 30);
        // Five columns match the five main-function headers, with the node ID column widened as on
        // the copy sheet.
        for (int i = 0; i < 5; i++) {
            if (i == 1) {
                // 设置列宽
                writer.setColumnWidth(i, 50);
            } else {
                writer.setColumnWidth(i, 20);
            }
        }

        rows.clear();
        // The mobile sheet uses the process key where the other two sheets use the flow key.
        writer.setSheet("流程-移动端配置");
        writer.writeHeadRow(CollUtil.newArrayList("流程编码", "节点ID", "节点名称", "客户端类型", "应用ID", "地址"));
        for (WflMobileConfig mobileConfig : mobileConfigList) {
            List<Object> row = CollUtil.newArrayList(mobileConfig.getProcessKey(), mobileConfig.getNodeId(), mobileConfig.getNodeName(), mobileConfig.getClientType(), mobileConfig.getAppId(), mobileConfig.getUrl());
            rows.add(row);
        }
        writer.write(rows);
        writer.setRowHeight(0, 30);
        // Column 5 holds the URL and gets width 80; column 1 holds the node ID and gets 50; the
        // rest get 20.
        for (int i = 0; i < 6; i++) {
            if (i == 1) {
                // 设置列宽
                writer.setColumnWidth(i, 50);
            } else if (i == 5) {
                writer.setColumnWidth(i, 80);
            } else {
                writer.setColumnWidth(i, 20);
            }
        }

        // The workbook is written to the servlet response by the shared helper; the method itself
        // returns nothing.
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

    /**
     * 流程抄送、职能主担配置导入
     *
     * @param request     request
     * @return ResponseData
     */
    @PostMapping("/lcp/wfl/config/excel/import")
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // The HTTP request is passed whole, so the service reads the uploaded file from it.
        return service.importExcel(request);
    }

    /**
     * 删除流程抄送和职能主担配置
     *
     * @param request request
     */
    @PostMapping("/lcp/wfl/config/remove/{modelId}")
    @ResponseBody
    public ResponseData deleteConfig(HttpServletRequest request, @PathVariable Long modelId) {
         // The result of the delete is not inspected; the response always reports success true
         // unless an exception escapes.
         service.deleteWflConfig(modelId);
         return new ResponseData(true);
    }

    /**
     * 流程配置数据迁移到modelSource
     *
     * @param request HttpServletRequest
     * @param modelIdList 指定modelId
     * @return ResponseData
     */
    @PostMapping("/lcp/wfl/config/migrate")
    @ResponseBody
    public ResponseData deleteConfig(HttpServletRequest request, @RequestBody List<String> modelIdList) {
        // Each model is saved inside the loop, so when a later model fails the models before it
        // have already been written.
        try {
            for (int i = 0; i < modelIdList.size(); i++) {
                String modelId = modelIdList.get(i);
                // Loaded by ID; its deployment ID is cleared and the model saved before its editor
                // JSON is read.
                Model model = repositoryService.getModel(modelId);
                model.setDeploymentId(null);
                repositoryService.saveModel(model);
                // 查询移动端配置
                WflMobileConfig mobileConfig = new WflMobileConfig();
                mobileConfig.setModelId(Long.valueOf(modelId));
                // Matches rows by model ID only, so both start-form rows (blank node ID) and node
                // rows are returned.
                List<WflMobileConfig> mobileConfigList = mobileConfigMapper.select(mobileConfig);
                // 查询抄送配置
                WflCc wflCc = new WflCc();
                wflCc.setModelId(Long.valueOf(modelId));
                // Only copy rows flagged "N" for deletion are migrated.
                wflCc.setIsDelete("N");
                List<WflCc> wflCcList = ccService.queryByNodeIdAndModelId(wflCc);
                // 查询职能主担配置
                WflMainFunction mainFunction = new WflMainFunction();
                mainFunction.setModelId(Long.valueOf(modelId));
                List<WflMainFunction> wflMainFunctionList = mainFunctionService.queryByNodeIdAndModelId(mainFunction);
                
                // 查询没有版本的modelSource
                String editorSource = new String(repositoryService.getModelEditorSource(modelId), StandardCharsets.UTF_8);
                JSONObject editorSourceJson = JSON.parseObject(editorSource);
                // Each child shape is one diagram element; its stencil id names the element type.
                JSONArray childShapes = editorSourceJson.getJSONArray("childShapes");
                for (int j = 0; j < childShapes.size(); j++) {
                    JSONObject childShape = childShapes.getJSONObject(j);
                    String elementType = childShape.getJSONObject("stencil").getString("id");
                    // 获取开始、用户任务节点
                    if(!("StartNoneEvent".equalsIgnoreCase(elementType) || "UserTask".equalsIgnoreCase(elementType))) {
                        continue;
                    }
                    // 节点id
                    String resourceId = childShape.getString("resourceId");
                    JSONObject elementProperties = childShape.getJSONObject("properties");
                    JSONObject elementFormproperties = elementProperties.getJSONObject("formproperties");
                    // Ensures the formproperties object exists under properties, so later steps
                    // can always add entries to it.
                    if(elementFormproperties == null) {
                        elementFormproperties = new JSONObject();
                        elementProperties.put("formproperties", elementFormproperties);
                    }
                    JSONArray elementFormProperties = new JSONArray();
                    // An empty formproperties object gets a fresh formProperties array; otherwise
                    // the existing array is reused and edited in place.
                    if("{}".equals(elementFormproperties.toString())) {
                        elementFormproperties.put("formProperties", elementFormProperties);
                    } else {
                        elementFormProperties = elementFormproperties.getJSONArray("formProperties");
                    }
                    // 移动端主表单
                    if("StartNoneEvent".equalsIgnoreCase(elementType)) {
                        // The first mobile row with a blank node ID supplies the start form; any
                        // further such rows are ignored because of the break.
                        for (WflMobileConfig wflMobileConfig : mobileConfigList) {
                            if(StrUtil.isBlank(wflMobileConfig.getNodeId())) {
                                elementProperties.put("mobile_form_key", wflMobileConfig.getUrl());
                                JSONObject mobileFormKey = new JSONObject();
                                boolean existFlag = false;
                                // Looks for an existing WFL_MOBILE_FORM_KEY entry; when several
                                // exist the last one wins, as the loop does not stop at the first.
                                for (int k = 0; k < elementFormProperties.size(); k++) {
                                    if("WFL_MOBILE_FORM_KEY".equals(elementFormProperties.getJSONObject(k).getString("id"))){
                                        mobileFormKey = elementFormProperties.getJSONObject(k);
                                        existFlag = true;
                                    }
                                }
                                // An existing entry is overwritten in place with these values; a
                                // new entry is appended only when none was found, so rerunning the
                                // migration does not duplicate it.
                                mobileFormKey.put("id", "WFL_MOBILE_FORM_KEY");
                                mobileFormKey.put("name", wflMobileConfig.getUrl());
                                mobileFormKey.put(MB_FORM_KEY_EXPRESSION, "");
                                mobileFormKey.put(MB_FORM_KEY_READABLE, true);
                                mobileFormKey.put("type", "string");
                                mobileFormKey.put(MB_FORM_KEY_VARIABLE, "");
                                mobileFormKey.put(MB_FORM_KEY_WRITABLE, true);
                                if(!existFlag) {
                                    elementFormProperties.add(mobileFormKey);
                                }
                                break;
                            }
                        }
                    } else if("UserTask".equalsIgnoreCase(elementType)){
                        // 移动端子表单
                        for (WflMobileConfig wflMobileConfig : mobileConfigList) {
                            // For a user task only the mobile row whose node ID equals this
                            // shape's resourceId applies, and only the first such row.
                            if(!resourceId.equals(wflMobileConfig.getNodeId())) {
                                continue;
                            }
                            elementProperties.put("mobile_form_key", wflMobileConfig.getUrl());
                            JSONObject mobileFormKey = new JSONObject();
                            boolean existFlag = false;
                            for (int k = 0; k < elementFormProperties.size(); k++) {
                                if("WFL_MOBILE_FORM_KEY".equals(elementFormProperties.getJSONObject(k).getString("id"))){
                                    mobileFormKey = elementFormProperties.getJSONObject(k);
                                    existFlag = true;
                                }
                            }
                            mobileFormKey.put("id", "WFL_MOBILE_FORM_KEY");
                            mobileFormKey.put("name", wflMobileConfig.getUrl());
                            mobileFormKey.put(MB_FORM_KEY_EXPRESSION, "");
                            mobileFormKey.put(MB_FORM_KEY_READABLE, true);
                            mobileFormKey.put("type", "string");
                            mobileFormKey.put(MB_FORM_KEY_VARIABLE, "");
                            mobileFormKey.put(MB_FORM_KEY_WRITABLE, true);
                            if(!existFlag) {
                                elementFormProperties.add(mobileFormKey);
                            }
                            break;
                        }
                        // 抄送配置
                        if(!wflCcList.isEmpty()) {
                            JSONObject copyConfig = new JSONObject();
                            JSONArray ccReceiver = new JSONArray();
                            // Receiver IDs restart at 0 for every user task and count up in row
                            // order, e.g. 0, 1, 2 for three matching rows.
                            int idIndex = 0;
                            // Maps each copy type to its display name; a type not in the map
                            // yields a null typeName.
                            Map<String, String> typeNameMap = new HashMap<>(4);
                            typeNameMap.put("APPOINTED_EMPLOYEE", "指定人");
                            typeNameMap.put("APPOINTED_POSITION", "指定岗位");
                            typeNameMap.put("APPOINTED_ROLE", "指定角色");
                            typeNameMap.put("APPOINTED_MAIN_FUNCTION", "指定职能主担");
                            JSONObject copyConfigForm = new JSONObject();
                            boolean existFlag = false;
                            for (int k = 0; k < elementFormProperties.size(); k++) {
                                if("WFL_COPY_CONFIG".equals(elementFormProperties.getJSONObject(k).getString("id"))){
                                    copyConfigForm = elementFormProperties.getJSONObject(k);
                                    existFlag = true;
                                }
                            }
                            // Default fields are set only on a new entry; an existing
                            // WFL_COPY_CONFIG entry keeps its own fields and only gets its enum
                            // values replaced.
                            if(!existFlag) {
                                copyConfigForm.put("id", "WFL_COPY_CONFIG");
                                copyConfigForm.put("name", "");
                                copyConfigForm.put(MB_FORM_KEY_EXPRESSION, "");
                                copyConfigForm.put(MB_FORM_KEY_READABLE, true);
                                copyConfigForm.put("type", "enum");
                                copyConfigForm.put(MB_FORM_KEY_VARIABLE, "");
                                copyConfigForm.put(MB_FORM_KEY_WRITABLE, true);
                            }
                            JSONArray copyConfigFormEnum = new JSONArray();
                            boolean hasMatch = false;
                            for (WflCc cc : wflCcList) {
                                if(resourceId.equals(cc.getNodeId())) {
                                    hasMatch = true;
                                    JSONObject receiver = new JSONObject();
                                    receiver.put("id", idIndex++);
                                    receiver.put("type", cc.getCcType());
                                    receiver.put("typeName", typeNameMap.get(cc.getCcType()));
                                    receiver.put("receiverCode", cc.getCcReceiverCode());
                                    receiver.put("receiverName", cc.getCcReceiverName());
                                    ccReceiver.add(receiver);
                                    JSONObject enumValue = new JSONObject();
                                    enumValue.put("id", cc.getCcType());
                                    // StrUtil.format fills only the single {} placeholder, so
                                    // receiver code E001 gives
                                    // {"parameter":[{"receiverCode":"E001"}]}.
                                    enumValue.put("name", StrUtil.format("{\"parameter\":[{\"receiverCode\":\"{}\"}]}", cc.getCcReceiverCode()));
                                    copyConfigFormEnum.add(enumValue);
                                }
                            }
                            // Nothing is written for a node without matching copy rows, so its
                            // existing copy_config and form entry stay as they were.
                            if(hasMatch) {
                                copyConfig.put("ccReceiver", ccReceiver);
                                // Replaces any copy_config already on the node with the receivers
                                // built from the rows.
                                elementProperties.put("copy_config", copyConfig);
                                copyConfigForm.put("enumValues", copyConfigFormEnum);
                                if(!existFlag) {
                                    elementFormProperties.add(copyConfigForm);
                                }
                            }
                        }
                        // 职能主担配置
                        if(!wflMainFunctionList.isEmpty()) {
                            WflMainFunction assignMainFunction = null;
                            // Only the first main-function row for this node is used.
                            for (WflMainFunction wflMainFunction : wflMainFunctionList) {
                                if(resourceId.equals(wflMainFunction.getNodeId())) {
                                    assignMainFunction = wflMainFunction;
                                    break;
                                }
                            }
                            // 当前节点没有职能主担配置
                            if(assignMainFunction == null) {
                                // Ends work on this shape; main-function handling is the last step
                                // for a user task, so nothing else for it is skipped.
                                continue;
                            }
                            // 审批规则
                            JSONObject approveRule = elementProperties.getJSONObject("approve_rule");
                            JSONArray approveRuleAssignment = approveRule.getJSONArray("assignment");
                            for (int k = 0; k < approveRuleAssignment.size(); k++) {
                                JSONObject assignment = approveRuleAssignment.getJSONObject(k);
                                // Only a FUNCTION_DEPT assignment with a blank assigneeCode is
                                // filled, so assignments already set, including by an earlier run,
                                // are left alone.
                                if(!"FUNCTION_DEPT".equals(assignment.getString("code")) || !StrUtil.isBlank(assignment.getString("assigneeCode"))) {
                                    continue;
                                }
                                // 修改审批规则-默认人员
                                assignment.put("assignee", assignMainFunction.getMainFunctionCode());
                                assignment.put("assigneeCode", assignMainFunction.getMainFunctionCode());
                                assignment.put("assigneeName", assignMainFunction.getMainFunctionName());
                                break;
                            }
                            // formProperties
                            for (int k = 0; k < elementFormProperties.size(); k++) {
                                JSONObject formProperty = elementFormProperties.getJSONObject(k);
                                // 表单-审批人规则
                                if("APPROVAL_CANDIDATE_RULE".equals(formProperty.getString("id"))) {
                                    JSONArray enumValues = formProperty.getJSONArray("enumValues");
                                    for (int l = 0; l < enumValues.size(); l++) {
                                        JSONObject enumValue = enumValues.getJSONObject(l);
                                        // A value whose name already contains mainFunctionCode is
                                        // skipped, so a second run does not overwrite it.
                                        if("FUNCTION_DEPT".equals(enumValue.getString("id")) && !enumValue.getString("name").contains("mainFunctionCode")) {
                                            // 审批人规则变量
                                            enumValue.put("name", StrUtil.format("{\"parameter\":[{\"mainFunctionCode\":\"{}\"}],\"businessRules\":[]}", assignMainFunction.getMainFunctionCode()));
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // 保存最新模型
                repositoryService.addModelEditorSource(modelId, editorSourceJson.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any failure in any model is wrapped in a single ActivitiException; models saved
            // before it stay saved.
            throw new ActivitiException("Error saving model", e);
        }
        // Reached only when every listed model was migrated; an empty list returns at once.
        return new ResponseData();
    }

    /**
     * 获取流程超时实例
     *
     * @param request                          request
     * @return ResponseData
     */
    @GetMapping("/api/public/wfl/timeout/list")
    @ResponseBody
    public ResponseData getTimeOutTask(HttpServletRequest request) {
        // Served under a public path and ignores the request; the service's collection is wrapped
        // as the response data.
        return new ResponseData(service.collectTimeOutTask());
    }

    /**
     * 查询流程变量
     *
     * @param request request
     * @param procId procId
     * @return ResponseData
     */
    @PostMapping("/lcp/wfl/variable/list")
    @ResponseBody
    public ResponseData listActivitiVariableList(HttpServletRequest request, @RequestParam(defaultValue = "") String procId) {
        // procId defaults to an empty string, so a missing parameter returns an empty response
        // without querying history.
        if(StrUtil.isBlank(procId)){
            return new ResponseData();
        }
        // Reads historic variables, so values set earlier in the process are returned too.
        List<HistoricVariableInstance> variableInstanceList = historyService.createHistoricVariableInstanceQuery().processInstanceId(procId).list();
        List<Map<String, Object>> variableList = new ArrayList<>(variableInstanceList.size());
        for (HistoricVariableInstance historicVariableInstance : variableInstanceList) {
            Map<String, Object> variable = new HashMap<>(5);
            variable.put("name", historicVariableInstance.getVariableName());
            variable.put("value", historicVariableInstance.getValue());
            variable.put("type", historicVariableInstance.getVariableTypeName());
            // The cast to the engine's entity class is what gives access to the execution ID,
            // which the HistoricVariableInstance interface used here does not expose.
            variable.put("executionId", ((HistoricVariableInstanceEntityImpl) historicVariableInstance).getExecutionId());
            // Each variable becomes a map with four keys: name, value, type and executionId.
            variableList.add(variable);
        }
        return new ResponseData(variableList);
    }


    /**
     * 流程撤回判断
     *
     * @param request request
     * @param params  employeeCode procInstIdList
     * @return ResponseData
     */
    @PostMapping(value = {"/api/restful/wfl/recall/judge"})
    @ResponseBody
    public ResponseData wflRecallJudge(HttpServletRequest request, @RequestBody Map<String, Object> params) {
        // Starts as a failure so every early return below reports success false with its message.
        ResponseData responseData = new ResponseData(false);
        if (params.get("employeeCode") == null || StrUtil.isBlank(params.get("employeeCode").toString())) {
            responseData.setMessage("employeeCode参数不能为空");
            return responseData;
        }
        // The list is read from the untyped JSON map and cast, so a missing or empty list is
        // rejected before the loop.
        if (params.get("procInstIdList") == null ||  ((List<String>) params.get("procInstIdList")).size() == 0) {
            responseData.setMessage("procInstIdList参数不能为空");
            return responseData;
        }
        String employeeCode = params.get("employeeCode").toString();
        List<String> procInstIdList = (List<String>) params.get("procInstIdList");
        List<JSONObject> resultData = new ArrayList<>(procInstIdList.size());
        for (String procInstId : procInstIdList) {
            // Both flags are computed per instance for the same employee.
            boolean startRecall = activitiService.isStartRecall(procInstId, employeeCode);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("procInstId", procInstId);
            jsonObject.put("startRecall", startRecall);
            // The caller's systemCode is echoed back, or an empty string when absent.
            jsonObject.put("systemCode", params.getOrDefault("systemCode", ""));
            // Short-circuit evaluation means the task check runs only when the start check is
            // false; recall is true when either applies.
            jsonObject.put("recall", startRecall || activitiService.isTaskRecall(procInstId, employeeCode));
            resultData.add(jsonObject);
        }
        responseData.setSuccess(true);
        responseData.setRows(resultData);
        return responseData;
    }

    /**
     * 流程撤回
     *
     * @param request request
     * @param params  employeeCode procInstId
     * @return ResponseData
     */
    @PostMapping(value = {"/api/restful/wfl/recall"})
    @ResponseBody
    public ResponseData wflRecall(HttpServletRequest request, @RequestBody Map<String, Object> params) {
        // Pre-set to failure so the validation returns and the not-recallable branch report
        // success false.
        ResponseData responseData = new ResponseData(false);
        if (params.get("employeeCode") == null || StrUtil.isBlank(params.get("employeeCode").toString())) {
            responseData.setMessage("employeeCode参数不能为空");
            return responseData;
        }
        if (params.get("procInstId") == null || StrUtil.isBlank(params.get("procInstId").toString())) {
            responseData.setMessage("procInstId参数不能为空");
            return responseData;
        }
        String employeeCode = params.get("employeeCode").toString();
        String procInstId = params.get("procInstId").toString();
        // An empty request context is used rather than one built from the HTTP request; the
        // employee code from the body identifies the actor.
        IRequest iRequest = RequestHelper.newEmptyRequest();
        // Task recall is tried first and start recall only when task recall does not apply; when
        // neither applies nothing is changed and the caller gets the "already handled" message.
        if (activitiService.isTaskRecall(procInstId, employeeCode)) {
            activitiService.taskRecall(iRequest, procInstId, employeeCode);
        } else if(activitiService.isStartRecall(procInstId, employeeCode)){
            activitiService.startRecall(iRequest, procInstId, employeeCode);
        } else {
            responseData.setMessage("此任务已办理，不可撤回");
            return responseData;
        }
        responseData.setSuccess(true);
        return responseData;
    }

    /**
     * 创建 流程实例
     *
     * @param request      request
     * @return ResponseData
     */
    @PostMapping(value = {"/wfl/instance/create", "/api/restful/wfl/instance/create"})
    @ResponseBody
    public ResponseData wflCreate(HttpServletRequest request, @RequestBody WflInstanceVo wflInstanceVo) {
        ResponseData responseData = new ResponseData();
        try {
            // The returned map is put into the response as a single row.
            Map<String, Object> result = service.createInstance(wflInstanceVo);
            responseData.setRow(result);
        } catch (Exception ex) {
            responseData.setSuccess(false);
            responseData.setMessage(ex.getMessage());
            log.error("创建流程异常", ex);
        }
        return responseData;
    }
}
