/*
 * Dispatches messages to a listener held only through a weak reference, so queued messages do not
 * keep the listener alive.
 */
package com.meizu.comm.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {
    public WeakReference<MessageListener> listenerRef;

    public WeakMessageHandler(Looper looper, MessageListener listener) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // After the listener is collected, and for any null message, messages are dropped without
        // error.
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            if (msg != null) {
                listener.onMessage(msg);
            }
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
