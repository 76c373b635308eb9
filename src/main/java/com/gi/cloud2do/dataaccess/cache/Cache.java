package com.gi.cloud2do.dataaccess.cache;

import java.io.Serializable;

/**
 * Simple cache interface for writing in and reading from cache.
 *
 * @param <T> the type of the cached objects.
 */
public interface Cache<T extends Serializable> {

    /**
     * Put an object in cache.
     */
    boolean put(String key, T obj);

    /**
     * Read an object from cache.
     *
     * @return an object from cache, <code>null</code> if object does not exist.
     */
    T get(String key);

    /**
     * Remove an object from cache
     */
    void remove(String key);

    /**
     * Remove all object from cache.
     */
    void removeAll();

}
