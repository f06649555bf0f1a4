package app.h5game.callback.util;

import java.net.InetAddress;

public final class DeviceUtils {

    /** The address the local web server binds to and the WebView loads the game from. */
    public static InetAddress getServerAddress() {
        // A loopback address is reachable only from this device itself.
        return InetAddress.getLoopbackAddress();
    }
}
