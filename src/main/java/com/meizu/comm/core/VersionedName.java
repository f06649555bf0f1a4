/*
 * Splits a name into its leading letters, underscores and hyphens and an optional trailing integer
 * version.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionedName {

    public String name;
    public int version;

    public VersionedName(String name) {
        if (!TextUtils.isEmpty(name)) {
            int version = 0;
            // For example, "banner12" gives name "banner" and version 12, and "splash" gives
            // version 0. A name that doesn't match, such as "a1b" or "123", is kept whole with
            // version 0. A null or empty name leaves name null and version 0, and digits beyond
            // int range make Integer.valueOf throw NumberFormatException.
            Matcher matcher = Pattern.compile("^([_\\-a-zA-Z]+)([\\d]*)$").matcher(name);
            if (matcher.find()) {
                name = matcher.group(1);
                String digits = matcher.group(2);
                if (!digits.isEmpty()) {
                    version = Integer.valueOf(digits);
                }
            }
            this.name = name;
            this.version = version;
        }
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
