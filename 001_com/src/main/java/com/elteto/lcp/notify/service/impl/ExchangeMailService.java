/*
 * Sends HTML mail through Exchange Web Services with the EWS Java API. The constructor turns a
 * host name into the EWS endpoint URL and at once builds an ExchangeService bound to the given
 * credentials, so the object is ready to send when constructed. Each sendMail call builds one
 * EmailMessage on that shared service with subject, HTML body, To and optional Cc recipients and
 * attachments, then sends it. The instance owns the ExchangeService and releases it in close().
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.notify.vo.MyFileAttachments;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.EnumSet;
import java.util.List;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.misc.TraceFlags;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.misc.EwsTraceListener;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExchangeMailService implements Closeable {
    public static final Logger logger = LoggerFactory.getLogger(ExchangeMailService.class);

    /**
     * 用户名/Domain
     */
    private String username;

    private String password;

    /**
     * Full EWS endpoint URL, derived from the host in the constructor rather than given directly.
     */
    private String ewsApiUrl;

    private String host;

    /**
     * Assigned before the URL is parsed, so after a URISyntaxException in the constructor it
     * exists with credentials but without an endpoint URL.
     */
    private ExchangeService service;

    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A URISyntaxException from building the service is logged, not thrown, so the caller gets an
     * object even when the URL is malformed.
     */
    public ExchangeMailService(String username, String password, String host) {
        this.username = username;
        this.password = password;
        // With a null or empty host, ewsApiUrl takes that same null or empty value instead of a
        // built URL.
        if (StringUtils.isNotEmpty(host)) {
            ewsApiUrl = StrUtil.format("https://{}/ews/Exchange.asmx", host);
        } else {
            this.ewsApiUrl = host;
        }
        try {
            initExchangeService();
        } catch (URISyntaxException e) {
            logger.error("初始化exchangeMailSender失败", e);
        }
    }

    /**
     * Binds the service to the Exchange 2010 SP2 schema, the web credentials and the endpoint, and
     * turns on tracing of EWS request messages through the default trace listener.
     */
    private void initExchangeService() throws URISyntaxException {
        service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
        ExchangeCredentials credentials = new WebCredentials(username, password);
        service.setCredentials(credentials);
        service.setUrl(new URI(ewsApiUrl));
        service.setTraceListener(new EwsTraceListener());
        service.setTraceEnabled(true);
        service.setTraceFlags(EnumSet.of(TraceFlags.EwsRequest));
    }

    /**
     * 发送邮件接口
     *
     * @param subject       主题
     * @param toRecipients  收件人
     * @param ccRecipients  抄送收件人
     * @param bodyHtmlText  邮件正文
     * @throws Exception    异常
     */
    public void sendMail(String subject, List<String> toRecipients, List<String> ccRecipients, String bodyHtmlText) throws Exception {
        // Passes a null attachment list, which the full overload treats as no attachments.
        sendMail(subject, toRecipients, ccRecipients, bodyHtmlText, null);
    }

    /**
     * 带附件的发送邮件接口
     *
     * @param subject       主题
     * @param toRecipients  收件人
     * @param ccRecipients  抄送收件人
     * @param bodyHtmlText  邮件正文
     * @param files         附件
     * @throws Exception    异常
     */
    public void sendMail(String subject, List<String> toRecipients, List<String> ccRecipients, String bodyHtmlText, List<MyFileAttachments> files) throws Exception {
        // The message is bound to the shared service, which supplies the credentials and endpoint
        // used by send.
        EmailMessage msg = new EmailMessage(service);
        //设置邮件主题
        msg.setSubject(subject);
        //设置邮件消息体
        MessageBody body = MessageBody.getMessageBodyFromText(bodyHtmlText);
        // Marks the body as HTML so the markup is rendered rather than shown as plain text.
        body.setBodyType(BodyType.HTML);
        msg.setBody(body);
        //设置收件人
        for (String s : toRecipients) {
            // toRecipients must not be null; each entry is added as given, without trimming.
            msg.getToRecipients().add(s);
        }
        //添加抄送收件人
        if(ccRecipients != null && !ccRecipients.isEmpty()){
            for (String s : ccRecipients) {
                msg.getCcRecipients().add(s);
            }
        }
        // Each attachment is added under its file name with its content; a null or empty list adds
        // none.
        if(files != null && files.size() > 0) {
            for (MyFileAttachments file : files) {
                msg.getAttachments().addFileAttachment(file.getFileName(),file.getContent());
            }
        }
        // Any EWS failure while sending propagates to the caller as an exception.
        msg.send();
    }

    public String getUsername() {
        return username;
    }

    /**
     * These setters do not re-run initExchangeService, so the existing service keeps the username,
     * password and URL it was built with.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEwsApiUrl() {
        return ewsApiUrl;
    }

    public void setEwsApiUrl(String ewsApiUrl) {
        this.ewsApiUrl = ewsApiUrl;
    }

    public ExchangeService getService() {
        return service;
    }

    public void setService(ExchangeService service) {
        this.service = service;
    }

    @Override
    public void close() throws IOException {
        // Releases the owned ExchangeService; sending through this object after close is not
        // expected.
        service.close();
    }
}
