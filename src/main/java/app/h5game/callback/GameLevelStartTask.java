package app.h5game.callback;

import com.ralnoren.h5game.MainActivity;

public class GameLevelStartTask implements Runnable {
    public final MainActivity.JsBridge outer;

    public GameLevelStartTask(MainActivity.JsBridge outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    }
}
