/*
 * AndServer listener for the core service that turns server lifecycle events into broadcasts
 * through ServiceController, so the activity learns the host address, stop events and errors.
 */
package app.service.control;

import com.yanzhenjie.andserver.Server;

import com.ralnoren.h5game.service.CoreService;

import java.net.InetAddress;

public class CoreServiceCallback implements Server.ServerListener {

    public final CoreService service;

    public CoreServiceCallback(CoreService service) {
        this.service = service;
    }

    @Override
    public void onStarted() {
        // The address is read from the service's webServer, so that field must be assigned before
        // the server reports it has started.
        InetAddress address = service.webServer.getInetAddress();

        String host = address.getHostAddress();
        ServiceController.sendHostCommand(service, host);
    }

    @Override
    public void onStopped() {
        ServiceController.sendStopCommand(service);
    }

    @Override
    public void onException(Exception e) {
        // The exception message may be null, in which case the broadcast carries a null message
        // extra.
        ServiceController.sendErrorCommand(service, e.getMessage());
    }

}
