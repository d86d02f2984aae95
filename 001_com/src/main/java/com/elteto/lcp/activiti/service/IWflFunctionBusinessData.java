/*
 * Declares a paged lookup of FunctionBusinessData, filtered by an example object under an
 * IExtensionRequest context.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.FunctionBusinessData;
import com.elteto.lcp.common.core.IExtensionRequest;

import java.util.List;

public interface IWflFunctionBusinessData {

    /**
     *  根据功能获取当前功能业务数据
     * @return 业务数据集合
     */
    List<FunctionBusinessData> getList(IExtensionRequest requestContext, FunctionBusinessData functionBusinessData, int page, int pageSize);
}
