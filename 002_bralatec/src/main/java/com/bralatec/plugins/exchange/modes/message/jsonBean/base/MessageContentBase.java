/*
 * Empty common type for message content; MessageBase stores its Content as this type.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean.base;

public class MessageContentBase {
}
