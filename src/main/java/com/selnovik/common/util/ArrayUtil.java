package com.selnovik.common.util;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static <T> T get(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> T getLast(List<T> list) {
        // Null for a null or empty list, the same as when the last item is null.
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }
}
