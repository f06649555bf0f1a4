package com.ralnoren.h5game;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ralnoren.game.lucky.thief.mz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class SmokeTest {
    @Test
    public void inflates() {
        Application app = RuntimeEnvironment.getApplication();
        View v = LayoutInflater.from(app).inflate(R.layout.activity_main, null);
        assertNotNull(v.findViewById(R.id.game_web));
    }
}
