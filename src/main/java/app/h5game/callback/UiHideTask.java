/*
 * Runnable posted by SystemUiListener that calls the activity's setupFullscreen again through the
 * listener's activity reference.
 */
package app.h5game.callback;

public class UiHideTask implements Runnable {
    public final SystemUiListener listener;

    public UiHideTask(SystemUiListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.setupFullscreen();
    }
}
