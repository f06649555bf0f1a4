package com.meizu.comm.core;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 跟踪一组子任务的完成进度，按 key 判等
 */
public class ProgressTracker<T> {
    public String key;
    public T value;

    public Runnable completionCallback; // 完成回调
    /**
     * Counts calls to markStarted and is not touched by reset.
     */
    public volatile int started;        // 已开始的数量
    public volatile int expected;       // 预期的总数量
    public volatile int finished;       // 已完成的数量：一个结果返回，就+1
    public final ConcurrentHashMap<String, String> results; // 各项的结果

    // 构造方法
    public ProgressTracker(String key, T value) {
        this.key = key;
        this.value = value;
        results = new ConcurrentHashMap();
    }

    // 已开始数量 +1
    public synchronized void markStarted() {
        started++;
    }

    // 重新设置 expected，清零 finished 并清空结果
    public synchronized void reset(int expected) {
        this.expected = expected;
        this.finished = 0;
        this.results.clear();
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void addResult(String code, String report) {
        // A repeated code overwrites the earlier report but still counts, so finished can pass the
        // number of distinct results.
        this.results.put(code, report);

        // Only the count is locked; it is raised after the put, so isComplete is never true
        // before the last result is stored.
        synchronized (this) {
            finished += 1;
        }
    }

    public boolean isComplete() {
        // Exact equality: if finished overshoots expected this stays false; with expected 0 and
        // nothing added it is true.
        return finished == expected;
    }

    public String describeResults() {
        return results.values().toString();
    }

    // 按 key 判等
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ProgressTracker.class != o.getClass()) return false;
        ProgressTracker<?> tracker = (ProgressTracker<?>) o;
        // Equality and hash depend only on key, so trackers with different values collide in sets
        // and maps; key must not be null.
        return key.equals(tracker.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
