/*
 * MyBatis mapper for notification templates. On top of the shared extension mapper, it adds
 * lookups by code, by a list of ids and for dropdown options.
 */
package com.elteto.lcp.notify.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.notify.dto.NotifyTemplate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 消息提醒功能：模版Mapper
 * </p>
 *
 */
public interface NotifyTemplateMapper extends ExtensionMapper<NotifyTemplate> {

    NotifyTemplate selectByCode(String code);

    List<NotifyTemplate> selectByIdList(@Param("idList") List<String> idList);

    /**
     * 获取消息模板下拉数据(用于前端选择发送)
     *
     * @return 消息模板列表
     */
    List<NotifyTemplate> selectComboData();
}
