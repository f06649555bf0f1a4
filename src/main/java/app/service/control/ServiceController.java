/*
 * Connects the main activity and the core service through one private broadcast action. Static
 * senders, used by the service side, put an integer command and an optional string into an intent
 * limited to this app's package. The receiver side is bound to one activity: it starts the
 * service, and onReceive passes each command to a matching activity method. register must be
 * called before broadcasts can arrive, and each register should be paired with one unregister,
 * because unregistering a receiver that was never registered throws IllegalArgumentException.
 */
package app.service.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralnoren.h5game.MainActivity;
import com.ralnoren.h5game.service.CoreService;

public class ServiceController extends BroadcastReceiver {

    public MainActivity activity;

    public Intent serviceIntent;

    public ServiceController(MainActivity activity) {
        this.activity = activity;

        // The same explicit intent is reused for each call to startCoreService.
        this.serviceIntent = new Intent(activity, CoreService.class);
    }

    public void startCoreService() {
        activity.startService(serviceIntent);
    }

    public static void sendStopCommand(Context context) {
        // Command values: 1 carries the host address, 2 an error message, and 4 signals a stop
        // with no message.
        sendCommand(context, 4);
    }

    public static void sendCommand(Context context, int cmd) {
        sendCommand(context, cmd, null);
    }

    public static void sendCommand(Context context, int cmd, String message) {
        Intent intent = new Intent("com.example.andserver.receiver");
        // Setting the package restricts delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("CMD_KEY", cmd);
        intent.putExtra("MESSAGE_KEY", message);

        context.sendBroadcast(intent);
    }

    public static void sendErrorCommand(Context context, String message) {
        sendCommand(context, 2, message);
    }

    public static void sendHostCommand(Context context, String host) {
        sendCommand(context, 1, host);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.andserver.receiver".equals(action)) {

            // A missing CMD_KEY reads as 0, which matches no case, so the broadcast is ignored.
            int cmd = intent.getIntExtra("CMD_KEY", 0);
            switch (cmd) {
                case 4: {
                    activity.onServerStopped();
                    break;
                }
                case 1: {
                    // The host string is the server's bound address sent by the service's started
                    // callback.
                    String message = intent.getStringExtra("MESSAGE_KEY");
                    activity.loadHost(message);
                    break;
                }
                case 2: {
                    String message = intent.getStringExtra("MESSAGE_KEY");
                    activity.logServerError(message);
                    break;
                }
            }
        }
    }

    public void register() {
        IntentFilter filter = new IntentFilter("com.example.andserver.receiver");
        // From API 33 the receiver is registered as not exported; on older versions any sender
        // must hold this package's SERVICE_CONTROL permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(this, filter, activity.getPackageName() + ".permission.SERVICE_CONTROL", null);
        }
    }

    public void unregister() {
        activity.unregisterReceiver(this);
    }

}
