/*
 * Gives one null-and-empty test for any collection, so callers need no separate null guard.
 */
package com.drarorix.business.utils;

import java.util.Collection;

public class BusCollectionUtils {

    /**
     * True for a collection with at least one element.
     */
    public static boolean isValid(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
