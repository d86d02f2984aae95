/*
 * Models a KMS key reply: a numeric Code, Message and DisplayMsg texts, and a nested Content that
 * holds AwsKey and AwsKeyId. Every field is private and reached through a getter and setter pair,
 * so a bean-style JSON binder can fill it by property name.
 */
package com.bralatec.plugins.exchange.modes;

public class KmsInfo {


    private int Code;
    private ContentBean Content;
    private String Message;
    private String DisplayMsg;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public ContentBean getContent() {
        return Content;
    }

    public void setContent(ContentBean Content) {
        this.Content = Content;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getDisplayMsg() {
        return DisplayMsg;
    }

    public void setDisplayMsg(String DisplayMsg) {
        this.DisplayMsg = DisplayMsg;
    }

    /**
     * Static nested, so it can be created without an enclosing KmsInfo instance, which a
     * deserializer needs.
     */
    public static class ContentBean {
        private String AwsKey;
        private String AwsKeyId;

        public String getAwsKey() {
            return AwsKey;
        }

        public void setAwsKey(String AwsKey) {
            this.AwsKey = AwsKey;
        }

        public String getAwsKeyId() {
            return AwsKeyId;
        }

        public void setAwsKeyId(String AwsKeyId) {
            this.AwsKeyId = AwsKeyId;
        }
    }
}
