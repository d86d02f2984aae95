/*
 * Lists workflow model extensions one page at a time through PageHelper and attaches a previewable
 * icon URL to each, resolved from its stored icon token by the FastDFS upload service.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.mapper.WflModelExtMapper;
import com.elteto.lcp.activiti.service.IWflModelExtService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.upload.service.IFastDfsService;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class WflModelExtServiceImpl extends ExtensionBaseServiceImpl<WflModelExt> implements IWflModelExtService {

    @Autowired
    private WflModelExtMapper modelExtMapper;

    @Autowired
    private IFastDfsService fastDfsService;

    @Override
    public List<WflModelExt> queryModels(WflModelExt dto, int page, int pageSize) {
        // startPage applies only to the next mapper query, so it must stay directly before
        // queryModels.
        PageHelper.startPage(page,pageSize);
        List<WflModelExt> modelExtList = this.modelExtMapper.queryModels(dto);
        // Each model always gets an iconPreview attribute: the URL built from the icon token, or
        // an empty string when the icon is blank.
        modelExtList.stream().forEach(e->{
           if(StrUtil.isNotBlank(e.getIcon())){
               e.setAttribute("iconPreview",fastDfsService.formatTokenToUrl(e.getIcon()));
           }else{
               e.setAttribute("iconPreview","");
           }
        });
        return modelExtList;
    }

}
