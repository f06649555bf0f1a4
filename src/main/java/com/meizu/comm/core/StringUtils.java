/*
 * Tells whether a string is null or has zero length, through the platform's TextUtils.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

public final class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
