package com.elteto.lcp.notify.service;

import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * <p>
 * 消息提醒功能：记录表 服务类
 * </p>
 *
 */
public interface INotifyMessageRecordService extends IExtensionBaseService<NotifyMessageRecord>, ProxySelf<INotifyMessageRecordService> {

    /**
     * 所有消息记录
     */
    List<NotifyMessageRecord> selectAllRecord(IRequest request, NotifyMessageRecord notifyMessageRecord, int page, int pageSize);

    /**
     * Unpaged variant of the query above, returning every matching record.
     */
    List<NotifyMessageRecord> selectAllRecord(NotifyMessageRecord notifyMessageRecord);


    /**
     * 原始消息内容、标题等信息
     */
    NotifyMessageRecord selectRecordById(long id);

    /**
     * 所有消息
     */
    List<NotifyMessageRecord> selectRecordsByEmp(IRequest request, NotifyMessageRecord notifyMessageRecord, int page, int pageSize);


    /**
     * 标记已读
     */
    void updateRecordById(IRequest request, long id);

    /**
     * 标记所有消息为已读
     */
    void updateRecordByTargetType(IRequest request, String sendType);

    /**
     * 批量标记已读消息
     */
    List<NotifyMessageRecord> batchUpdateRecord(IRequest request, List<NotifyMessageRecord> records) throws CommonException;

    /**
     * 直接发送
     *
     * @param messageRecord 消息发送对象
     */
    void sendMessageDirectly(NotifyMessageRecord messageRecord, IRequest request);

    /**
     * 删除消息
     *
     * @param request       请求信息
     * @param messageRecord 消息参数对象
     * @throws CommonException 异常
     */
    void deleteMessage(IRequest request, NotifyMessageRecord messageRecord) throws CommonException;

    /**
     * 撤回消息
     *
     * @param request 请求信息
     * @param id      消息ID
     * @throws CommonException 异常
     */
    void recallMessage(IRequest request, Long id) throws CommonException;

    /**
     * Inserts only the non-null fields and returns the stored record.
     */
    NotifyMessageRecord insertSelectiveWithSubmit(IRequest request, NotifyMessageRecord messageRecord);

    /**
     * 根据消息ids撤回消息
     *
     * @param request 请求信息
     * @param ids     消息ID
     * @return 撤回消息标识
     */
    Boolean recallByIds(IExtensionRequest request, List<Long> ids);
}
