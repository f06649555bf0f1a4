/*
 * Holds an event type code plus whatever extra values were passed with it, with a readable
 * toString.
 */
package com.meizu.comm.core;

import java.util.Arrays;

public class AdEvent {

    public int type;
    public Object[] extras;

    /**
     * With no extras the varargs array is empty. An explicit null stores null, which toString
     * prints as "null".
     */
    public AdEvent(int type, Object... extras) {
        this.type = type;
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public Object[] getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "AdEvent{" +
                "type=" + type +
                ", extras=" + Arrays.toString(extras) +
                '}';
    }
}
