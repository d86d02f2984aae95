/*
 * Declares the one callback through which implementers receive a Message.
 */
package com.bralatec.plugins.exchange.modes.message.base;

import com.bralatec.common.Message;

public interface MessageListener {
    /**
     * 消息异步返回
     */
    void callback(Message message);
}
