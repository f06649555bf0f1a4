package app.h5game.callback;

import com.ralnoren.h5game.MainActivity;

public class FirstNoOpTask implements Runnable {
    public final MainActivity.JsBridge outer;

    public FirstNoOpTask(MainActivity.JsBridge outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    }
}
