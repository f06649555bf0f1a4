/*
 * Runnable holding the JavaScript bridge it was created with; its run method makes no calls.
 */
package app.h5game.callback;

import com.ralnoren.h5game.MainActivity;

public class GameLevelEndTask implements Runnable {
    public final MainActivity.JsBridge owner;

    public GameLevelEndTask(MainActivity.JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
