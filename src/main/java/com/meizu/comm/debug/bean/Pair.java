package com.meizu.comm.debug.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One key/value entry of a resource package config, e.g. a resource type and name, or a
 * provider class name.
 */
@Keep
public class Pair implements Serializable {
    public Object key;
    public Object value;

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
