/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message;

/**
 * Consumer of a Redis queue (borrowed minimal version).
 */
public interface IMessageConsumer<T> {

    void onMessage(T message, String queue);
}
