// Stand-in for the Baidu ad SDK.
package com.baidu.mobads;

public enum AdSize {
    Banner
}
