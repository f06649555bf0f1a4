/*
 * Builds colon-separated identity keys of the form platform:appKey:thirdBlockId, trimming the
 * appKey and block id and putting "-" in place of either one when it is empty.
 */
package com.meizu.comm.core;

import com.meizu.comm.core.AdConfig.AdIdentity;

public final class AdKeyUtil {

    /**
     * Returns an empty string when the platform name is empty, so no key is made without a
     * platform. For example, platform "P", appKey " k " and block id " b " give "P:k:b".
     */
    public static String buildAdKey(AdIdentity info) {
        String platform = info.getPlatformName();
        String appKey = info.getAppKey();
        String thirdBlockId = info.getThirdBlockId();
        //添加默认字符"-"以替代空字段
        if (!StringUtils.isEmpty(platform)) {
            appKey = StringUtils.isEmpty(appKey) ? "-" : appKey.trim();
            thirdBlockId = StringUtils.isEmpty(thirdBlockId) ? "-" : thirdBlockId.trim();
            return platform + ":" + appKey + ":" + thirdBlockId;
        }
        return "";
    }

    /**
     * Unlike buildAdKey, a null platform becomes an empty first segment instead of an empty
     * result, so this method always returns three colon-separated segments.
     */
    public static String buildKey(String platform, String appKey, String thirdBlockId) {
        platform = (platform == null) ? "" : platform;
        appKey = (StringUtils.isEmpty(appKey)) ? "-" : appKey.trim();
        thirdBlockId = (StringUtils.isEmpty(thirdBlockId)) ? "-" : thirdBlockId.trim();
        return platform + ":" + appKey + ":" + thirdBlockId;
    }

}
