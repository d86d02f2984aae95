/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a consumer bean of a Redis queue (borrowed minimal version).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QueueMonitor {

    String queue();
}
