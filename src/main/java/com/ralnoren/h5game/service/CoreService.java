/*
 * Runs an embedded HTTP server on port 8080 at the address from a device utility. The server is
 * built once in onCreate with a 10 second timeout and a callback listener. Each start command
 * either starts the server or, if it is already running, sends its host address through the
 * service controller. Destroying the service shuts the server down.
 */
package com.ralnoren.h5game.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.service.control.CoreServiceCallback;
import app.service.control.ServiceController;
import app.h5game.callback.util.DeviceUtils;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.util.concurrent.TimeUnit;

public class CoreService extends Service {

    public Server webServer;

    @Override
    public void onCreate() {
        Server.Builder builder = AndServer.webServer(this);
        builder.inetAddress(DeviceUtils.getServerAddress());
        builder.port(8080);
        builder.timeout(10, TimeUnit.SECONDS);
        builder.listener(new CoreServiceCallback(this));
        webServer = builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startServer();
        // START_STICKY asks the system to recreate the service after it is killed, which rebuilds
        // the server in onCreate and starts it again here.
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

    public final void startServer() {
        if (webServer.isRunning()) {
            // A running server gets no startup call, so its address is sent again instead, and a
            // repeated start command still delivers the host.
            ServiceController.sendHostCommand(this, webServer.getInetAddress().getHostAddress());
        } else {
            webServer.startup();
        }
    }


    public final void stopServer() {
        webServer.shutdown();
    }
}
