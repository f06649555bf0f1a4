/*
 * Runs a one-off integration check as a background task and reports the results to Logcat. After a
 * 30-second delay it logs a summary of the app and loads the check configurations. It then logs a
 * report for each configuration, followed by the permission scan results held in
 * PermissionChecker. checkFinished becomes true only when the configurations loaded and the
 * permission results have been logged.
 */
package com.meizu.comm.debug;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meizu.ads.AdSDK;
import com.meizu.comm.debug.bean.AdResource;
import com.meizu.comm.debug.bean.CheckConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DebugReporter {

    /**
     * The flag is volatile so that threads other than the worker see it once it is set. It stays
     * false if loading the configurations fails.
     */
    public static volatile boolean checkFinished = false;

    /**
     * Formats one bullet line, so "abc" becomes "* abc\n".
     */
    public static String formatBullet(String msg) {
        return String.format("* %s\n", msg);
    }

    public static String bulletLine(String line) {
        return formatBullet(line);
    }

    /**
     * Hands the check to TaskExecutor.executeSerially and returns without waiting, so the report
     * appears later.
     */
    public static void runAccessCheck() {
        TaskExecutor.getInstance().executeSerially(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short: the stack trace is printed and the
                    // check continues.
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DebugLog.logError("启动接入检测程序 : " + Thread.currentThread());
                StringBuilder error = new StringBuilder();
                String packageName = MZAdsDebugger.getAppContext().getPackageName();
                error.append("\n").append("************************************************************").append("\n");
                error.append(bulletLine("广告SDK版本：" + AdSDK.getSdkVersion()));
                error.append(bulletLine("应用包名：" + packageName));
                // If the package lookup fails, the label, version and signature lines are left out
                // and the summary is still logged.
                try {
                    PackageInfo packageInfo = MZAdsDebugger.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
                    error.append(bulletLine("应用名称：" + packageInfo.applicationInfo.loadLabel(MZAdsDebugger.getAppContext().getPackageManager())));
                    error.append(bulletLine("应用版本名：" + packageInfo.versionName));
                    error.append(bulletLine("应用版本号：" + packageInfo.versionCode));
                    error.append(bulletLine("签名指纹-SHA1：" + PackageUtils.getSignatureSha1(MZAdsDebugger.getAppContext())));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                DebugLog.logError(error.append("************************************************************").toString());
                String tip = "";
                CheckConfigLoader loader = new CheckConfigLoader();
                // The per-configuration reports and the permission scan run only when loadConfigs
                // reports success. Otherwise only the abort message is logged.
                if (loader.loadConfigs().isPassed()) {
                    DebugLog.logError("检测配置加载完成!");
                    Map<CheckConfig, List<AdResource>> configs = loader.getResults();
                    Iterator<Map.Entry<CheckConfig, List<AdResource>>> iterator = configs.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<CheckConfig, List<AdResource>> entry = iterator.next();
                        CheckConfig config = entry.getKey();
                        List<AdResource> resources = entry.getValue();
                        String msg = new ConfigReportBuilder(config, resources).check().getProcessLog();
                        DebugLog.logInfo(msg);
                        // A configuration named exactly CoreAds gets an extra report from
                        // CoreAdsReport after its own report.
                        if (config.getName().equals("CoreAds")) {
                            DebugLog.logInfo(new CoreAdsReport().check().getProcessLog());
                        }
                    }
                    DebugLog.logError("\n************************************************************");
                    DebugLog.logError("权限扫描结果：");
                    // Entries in the first collection are listed as required and those in the
                    // second as recommended. The second section prints nothing when its collection
                    // is empty.
                    if (PermissionChecker.undetectedDangerousPermissions.size() > 0) {
                        DebugLog.logError("缺少以下必需权限：");
                        Iterator<String> it = PermissionChecker.undetectedDangerousPermissions.iterator();
                        while (it.hasNext()) {
                            String permission = it.next();
                            DebugLog.logError("    " + permission);
                        }
                    } else {
                        DebugLog.logError("必需权限接入成功：");
                    }
                    if (PermissionChecker.undetectedNormalPermissions.size() > 0) {
                        DebugLog.logError("最好提供以下权限：");
                        Iterator<String> it = PermissionChecker.undetectedNormalPermissions.iterator();
                        while (it.hasNext()) {
                            String permission = it.next();
                            DebugLog.logError("    " + permission);
                        }
                    }
                    DebugLog.logError("\n************************************************************");
                    tip = "所有接入检测任务均已完成！";
                    checkFinished = true;

                } else {
                    tip = "检测配置加载异常，检测终止！！！";
                }

                // The closing tip is logged in both branches.
                DebugLog.logError(tip);
            }
        });

    }
}
