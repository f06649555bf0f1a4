package com.meizu.comm.core;

import java.util.Comparator;

/**
 * Orders platform entries by ascending priority.
 */
public class PriorityComparator implements Comparator<PlatformInfo> {
    @Override
    public int compare(PlatformInfo a, PlatformInfo b) {
        // Integer.compare cannot overflow the way subtraction can; lower values sort first.
        return Integer.compare(a.getPriority(), b.getPriority());
    }
}
