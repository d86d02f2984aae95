/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an {@link IMessageConsumer} bean as the consumer of the Redis queue {@link #queue()}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface QueueMonitor {

    String queue();
}
