/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message;

/** A consumer of a Redis queue message of type T (pattern: the queue it came from). */
public interface IMessageConsumer<T> {

    void onMessage(T message, String pattern);
}
