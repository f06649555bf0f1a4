/*
 * Watches system settings and tells a listener the music stream volume, scaled by a normalizer,
 * but only when it differs from the last value reported. register reads and reports the current
 * volume before subscribing, so the listener always starts with a value. onChange then reads the
 * volume again on each settings change, and unregister stops the callbacks.
 */
package com.iab.omid.library.mintegral.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    public final Context context;
    public final AudioManager audioManager;
    public final VolumeNormalizer normalizer;
    public final VolumeChangeListener listener;
    public float lastVolume;

    public VolumeObserver(Handler handler, Context context, VolumeNormalizer normalizer,
                       VolumeChangeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.normalizer = normalizer;
        this.listener = listener;
    }

    private boolean hasChanged(float currentVolume) {
        // Settings changes that do not alter the volume leave the value equal, so they are
        // filtered out here.
        return currentVolume != lastVolume;
    }

    private float currentVolume() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return normalizer.normalize(currentVolume, maxVolume);
    }

    private void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    public void register() {
        lastVolume = currentVolume();

        notifyListener();

        // Passing true also delivers changes to URIs under the system settings URI, so any
        // settings change triggers onChange, which then filters by volume.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float currentVolume = currentVolume();

        if (hasChanged(currentVolume)) {
            lastVolume = currentVolume;
            notifyListener();
        }
    }

}
