package app.h5game.callback;

import com.ralnoren.h5game.MainActivity;

public class GameLevelEndTask implements Runnable {
    public final MainActivity.JsBridge outer;

    public GameLevelEndTask(MainActivity.JsBridge outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    }
}
