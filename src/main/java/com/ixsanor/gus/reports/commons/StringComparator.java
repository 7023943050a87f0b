package com.ixsanor.gus.reports.commons;

import java.util.Comparator;

/**
 * Compares two strings in their natural (character code) order.
 */
public class StringComparator implements Comparator {

    /**
     * Both arguments must be strings. Order is by UTF-16 code unit, so "Z" sorts before "a".
     */
    public int compare(Object o1, Object o2) {
        return ((String)o1).compareTo((String)o2);
    }
}
