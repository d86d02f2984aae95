/*
 * Records workflow process instances with their custom key/value data, and builds the paged lists
 * of processes a user started or took part in. createProcessInst and updateProcessInst save the
 * instance row through self() and then write the data rows with batchUpdateProcessData. Both list
 * methods follow the same order: page a mapper query with PageHelper, enrich every row in
 * queryProcessExtInfo (custom buttons, last and current tasks), and add operation links that
 * depend on whether the User-Agent is mobile. They then fill unit and post names through
 * getUnitPosName, using caches that last for one call. getAdapterUrl maps the dd_ detail page
 * names to the PC page names.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;

import com.elteto.lcp.activiti.dto.WflCustomNotifyData;
import com.elteto.lcp.activiti.dto.WflOperation;
import com.elteto.lcp.activiti.dto.WflProcessCustomBtn;
import com.elteto.lcp.activiti.dto.WflProcessData;
import com.elteto.lcp.activiti.dto.WflProcessInst;
import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.activiti.mapper.WflProcessCustomBtnMapper;
import com.elteto.lcp.activiti.mapper.WflProcessDataMapper;
import com.elteto.lcp.activiti.mapper.WflProcessInstMapper;
import com.elteto.lcp.activiti.mapper.WflTaskInstMapper;
import com.elteto.lcp.activiti.service.IWflProcessDataService;
import com.elteto.lcp.activiti.service.IWflProcessInstService;
import com.elteto.lcp.activiti.service.IWflTaskInstService;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.todo.dto.TodoTaskInst;
import com.elteto.lcp.todo.mapper.TodoTaskInstMapper;
import com.elteto.lcp.utils.CommonUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Position;
import com.zennomex.hap.hr.mapper.PositionMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level transaction rolls back on any Exception, checked ones included, so a failure in
 * updateProcessInst also undoes its row update and data delete.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WflProcessInstServiceImpl extends ExtensionBaseServiceImpl<WflProcessInst> implements IWflProcessInstService {

    private static final Logger logger = LoggerFactory.getLogger(WflProcessInstServiceImpl.class);

    public static final String SUCCESS = "success";

    public static final String MESSAGE = "message";

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private IWflProcessDataService processDataService;

    @Autowired
    private WflProcessDataMapper processDataMapper;

    @Autowired
    private WflProcessInstMapper processInstMapper;

    @Autowired
    private IWflTaskInstService taskInstService;

    @Autowired
    private WflTaskInstMapper taskInstMapper;

    @Autowired
    private WflProcessCustomBtnMapper processCustomBtnMapper;

    /**
     * Base address for the urge link; selectApplyProcessList adds a slash only when this value
     * does not already end with one.
     */
    @Value("${sys.webroot.url}")
    private String portalUrl;
    //结束
    public static final String ENDED = "已结束";

    @Autowired
    private TodoTaskInstMapper todoTaskInstMapper;
    /**
     * Resolves position codes to names in getUnitPosName; results are cached per call in positMap.
     */
    @Autowired
    private  PositionMapper positionMapper;

    /**
     * Returns the inserted instance. Data rows are written only when the notify list is non-empty,
     * so a null or empty list adds none.
     */
    @Override
    public WflProcessInst createProcessInst(IRequest requestContext, WflProcessInst dto) {

        dto.setId(primaryKeyService.generateSnowId());
        dto.set__status("add");
        // The status defaults to "running" only when blank; a caller-supplied status is kept as
        // given.
        if (StrUtil.isBlank(dto.getStatus()))
            dto.setStatus("running");

        WflProcessInst wflProcessInst = self().insert(requestContext, dto);
        if (CollUtil.isNotEmpty(dto.getCustomNotifyDataList())) {
            // Data rows are keyed by the dto's systemCode and procInstId, not by the generated id,
            // and are written only after the instance row.
            batchUpdateProcessData(requestContext, dto.getSystemCode(), dto.getProcInstId(), dto.getCustomNotifyDataList());
        }

        return wflProcessInst;

    }

    /**
     * Both ids are required, and the stored row is loaded by both. Status, current node, end time
     * and next-node fields are copied from the dto even when they are null there.
     */
    @Override
    public void updateProcessInst(IRequest requestContext, WflProcessInst dto) throws Exception {

        if (StrUtil.isBlank(dto.getProcInstId()))
            throw new Exception("流程实例ID不能为空！");
        if (StrUtil.isBlank(dto.getSystemCode()))
            throw new Exception("系统编码不能为空！");

        WflProcessInst condition = new WflProcessInst();
        condition.setProcInstId(dto.getProcInstId());
        condition.setSystemCode(dto.getSystemCode());

        WflProcessInst processInstInDb = processInstMapper.selectOne(condition);
        if (processInstInDb == null)
            throw new Exception(StrUtil.format("流程实例ID【{}】不存在", dto.getProcInstId()));

        processInstInDb.setStatus(dto.getStatus());
        processInstInDb.setCurrentNodeName(dto.getCurrentNodeName());
        processInstInDb.setEndTime(dto.getEndTime());
        //设置下一个节点
        processInstInDb.setNextNodeName(dto.getNextNodeName());
        processInstInDb.setNextNodeAssignee(dto.getNextNodeAssignee());
        // For status "ended" the next-node fields are overwritten with fixed end markers.
        // queryProcessExtInfo later sees ENDED in nextNodeAssignee and shows it as the assignee
        // name.
        if ( StringUtils.isNotEmpty(dto.getStatus()) && "ended".equals(dto.getStatus()) ){
           //已结束
            processInstInDb.setNextNodeName("结束");
            processInstInDb.setNextNodeAssignee(ENDED);
        }
        self().updateByPrimaryKeySelective(requestContext, processInstInDb);

        // An ended instance keeps its existing data rows. Otherwise all of its rows are deleted
        // and rebuilt from the dto, so sending an empty list clears them.
        if (!"ended".equals(dto.getStatus())) {
            WflProcessData deleteCondition = new WflProcessData();
            deleteCondition.setProcInstId(dto.getProcInstId());
            deleteCondition.setSystemCode(dto.getSystemCode());
            // The delete filters on the instance id and system code, so rows of other systems
            // sharing this id are kept.
            processDataMapper.delete(deleteCondition);
            if (CollUtil.isNotEmpty(dto.getCustomNotifyDataList())) {
                batchUpdateProcessData(requestContext, dto.getSystemCode(), dto.getProcInstId(), dto.getCustomNotifyDataList());
            }
        }

    }

    /**
     * Each key/value pair becomes a new row with its own id, inserted one at a time. Keys are not
     * deduplicated, so a repeated key gives repeated rows.
     */
    private void batchUpdateProcessData(IRequest requestContext, String systemCode, String procInstId, List<WflCustomNotifyData> customNotifyDataList) {

        for (WflCustomNotifyData customNotifyData : customNotifyDataList) {
            WflProcessData wflProcessData = new WflProcessData();
            wflProcessData.setName(customNotifyData.getKey());
            wflProcessData.setValue(customNotifyData.getValue());
            wflProcessData.setSystemCode(systemCode);
            wflProcessData.setProcInstId(procInstId);
            wflProcessData.setId(primaryKeyService.generateSnowId());
            wflProcessData.set__status("add");
            processDataService.insert(requestContext, wflProcessData);
        }

    }

    /**
     * Uses the same lookup as updateProcessInst but throws instead of returning null, so callers
     * can rely on a non-null result.
     */
    @Override
    public WflProcessInst checkProcessInst(String systemCode, String procInstId) throws Exception {
        WflProcessInst condition = new WflProcessInst();
        condition.setProcInstId(procInstId);
        condition.setSystemCode(systemCode);

        WflProcessInst processInst = processInstMapper.selectOne(condition);
        if (processInst == null)
            throw new Exception(StrUtil.format("流程实例ID【{}】不存在", procInstId));
        return processInst;
    }

    @Override
    public List<WflProcessInst> selectApplyProcessList(HttpServletRequest request, IRequest requestContext, WflProcessInst dto, int page, int pageSize) throws Exception {

        // PageHelper pages only the next query run on this thread, so this call must stay directly
        // before selectApplyProcessList. A query placed in between would be paged instead.
        PageHelper.startPage(page, pageSize);

        List<WflProcessInst> applyProcessList = processInstMapper.selectApplyProcessList(dto);
        // An empty page is returned as-is, before any header parsing or enrichment.
        if (CollUtil.isEmpty(applyProcessList))
            return applyProcessList;

        // Must run before the loop, because the operation rules below read currentTaskList,
        // currentAssignee and currentTaskName, which it sets.
        queryProcessExtInfo(applyProcessList);
        // The header is cut to at most 240 characters before parsing, and isMobile is false when
        // parsing yields null.
        UserAgent userAgent = UserAgentUtil.parse(StringUtils.abbreviate(request.getHeader("User-Agent"), 240));
        boolean isMobile = userAgent != null && userAgent.isMobile();

        for (WflProcessInst wflProcessInst : applyProcessList) {
            if ("todo".equalsIgnoreCase(wflProcessInst.getTaskType())) {
                wflProcessInst.addOperation(new WflOperation("detail", "查看", isMobile? wflProcessInst.getMobileUrl():wflProcessInst.getPcUrl(),  "page"));
                wflProcessInst.setUrl(wflProcessInst.getMobileUrl());
                try {
                    WflTaskInst wti = taskInstService.getTodoNodeAssignMsg(null, null, Long.parseLong(wflProcessInst.getTodoInstId()));

                    if (wti != null) {
                        wflProcessInst.setCurrentAssignee(wti.getCurrentAssignee());
                        wflProcessInst.setCurrentAssigneeName(wti.getCurrentAssigneeName());
                        wflProcessInst.setCurrentTaskName(wti.getCurrentTaskName());
                        wflProcessInst.setLastTaskAssignee(wti.getLastTaskAssignee());
                        wflProcessInst.setLastTaskAssigneeName(wti.getLastTaskAssigneeName());
                        wflProcessInst.setLastTaskName(wti.getLastTaskName());
                        wflProcessInst.setNextNodeAssignee(wti.getNextNodeAssignee());
                        wflProcessInst.setNextNodeAssigneeName(wti.getNextNodeAssigneeName());
                        wflProcessInst.setNextNodeName(wti.getNextNodeName());
                    }
                } catch (Exception e) {

                }
            }else {
                String url = ((IWflProcessInstService) self()).getAdapterUrl(isMobile, wflProcessInst.getUrl());
                wflProcessInst.addOperation(new WflOperation("detail", "查看", url, "page"));

                // "Start again" appears only on PC, for an unfinished instance with exactly one
                // current task that sits on the start node and is held by the starter.
                if (!isMobile && wflProcessInst.getEndTime() == null && wflProcessInst.getCurrentTaskList()!=null && wflProcessInst.getCurrentTaskList().size() == 1 &&
                        wflProcessInst.getCurrentTaskName().equals(wflProcessInst.getStartNodeName()) &&
                        wflProcessInst.getCurrentAssignee().equals(wflProcessInst.getStartUser()))

                {
                    // "process_instance_detail.html" is a suffix of the dd_ page name, so the
                    // first replace maps both names; for example
                    // "x/dd_process_instance_detail.html?id=1" becomes
                    // "x/dd_task_detail.html?id=1". The task id is appended with "&", so the url
                    // is expected to already hold a query string.
                    String dealUrl = url.replace("process_instance_detail.html","task_detail.html").replace("dd_process_instance_detail.html","dd_task_detail.html");
                    dealUrl += "&taskId=" + wflProcessInst.getCurrentTaskList().get(0).getTaskId();
                    wflProcessInst.addOperation(new WflOperation("start_again", "再次发起", dealUrl, "page"));
                }

                // Urging is offered while the instance is unfinished and the current assignee is
                // not the starter. It is sent as ajax; for example a base of "base" gives
                // "base/wfl/task/inst/urgeTodo".
                if (wflProcessInst.getEndTime() == null && !wflProcessInst.getStartUser().equals(wflProcessInst.getCurrentAssignee())){
                    String urgeUrl = portalUrl + (portalUrl.endsWith("/") ? "" : "/") + "wfl/task/inst/urgeTodo";
                    wflProcessInst.addOperation(new WflOperation("urge", "催办", urgeUrl, "ajax"));
                }

                //PC端展示打印
                if (!isMobile && wflProcessInst.getEndTime() != null){
                    //审批单
                    url += "&print=true";
                    // The print link is the view url with "&print=true" and is added only on PC
                    // for ended instances.
                    wflProcessInst.addOperation(new WflOperation("print", "打印审批单", url, "page"));
                }



            }
        }


        //仅在这里继续查单位和职位
        Map<String, IExtensionRequest> requestMap = new HashMap<String, IExtensionRequest>();
        // requestMap and positMap are shared by all rows of this page, so each employee code and
        // position code is looked up at most once per call.
        Map<String, String> positMap = new HashMap<String, String>();
        for (WflProcessInst wflProcessInst : applyProcessList) {
            //查下级单位与职位名称
            Map<String, String> resultMap = getUnitPosName(requestMap, positMap, wflProcessInst.getStartUser());
            // getUnitPosName always returns both keys, defaulting to empty strings, so these
            // setters never receive null from a missing key.
            wflProcessInst.setStartLevelUnitNames(resultMap.get("unit"));
            wflProcessInst.setStartPostName(resultMap.get("pos"));
            //当前处理人
            Map<String, String> currentMap = getUnitPosName(requestMap, positMap, wflProcessInst.getCurrentAssignee());
            wflProcessInst.setCurrentLevelUnitNames(currentMap.get("unit"));
            wflProcessInst.setCurrentPostName(currentMap.get("pos"));
        }


        return applyProcessList;
    }

    /**
     * Same paging, enrichment and name lookup as selectApplyProcessList, but each row also carries
     * its full task history, and the operations differ.
     */
    @Override
    public List<WflProcessInst> selectParticipateProcessList(HttpServletRequest request, IRequest requestContext, WflProcessInst dto, int page, int pageSize) throws Exception {

        // As in the apply list, startPage must come directly before selectParticipateProcessList.
        PageHelper.startPage(page, pageSize);
        List<WflProcessInst> participateProcessList = processInstMapper.selectParticipateProcessList(dto);
        if (CollUtil.isEmpty(participateProcessList))
            return participateProcessList;

        queryProcessExtInfo( participateProcessList);
        UserAgent userAgent = UserAgentUtil.parse(StringUtils.abbreviate(request.getHeader("User-Agent"), 240));
        boolean isMobile = userAgent != null && userAgent.isMobile();

        for (WflProcessInst wflProcessInst : participateProcessList) {
            //设置参与人节点信息
            if (StringUtils.isNotEmpty(wflProcessInst.getProcInstId())) {
                WflTaskInst qvo = new WflTaskInst();
                qvo.setProcInstId(wflProcessInst.getProcInstId());
                List<WflTaskInst> wflTaskInstList = taskInstMapper.selectHistoryTask(qvo);
                for (WflTaskInst wflTaskInst : wflTaskInstList) {
                    wflTaskInst.setTaskType("wfl");
                    if (wflTaskInst.getEndTime() != null && wflTaskInst.getStartTime() != null) {
                        //处理开始结束时间差
                        String duringTime = NumberUtil.decimalFormat("#.#", DateUtil.between(wflTaskInst.getStartTime(), wflTaskInst.getEndTime(), DateUnit.MINUTE) / 60D);
                        wflTaskInst.setDuringTime(duringTime);
                    }
                }
                wflProcessInst.setTaskInstList(wflTaskInstList);
            } else if (StringUtils.isNotEmpty(wflProcessInst.getTodoInstId())) {
                //外部待办，设置所有节点
                TodoTaskInst qvo = new TodoTaskInst();
                qvo.setTodoInstId(Long.parseLong(wflProcessInst.getTodoInstId()));
                List<TodoTaskInst> todoTaskList = todoTaskInstMapper.selectHistoryTask(qvo);
                List<WflTaskInst> wflTaskInstList = new ArrayList<WflTaskInst>();
                for (TodoTaskInst todoTask : todoTaskList) {
                    WflTaskInst wflTaskInst = new WflTaskInst();
                    wflTaskInst.setProcInstId(todoTask.getTodoInstId().toString());
                    wflTaskInst.setStartTime(todoTask.getStartTime());
                    wflTaskInst.setEndTime(todoTask.getEndTime());
                    wflTaskInst.setAssignee(todoTask.getAssignee());
                    wflTaskInst.setAssigneeName(todoTask.getAssigneeName());
                    wflTaskInst.setBusinessKey(todoTask.getBusinessKey());
                    wflTaskInst.setTaskId(todoTask.getTaskId().toString());
                    wflTaskInst.setTaskName(todoTask.getTaskName());
                    wflTaskInst.setSystemCode(todoTask.getSystemCode());
                    wflTaskInst.setTaskType("todo");
                    if (todoTask.getEndTime() != null && todoTask.getStartTime() != null) {
                        //处理开始结束时间差
                        String duringTime = NumberUtil.decimalFormat("#.#", DateUtil.between(todoTask.getStartTime(), todoTask.getEndTime(), DateUnit.MINUTE) / 60D);
                        wflTaskInst.setDuringTime(duringTime);
                    }
                    wflTaskInstList.add(wflTaskInst);
                }
                wflProcessInst.setTaskInstList(wflTaskInstList);
            }
            //给操作链接，先查看
            if ("todo".equalsIgnoreCase(wflProcessInst.getTaskType())) {
                wflProcessInst.addOperation(new WflOperation("detail", "查看",isMobile? wflProcessInst.getMobileUrl():wflProcessInst.getPcUrl(), "page"));
                wflProcessInst.setUrl(wflProcessInst.getInstMobileUrl());
                try {
                    WflTaskInst wti = taskInstService.getTodoNodeAssignMsg(null, null, Long.parseLong(wflProcessInst.getTodoInstId()));
                    if (wti != null) {
                        wflProcessInst.setCurrentAssignee(wti.getCurrentAssignee());
                        wflProcessInst.setCurrentAssigneeName(wti.getCurrentAssigneeName());
                        wflProcessInst.setCurrentTaskName(wti.getCurrentTaskName());
                        wflProcessInst.setLastTaskAssignee(wti.getLastTaskAssignee());
                        wflProcessInst.setLastTaskAssigneeName(wti.getLastTaskAssigneeName());
                        wflProcessInst.setLastTaskName(wti.getLastTaskName());
                        wflProcessInst.setNextNodeAssignee(wti.getNextNodeAssignee());
                        wflProcessInst.setNextNodeAssigneeName(wti.getNextNodeAssigneeName());
                        wflProcessInst.setNextNodeName(wti.getNextNodeName());
                    }
                } catch (Exception e) {

                }
            } else{
                String url = ((IWflProcessInstService) self()).getAdapterUrl(isMobile, wflProcessInst.getUrl());
                wflProcessInst.addOperation(new WflOperation("detail", "查看", url, "page"));
                // Participants get the print link whenever the instance has ended, on mobile as
                // well, unlike the apply list, which limits it to PC.
                if ( wflProcessInst.getEndTime() != null  ){
                    url += "&print=true";
                    wflProcessInst.addOperation(new WflOperation("print", "打印审批单", url, "page"));
                }

            }
        }

        // Same per-call caches as in the apply list.
        Map<String, IExtensionRequest> requestMap = new HashMap<String, IExtensionRequest>();
        Map<String, String> positMap = new HashMap<String, String>();
        for (WflProcessInst wflProcessInst : participateProcessList) {
            //查下级单位与职位名称
            Map<String, String> resultMap = getUnitPosName(requestMap, positMap, wflProcessInst.getStartUser());
            wflProcessInst.setStartLevelUnitNames(resultMap.get("unit"));
            wflProcessInst.setStartPostName(resultMap.get("pos"));
            //当前处理人
            Map<String, String> currentMap = getUnitPosName(requestMap, positMap, wflProcessInst.getCurrentAssignee());
            wflProcessInst.setCurrentLevelUnitNames(currentMap.get("unit"));
            wflProcessInst.setCurrentPostName(currentMap.get("pos"));

        }
        return participateProcessList;
    }

    /**
     * Resolves unit names from an extension request built per employee code, and the post name
     * from the request's main position code. Any exception is swallowed and the map is returned as
     * filled so far; for example, a missing position keeps the unit and leaves "pos" as "".
     */
    @Override
    public Map<String, String> getUnitPosName(Map<String, IExtensionRequest> requestMap, Map<String, String> positMap, String empCode) {
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("unit", "");
        resultMap.put("pos", "");
        try {
            if (StringUtils.isNotEmpty(empCode)) {
                IExtensionRequest extensionRequest = null;
                if (requestMap.containsKey(empCode)) {
                    extensionRequest = requestMap.get(empCode);
                } else {
                    // A null result is cached too (containsKey is then true), so a failed build is
                    // not retried for the same code within one call.
                    extensionRequest = ExtensionRequestHelper.createExtensionServiceRequest(empCode);
                    requestMap.put(empCode, extensionRequest);
                }

                if (extensionRequest != null) {
                    resultMap.put("unit", extensionRequest.getlevelUnitNames());
                }

                if (StringUtils.isNotEmpty(extensionRequest.getMainPostionCode())) {
                    String posName = "";
                    if (positMap.containsKey(extensionRequest.getMainPostionCode())) {
                        posName = positMap.get(extensionRequest.getMainPostionCode());
                    } else {
                        // When getPositionByCode returns null, the exception thrown here is caught
                        // below, "pos" stays empty and nothing is cached for that code.
                        Position position = positionMapper.getPositionByCode(extensionRequest.getMainPostionCode());
                        posName = position.getName();
                        positMap.put(extensionRequest.getMainPostionCode(), posName);
                    }
                    resultMap.put("pos", posName);
                }
            }
        } catch (Exception e) {
        }

        return resultMap;
    }

    /**
     * Plain pass-through to the mapper, with no paging or enrichment.
     */
    @Override
    public List<WflProcessInst> selectAllProcessName() {
        return processInstMapper.selectAllProcessName();
    }

    /**
     * On mobile the url is returned unchanged. On PC the dd_ page names map to the plain names;
     * for example "x/dd_task_detail.html?taskId=5" becomes "x/task_detail.html?taskId=5".
     */
    @Override
    public String getAdapterUrl(boolean isMobile, String url) {
        String resultUrl =  url;
        if (!isMobile){
           resultUrl=url.replace("dd_process_instance_detail.html","process_instance_detail.html");
            resultUrl=resultUrl.replace("dd_task_detail.html","task_detail.html");
        }
        return resultUrl;
    }

    /**
     * Mutates the given rows in place and returns the same list. The custom buttons for every
     * system code on the page are fetched in one query, then grouped by procCode.
     */
    private List<WflProcessInst> queryProcessExtInfo(List<WflProcessInst> processInstList) {

        List<String> systemCodeList = processInstList.stream().map(e -> e.getSystemCode()).collect(Collectors.toList());

        List<WflProcessCustomBtn> processCustomBtnList = processCustomBtnMapper.selectBySystemCode(systemCodeList);

        Map<String, List<WflProcessCustomBtn>> processCustomBtnMap = new HashMap<String, List<WflProcessCustomBtn>>();

        // Groups buttons by procCode; the list is put back after each add, so the first button of
        // a code creates its entry.
        for (WflProcessCustomBtn wflProcessCustomBtn : processCustomBtnList) {
            List<WflProcessCustomBtn> btns = processCustomBtnMap.get(wflProcessCustomBtn.getProcCode());
            if (btns == null) {
                btns = new ArrayList<WflProcessCustomBtn>();
            }
            btns.add(wflProcessCustomBtn);
            processCustomBtnMap.put(wflProcessCustomBtn.getProcCode(), btns);
        }

        for (WflProcessInst applyProcess : processInstList) {
            if ("todo".equalsIgnoreCase(applyProcess.getTaskType())){
                List<WflTaskInst> currentTaskList = taskInstMapper.selectCurrentTodoTask(applyProcess.getSystemCode(), applyProcess.getTodoInstId());

                if (CollUtil.isNotEmpty(currentTaskList)) {
                    applyProcess.setCurrentTaskList(currentTaskList);
                    applyProcess.setCurrentAssignee(currentTaskList.get(0).getAssignee());
                    applyProcess.setCurrentAssigneeName(currentTaskList.get(0).getAssigneeName());
                    applyProcess.setCurrentTaskName(currentTaskList.get(0).getTaskName());
                }
            }else {
                WflProcessData condition = new WflProcessData();
                condition.setProcInstId(applyProcess.getProcInstId());
                // Process data is selected by procInstId alone, whereas updateProcessInst deletes
                // by procInstId and system code together.
                applyProcess.setProcessDataList(processDataMapper.select(condition));

                // Last-approver fields are set only when a last approval task is found for this
                // system, instance and starter.
                WflTaskInst lastTask = taskInstService.selectLastApproveTask(applyProcess.getSystemCode(), applyProcess.getProcInstId(), applyProcess.getStartUser());
                if (lastTask != null) {
                    applyProcess.setLastTaskAssignee(lastTask.getAssignee());
                    applyProcess.setLastTaskAssigneeName(lastTask.getAssigneeName());
                    applyProcess.setLastTaskResult(lastTask.getResult());
                }

                // When several tasks are current, the first one supplies the current assignee and
                // task name, and the whole list is kept for the "start again" check.
                List<WflTaskInst> currentTaskList = taskInstMapper.selectCurrentTask(applyProcess.getSystemCode(), applyProcess.getProcInstId());
                if (CollUtil.isNotEmpty(currentTaskList)) {
                    applyProcess.setCurrentTaskList(currentTaskList);
                    applyProcess.setCurrentAssignee(currentTaskList.get(0).getAssignee());
                    applyProcess.setCurrentAssigneeName(currentTaskList.get(0).getAssigneeName());
                    applyProcess.setCurrentTaskName(currentTaskList.get(0).getTaskName());
                }

                //如果下一节点处理人为已结束，那么显示处理人为已结束
                if (ENDED.equals( applyProcess.getNextNodeAssignee()  )){
                    applyProcess.setNextNodeAssigneeName(ENDED);
                }else if (StrUtil.isNotBlank(applyProcess.getNextNodeAssignee())) {
                    String  nextNodeAssignee   =applyProcess.getNextNodeAssignee();
                    List<String> nameList = CommonUtil.getPatternEmpNameList(nextNodeAssignee);
                    applyProcess.setNextNodeAssigneeName(nameList.isEmpty() ? "" : nameList.get(0));
                }

                // A button is kept when its procStatus equals the instance status or is "all";
                // processes without buttons keep their list unset.
                List<WflProcessCustomBtn> btnList = processCustomBtnMap.get(applyProcess.getProcCode());
                if (CollUtil.isNotEmpty(btnList))
                    applyProcess.setProcessCustomBtnList(btnList.stream().filter(e -> e.getProcStatus().equals(applyProcess.getStatus()) || e.getProcStatus().equals("all")).collect(Collectors.toList()));
            }
        }
        return processInstList;
    }
}
