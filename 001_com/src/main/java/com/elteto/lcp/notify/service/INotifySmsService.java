/*
 * SMS contract: send text to a phone number, query by job id, or send asynchronously.
 */
package com.elteto.lcp.notify.service;

/**
 * @Description: SMS短信发送
 */
public interface INotifySmsService {

    String sendMessage(String phoneNumber, String message);

    String getSmsInfo(String jobId);

    void sendMessageAsync(String phoneNumber, String message);
}
