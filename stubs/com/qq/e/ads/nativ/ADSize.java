// Stand-in for the GDT ad SDK.
package com.qq.e.ads.nativ;

/**
 * The accepted size of an express ad: -1 is the full width and -2 an automatic height. The
 * placeholder takes the size its container gives it, so the values are not kept.
 */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
