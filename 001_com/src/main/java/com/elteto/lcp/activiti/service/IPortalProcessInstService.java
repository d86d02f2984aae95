/*
 * Declares portal-side workflow lookups: paged running instances filtered by a WflProcessInfo, and
 * to-do tasks from two sources, each offered both as PcClientTaskInfo objects and as maps.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflProcessInfo;
import com.elteto.lcp.activiti.dto.WflProcessInst;
import com.elteto.lcp.activiti.vo.PcClientTaskInfo;

import java.util.List;
import java.util.Map;

public interface IPortalProcessInstService {
    /**
     * The filter is a WflProcessInfo even though the parameter is named wflFunctionDept; page and
     * pageSize select the slice returned.
     */
    List<WflProcessInst> getRunningInst(WflProcessInfo wflFunctionDept, int page, int pageSize);

    /**
     * 获取待办任务,该任务是定制代办，尤其是uc未提供接口的部分形成的代办
     * @param taskInfo
     * @return
     */
    List<PcClientTaskInfo> getLcpActiTasks(PcClientTaskInfo taskInfo);

    /**
     * Same criteria as getLcpActiTasks, but each row comes back as a String-keyed map.
     */
    List<Map<String, Object>> getLcpActiTaskMap(PcClientTaskInfo taskInfo);

    /**
     * 获取待办任务,该任务是定制代办，尤其是uc未提供接口的部分形成的代办
     * @param taskInfo
     * @return
     */
    List<PcClientTaskInfo> getLocalWflTasks(PcClientTaskInfo taskInfo);

    /**
     * Map-shaped counterpart of getLocalWflTasks with the same criteria.
     */
    List<Map<String, Object>> getLocalWflTaskMap(PcClientTaskInfo taskInfo);
}
