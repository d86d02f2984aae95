/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache;

/**
 * A named cache of values by key.
 */
public interface Cache<T> {

    String getName();

    T getValue(String key);

    void setValue(String key, T value);

    void remove(String key);
}
