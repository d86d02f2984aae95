/*
 * Message whose content is a SendFileMessageContent; the constructor only narrows the content type
 * and passes every value unchanged to MessageBase.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean;

import com.bralatec.plugins.exchange.modes.message.jsonBean.base.MessageBase;
import com.bralatec.plugins.exchange.modes.message.jsonBean.messageContent.SendFileMessageContent;

public class MessageSendFiles extends MessageBase {

    public MessageSendFiles(String targetUser, int msgVersion, int msgType, int targetType, SendFileMessageContent content) {
        super(targetUser, msgVersion, msgType, targetType, content);
    }
}
