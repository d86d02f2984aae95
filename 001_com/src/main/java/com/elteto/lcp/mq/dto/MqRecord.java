package com.elteto.lcp.mq.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;

import java.util.Date;

/**
 * 消息收发记录
 */
@Table(name = "lcp_mq_record")
public class MqRecord extends BaseDTO {

    @Id
    private Long mqRecordId;
    private String mqType;
    private String sourceSystem;
    private String mqKey;
    private String exchange;
    private String routingKey;
    private String queue;
    private String optionType;
    private Date sendTime;
    private String serializeData;
    private String exception;
    private String exceptionReason;

    public Long getMqRecordId() {
        return mqRecordId;
    }

    public void setMqRecordId(Long mqRecordId) {
        this.mqRecordId = mqRecordId;
    }

    public String getMqType() {
        return mqType;
    }

    public void setMqType(String mqType) {
        this.mqType = mqType;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public String getMqKey() {
        return mqKey;
    }

    public void setMqKey(String mqKey) {
        this.mqKey = mqKey;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getRoutingKey() {
        return routingKey;
    }

    public void setRoutingKey(String routingKey) {
        this.routingKey = routingKey;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getSerializeData() {
        return serializeData;
    }

    public void setSerializeData(String serializeData) {
        this.serializeData = serializeData;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }
}
