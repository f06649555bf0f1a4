/*
 * Runnable that the JavaScript bridge can post; when run, it reaches the activity through the
 * bridge and asks it to show a reward video.
 */
package app.h5game.callback;

import com.ralnoren.h5game.MainActivity;

public class ShowAdWithDataTask implements Runnable {
    public final MainActivity.JsBridge owner;

    public ShowAdWithDataTask(MainActivity.JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showRewardVideo();
    }
}
