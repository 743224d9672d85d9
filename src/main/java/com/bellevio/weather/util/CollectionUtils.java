/*
 * Null-tolerant emptiness checks for collections: null counts as empty, so callers need no
 * separate null test.
 */
package com.bellevio.weather.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
