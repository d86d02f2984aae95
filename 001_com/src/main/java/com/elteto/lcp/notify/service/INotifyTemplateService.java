package com.elteto.lcp.notify.service;

import com.elteto.lcp.common.service.ICommonExcelService;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.notify.dto.NotifyTemplate;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * <p>
 * 消息提醒功能：模版 服务类
 * </p>
 *
 */
public interface INotifyTemplateService extends IExtensionBaseService<NotifyTemplate>, ProxySelf<INotifyTemplateService>, ICommonExcelService {

    /**
     * Looks up a single template by its code.
     */
    NotifyTemplate selectByCode(String code);

    /**
     * @param custype 客户类型
     * @return 白名单
     */
    List<String> selectWhitelistByCode(String custype);

    /**
     * @param custype 客户类型
     * @return 黑名单
     */
    List<String> selectBlacklistByCode(String custype);


    /**
     * 获取消息模板下拉数据(用于前端选择发送)
     *
     * @return 消息模板列表
     */
    List<NotifyTemplate> selectComboData();
}
