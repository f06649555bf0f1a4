package com.ralnoren.h5game.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.service.control.CoreServiceCallback;
import app.service.control.ServiceController;
import app.h5game.callback.util.DeviceUtils;
import app.webserver.core.ServerFactory;
import app.webserver.core.WebServer;

import java.util.concurrent.TimeUnit;

public class CoreService extends Service {

    public WebServer webServer;

    @Override
    public void onCreate() {
        WebServer.ServerBuilder builder = ServerFactory.newBuilder(this);
        builder.setResolver(DeviceUtils.getDefault());
        builder.setPort(8080);
        builder.setTimeout(10, TimeUnit.SECONDS);
        builder.setCallback(new CoreServiceCallback(this));
        webServer = builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.toggleServer();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        this.stopServer();
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void toggleServer() {
        if (webServer.isRunning()) {
            ServiceController.sendTextCommand(this, webServer.getLocalAddress().getHostAddress());
        } else {
            webServer.start();
        }
    }


    public final void stopServer() {
        webServer.stop();
    }
}
