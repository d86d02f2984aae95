/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message;

/**
 * Takes the messages of a Redis queue (see {@link QueueMonitor}); T is the type each JSON message is read as.
 */
public interface IMessageConsumer<T> {

    void onMessage(T message, String queue);
}
