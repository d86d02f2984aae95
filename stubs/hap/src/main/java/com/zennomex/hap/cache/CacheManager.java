/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds the cache beans by their name.
 */
@Component
public class CacheManager {

    @Autowired
    private List<Cache<?>> caches;

    @SuppressWarnings("unchecked")
    public <T> Cache<T> getCache(String name) {
        for (Cache<?> cache : caches) {
            if (name.equals(cache.getName())) {
                return (Cache<T>) cache;
            }
        }
        return null;
    }
}
