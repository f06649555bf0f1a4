package app.service.control;

import b.f.a.l;

import com.ralnoren.h5game.service.CoreService;

import java.net.InetAddress;

public class CoreServiceCallback implements l.c_2 {

    public final CoreService service;

    public CoreServiceCallback(CoreService service) {
        this.service = service;
    }

    @Override
    public void a() {
        InetAddress address = CoreService.getWebServer(service).a();

        String txt = address.getHostAddress();
        ServiceController.sendTextCommand(service, txt);
    }

    @Override
    public void b() {
        ServiceController.sendStopCommand(service);
    }

    @Override
    public void onException(Exception e) {
        ServiceController.sendMessageCommand(service, e.getMessage());
    }

}
