/*
 * Sends HTML mail by one of two routes, chosen by the mail.send.router property: the Exchange
 * service, which is also the default, or Spring's JavaMailSender with a configured from address.
 * sendHtmlEmailImmed does the choosing and is the common entry point, and the async method runs it
 * on the shared thread pool and logs a failure. Both routes split recipient strings on commas,
 * reject a blank To address, and report failure by returning false instead of throwing. Only the
 * Exchange route retries.
 */
package com.elteto.lcp.notify.service.impl;

import com.elteto.lcp.notify.service.INotifyMailService;
import com.google.common.collect.Lists;

import java.util.List;

import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class NotifyMailServiceImpl implements INotifyMailService {

    private Logger logger = LoggerFactory.getLogger(NotifyMailServiceImpl.class);

    @Autowired
    private JavaMailSender mailSender;

    /**
     * Used only by the JavaMail route; the Exchange route sets no from address on the message.
     */
    @Value("${mail.from:notice@mail.example}")
    private String mailFrom;

    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Value("${mail.send.router:exchange}")
    private String sendRouter;

    @Autowired
    private ExchangeMailService exchangeMailSender;

    @Override
    public boolean sendHtmlEmail(String toAddress, String ccAddress, String subject, String content) {
        MimeMessage message = mailSender.createMimeMessage();
        // Non-multipart helper with UTF-8 encoding, so this route sends no attachments.
        MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
        try {
            helper.setFrom(mailFrom);
            // A blank To address is raised as an exception so it takes the same failure path and
            // the method returns false.
            if (StringUtils.isBlank(toAddress)) {
                throw new Exception("收件人地址不能为空！");
            }
            // 多个收件人以逗号分隔
            helper.setTo(toAddress.split(","));
            if (StringUtils.isNotBlank(ccAddress)) {
                helper.setCc(ccAddress.split(","));
            }
            // The true flag marks the content as HTML.
            helper.setText(content, true);
            helper.setSubject(subject);
            mailSender.send(message);
            logger.debug("javaMail=========邮件发送成功！");
        } catch (Exception e) {
            // Failures are logged at debug level only and reported through the false return.
            logger.debug("javaMail=========邮件发送失败！", e);
            return false;
        }
        return true;
    }

    /**
     * Starts the Exchange send with a retry count of zero.
     */
    private boolean sendExchangeMail(String toAddress, String ccAddress, String subject, String content) {
        return sendExchangeMail(toAddress, ccAddress, subject, content, 0);
    }

    /**
     * 通过exchange协议发送邮件，失败后最多重试4次
     *
     * @param toAddress 收件人
     * @param ccAddress 抄送
     * @param subject   邮件主题
     * @param content   邮件内容
     * @param count     已重试次数
     * @return 是否发送成功
     */
    private boolean sendExchangeMail(String toAddress, String ccAddress, String subject, String content, int count) {
        try {
            // A blank To address also enters the retry path, so it waits through four 500 ms
            // pauses before returning false.
            if (StringUtils.isBlank(toAddress)) {
                throw new Exception("收件人地址不能为空！");
            }
            // Addresses are split on commas as given, so a@x,b@x gives two To recipients. A blank
            // cc stays null, which sendMail treats as no Cc.
            List<String> toAddressList = Lists.newArrayList(toAddress.split(","));
            List<String> ccAddressList = null;
            if (StringUtils.isNotBlank(ccAddress)) {
                ccAddressList = Lists.newArrayList(ccAddress.split(","));
            }
            exchangeMailSender.sendMail(subject, toAddressList, ccAddressList, content);
            logger.debug("exchangeMail=========[" + toAddress + "]邮件发送成功！");
            return true;
        } catch (Exception e) {
            logger.debug("exchangeMail=========[" + toAddress + "]邮件发送失败！", e);
            // 出错后等待片刻再重试
            if (count <= 3) {
                // If the sleep is interrupted, the interrupt flag is restored and the method falls
                // through to return false.
                try {
                    // count starts at 0 and each retry passes count+1, so failures at counts 0 to
                    // 3 each retry after a 500 ms pause. A failure at count 4 returns false,
                    // giving at most five attempts in total.
                    count++;
                    Thread.sleep(500L);
                    logger.debug("exchangeMail=========[" + toAddress + "]邮件发送失败！重试次数" + count, e);
                    return this.sendExchangeMail(toAddress, ccAddress, subject, content, count);
                } catch (Exception e1) {
                    if (e1 instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void sendHtmlEmailAsync(String toAddress, String ccAddress, String subject, String content) {
        // The result is not returned, so async callers cannot tell whether the send failed; a failure is logged as an error.
        taskExecutor.execute(() -> {
            if (!Boolean.TRUE.equals(sendHtmlEmailImmed(toAddress, ccAddress, subject, content))) {
                logger.error("asyncMail=========[" + toAddress + "]邮件发送失败！");
            }
        });
    }

    @Override
    public Boolean sendHtmlEmailImmed(String toAddress, String ccAddress, String subject, String content) {
        // Only the exact lowercase value exchange picks the Exchange route; any other value, such
        // as Exchange or smtp, uses JavaMail.
        if (StringUtils.isNotEmpty(sendRouter) && sendRouter.equals("exchange")) {
            return this.sendExchangeMail(toAddress, ccAddress, subject, content);
        } else {
            return this.sendHtmlEmail(toAddress, ccAddress, subject, content);
        }
    }
}
