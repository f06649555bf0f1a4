/*
 * Checks whether the app ships the FileProvider and ContextCompat classes from either the Android
 * Support library or AndroidX, and returns the verdict as a LogSource state.
 */
package com.meizu.comm.debug;

public class CoreAdsReport extends PermissionChecker{
    public static final String[] supportLibClasses = {
            "android.support.v4.content.FileProvider",
            "android.support.v4.content.ContextCompat"
    };
    public static final String[] androidxClasses = {
            "androidx.core.content.FileProvider",
            "androidx.core.content.ContextCompat"
    };

    public CoreAdsReport() {
        super();
    }

    public LogSource check() {
        LogSource result = new LogSource();
        result.setTaskName("广告核心类库必需依赖检查");
        result.appendLog("开始检测广告商（CoreAds）必需依赖资源[Android Support 或者 AndroidX]");

        // 判断支持库类是否存在
        int supportLibCount = 0;
        for (String supportClass : supportLibClasses) {
            if (ClassUtils.classExists(supportClass)) {
                supportLibCount++;
            }
        }
        // 判断AndroidX库是否存在
        int androidxCount = 0;
        for (String androidxClass : androidxClasses) {
            if (ClassUtils.classExists(androidxClass)) {
                androidxCount++;
            }
        }

        //运行环境检测结果评分
        int resultState;
        // The support library wins: both support classes give 1 even when AndroidX is also
        // present. Otherwise both AndroidX classes give 3, a risk rather than a failure, and
        // anything less gives 2, for example one support class with one AndroidX class.
        if (supportLibCount == 2) {
            resultState = 1;
            result.appendLog("Android Support库接入校验通过！");
        } else {
            if (androidxCount == 2) {
                resultState = 3;
                result.appendLog("您当前接入的支持库为AndroidX版本，请务必保证广告可以正常下载且成功调起安装界面！！！");
            } else {
                resultState = 2;
                result.appendLog("Android Support库接入校验失败！");
            }
        }

        result.setResultState(resultState);
        return result;
    }

    
}
