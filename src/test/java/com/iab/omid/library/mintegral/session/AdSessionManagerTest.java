/*
 * Checks under Robolectric that a change in the music stream volume reaches the session manager
 * and every registered session. Two sessions are added to the shared registry, and the manager is
 * attached and started. The volume is then changed and the settings observers are notified.
 * Finally the main looper is run so that the change is handled before the asserts.
 */
package com.iab.omid.library.mintegral.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.iab.omid.library.mintegral.adsession.InternalAdSession;
import com.iab.omid.library.mintegral.publisher.AdSessionStatePublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSessionManagerTest {

    @Test
    public void musicVolumeChangeReachesEverySession() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting from zero makes sure the later value is a real change that the manager has to
        // pick up.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        InternalAdSession first = new InternalAdSession(new AdSessionStatePublisher());
        InternalAdSession second = new InternalAdSession(new AdSessionStatePublisher());
        SessionRegistry.getInstance().getSessions().add(first);
        SessionRegistry.getInstance().getSessions().add(second);

        AdSessionManager manager = AdSessionManager.getInstance();
        manager.attach(context);
        manager.start();

        // The system writes the new volume to its settings, which notifies their observers.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        // Running the queued main-thread work lets any posted observer callback finish before the
        // values are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The division is done in integers first. With a maximum of 15, for example, the level set
        // is 7 and the expected ratio is 7/15.
        float expected = (float) (max / 2) / max;
        assertEquals(expected, manager.getVolume(), 0f);
        assertEquals(expected, first.getAdSessionStatePublisher().deviceVolume, 0f);
        assertEquals(expected, second.getAdSessionStatePublisher().deviceVolume, 0f);
    }
}
