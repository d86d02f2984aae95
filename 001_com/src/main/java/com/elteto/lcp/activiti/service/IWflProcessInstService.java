package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflProcessInst;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description：流程实例Service
 *
 */

public interface IWflProcessInstService extends IExtensionBaseService<WflProcessInst>, ProxySelf<IWflProcessInstService> {


    /**
     * Inserts a process instance record and returns the saved entity; unlike the update method,
     * this one declares no checked exception.
     */
    WflProcessInst createProcessInst(IRequest request, WflProcessInst wflProcessInst);
    /**
     * 修改processInst实例表
     * @param requestCtx 请求上下文
     * @param processInst processInst实例对象
     */
    void updateProcessInst(IRequest requestCtx, WflProcessInst processInst) throws Exception;

    /**
     * 校验是否可以复制当前流程
     * @param procInstId 工作流实例ID
     * @param token 当前用户tokenID
     */
    WflProcessInst checkProcessInst(String procInstId, String token) throws Exception;

    /**
     * 查询申请的流程实例
     * @param processInst 流程实例
     *
     */
    List<WflProcessInst> selectApplyProcessList(HttpServletRequest httpServletRequest, IRequest request, WflProcessInst processInst, int pageCurrentIndex, int pageSize) throws Exception;

    /**
     * 查询参与的流程实例
     * @param processInst 流程实例
     *
     */
    List<WflProcessInst> selectParticipateProcessList(HttpServletRequest httpServletRequest, IRequest request, WflProcessInst processInst, int pageCurrentIndex, int pageSize) throws Exception;

    /**
     * 将map赋值岗位名称
     * @param requests 请求对象
     * @param posInfoMap 存储岗位信息的map
     * @param procId 流程模型ID
     */
    Map<String, String> getUnitPosName(Map<String, IExtensionRequest> requests, Map<String, String> posInfoMap, String procId);

    /**
     * 查询启动过的所有流程
     */
    List<WflProcessInst> selectAllProcessName();

    /**
     * 获取adapterUrl
     * @param mobile 是否为手机端
     * @param url 应用内url
     * @return adapterUrl
     */
    String getAdapterUrl(boolean mobile, String url);
}
