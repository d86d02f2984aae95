package com.elteto.lcp.notify.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 消息提醒功能：记录表Mapper
 * </p>
 *
 */
public interface NotifyMessageRecordMapper extends ExtensionMapper<NotifyMessageRecord> {

    /**
     * 未删除
     */
    List<NotifyMessageRecord> selectAllRecord(NotifyMessageRecord messageRecord);

    /**
     * 原始消息内容、标题等信息
     */
    NotifyMessageRecord selectRecordById(long id);

    /**
     * 所有消息
     */
    List<NotifyMessageRecord> selectRecordsByEmp(@Param("employeeCode") String employeeCode,
                                                 @Param("targetType") String targetType);


    /**
     * 标记已读
     */
    void updateRecordById(@Param("id") long id, @Param("employeeCode") String employeeCode);

    /**
     * 标记所有消息为已读
     */
    void updateRecordByTargetType(@Param("employeeCode") String employeeCode, @Param("targetType") String targetType);


    /**
     * 未读条数
     */
    int unreadMessageCount(@Param("employeeCode") String employeeCode, @Param("targetType") String targetType);


}
