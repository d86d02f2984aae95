/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache.impl;

import java.util.List;

/**
 * A cache whose rows are read as one group; the rows are the same for every locale.
 */
public class HashStringRedisCacheGroup<T> extends HashStringRedisCache<T> {

    public List<T> getGroupAll(String locale) {
        List<T> all = getAll();
        if (all.isEmpty()) {
            initLoad();
            all = getAll();
        }
        return all;
    }
}
