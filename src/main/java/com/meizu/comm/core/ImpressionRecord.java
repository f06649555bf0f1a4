package com.meizu.comm.core;

/**
 * One day's count of a key in ImpressionRecords.
 */
public class ImpressionRecord {
    private final int count;

    /**
     * Always positive when made by ImpressionRecords; a zero count yields no record.
     */
    public ImpressionRecord(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
