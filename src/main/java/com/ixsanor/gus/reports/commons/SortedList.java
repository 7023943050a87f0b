package com.ixsanor.gus.reports.commons;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * List kept in ascending order of its comparator; an item equal to ones already held is kept too,
 * after them.
 */
public class SortedList {

    private Comparator comparator;
    private ArrayList items = new ArrayList();

    public SortedList(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Walks back from the end past every item greater than the new one, so equal items keep
     * insertion order. Adding 2 to [1, 2, 3] gives [1, 2, 2(new), 3].
     */
    public void add(Object item) {
        int i = items.size();
        while (i > 0 && comparator.compare(items.get(i - 1), item) > 0) {
            i--;
        }
        items.add(i, item);
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }
}
