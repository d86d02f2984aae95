/*
 * MyBatis mapper for WflProcessInst that adds participated and applied process lists, each
 * filtered by a WflProcessInst, plus a list of process names.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflProcessInst;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface WflProcessInstMapper extends ExtensionMapper<WflProcessInst> {

    List<WflProcessInst> selectParticipateProcessList(WflProcessInst processInst);

    List<WflProcessInst> selectApplyProcessList(WflProcessInst processInst);

    /**
     * Takes no filter argument.
     */
    List<WflProcessInst> selectAllProcessName();

}
