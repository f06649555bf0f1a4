/*
 * Runs the access check as a foreground IntentService. onCreate posts a notification so the
 * service can run in the foreground, and onHandleIntent does the work on the service's worker
 * thread. The handler stores the application context and logs a header with the SDK and app
 * identity. It then starts DebugReporter.runAccessCheck and polls DebugReporter.checkFinished once
 * a second, so the intent is not finished before the check is.
 */
package com.meizu.comm.debug;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meizu.ads.AdSDK;

public class CheckerService extends IntentService {
    public CheckerService() {
        super("#ImportCheckerService");
    }

    private String formatLine(String line){
        return String.format("* %s\n", line);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 前台service
        //获取NotificationManager实例
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "com.meizu.ads.debug.N1";
        // Without a NotificationManager the service is never put in the foreground. On Android 8.0
        // and later the channel must exist first, because the builder only names its id.
        if (notificationManager != null) {
            //适配android8.0 通知处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "MZAdsDebugger";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            //构建前台服务所需的测试通知
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("这是测试通知标题")
                    .setContentText("这是测试通知内容")
                    .setWhen(System.currentTimeMillis())
                    .build();
            final int kForegroundServiceId = 1;
            // startForeground needs a non-zero id; 1 is used here.
            startForeground(kForegroundServiceId, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logDebug("检查服务已停止...");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        DebugLog.logInfo( "Current thread name : " + Thread.currentThread());
        // This must run before the check, so that checkers reading MZAdsDebugger.getAppContext
        // find a context.
        MZAdsDebugger.initialize(this);

        //检查开始
        final StringBuilder message = new StringBuilder();
        message.append("\n").append("******************************************************************")
                .append("\n");
        message.append(formatLine("广告SDK版本：" + AdSDK.getSdkVersion()));
        message.append(formatLine("应用包名：" + getPackageName()));

        // If the package lookup fails, the name, version and signature lines are left out and the
        // header is still logged.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            message.append(formatLine("应用名称：" + pi.applicationInfo.loadLabel(pm)));
            message.append(formatLine("应用版本名：" + pi.versionName));
            message.append(formatLine("应用版本号：" + pi.versionCode));
            message.append(formatLine("签名指纹-SHA1：" + PackageUtils.getSignatureSha1(getApplicationContext())));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        message.append("******************************************************************");
        DebugLog.logError(message.toString());

        // An IntentService stops itself once onHandleIntent returns, so the loop below holds this
        // thread until the reporter sets checkFinished. An interrupt is only printed, and polling
        // goes on.
        DebugReporter.runAccessCheck();

        //阻塞等待检查完成
        while (!DebugReporter.checkFinished) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
