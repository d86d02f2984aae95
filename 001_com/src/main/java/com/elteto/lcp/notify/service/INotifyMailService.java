/*
 * Mail contract for HTML mail with comma-separated To and Cc addresses. It sends synchronously
 * with a success flag, immediately by route, or asynchronously.
 */
package com.elteto.lcp.notify.service;

/**
 * @Description 邮件发送接口，配置项为 mail
 */
public interface INotifyMailService {

    boolean sendHtmlEmail(String toAddress, String ccAddress, String subject, String content);

    void sendHtmlEmailAsync(String toAddress, String ccAddress, String subject, String content);

    /**
     * 即时邮件发送
     *
     * @return 是否发送成功
     */
    Boolean sendHtmlEmailImmed(String toAddress, String ccAddress, String subject, String context);
}
