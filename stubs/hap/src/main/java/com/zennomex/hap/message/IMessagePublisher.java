/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message;

/**
 * Publishes messages on Redis: {@link #message} onto a queue (a Redis list, read by one consumer),
 * {@link #publish} onto a topic (Redis pub/sub).
 */
public interface IMessagePublisher {

    void message(String queue, Object message);

    void publish(String topic, Object message);
}
