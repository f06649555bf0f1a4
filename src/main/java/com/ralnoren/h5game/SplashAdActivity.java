/*
 * Shows a splash ad at launch, then moves on to the main activity. On devices above Android 5.1 it
 * first asks for phone state and storage permissions, and initializes the ad SDK only once both
 * are granted. If either is denied, the user is sent to the app's settings page and the splash
 * closes. The SDK init callback receives this activity, which also listens for splash ad events.
 * An ad error or an ad close hands over to MainActivity.
 */
package com.ralnoren.h5game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.h5game.callback.AdConfig;
import app.h5game.callback.SplashInitCallback;

import com.ralnoren.game.lucky.thief.mz.R;
import com.meizu.ads.AdSDK;
import com.meizu.ads.splash.SplashAd;
import com.meizu.ads.splash.SplashAdListener;

import java.util.ArrayList;
import java.util.List;

public class SplashAdActivity extends Activity implements SplashAdListener {

    public static final String TAG = SplashAdActivity.class.getSimpleName();

    public ViewGroup adContainer;
    public SplashAd splashAd;
    public TextView skipButton;

    /**
     * Holds the permissions not yet granted; only requestPermissions fills it.
     */
    public List<String> pendingPermissions = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        adContainer = findViewById(R.id.container);
        skipButton = findViewById(R.id.btn_skip);

        Log.e(TAG, "brand:" + Build.BRAND);
        Log.e(TAG, "model:" + Build.MODEL);
        Log.e(TAG, "version:" + Build.VERSION.RELEASE);
        Log.e(TAG, "build-id:" + Build.ID);

        // Runtime permissions start at API 23, the first level above LOLLIPOP_MR1 (22); earlier
        // versions grant permissions at install time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions();
        } else {
            initAdSdk();
        }
    }

    public final void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // When both permissions are already granted, no dialog is shown and initialization goes
        // ahead at once.
        if (pendingPermissions.size() == 0) {
            initAdSdk();
        } else {
            String[] permissions = new String[pendingPermissions.size()];
            pendingPermissions.toArray(permissions);
            // 100 is the request code that onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    public final void initAdSdk() {
        AdSDK.init(this, AdConfig.appId, new SplashInitCallback(this));
    }

    public final boolean hasPermissions() {
        int phoneStateStatus = ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE);
        int storageStatus = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both must be granted; for example, phone state granted but storage denied returns false.
        return phoneStateStatus == PackageManager.PERMISSION_GRANTED
                && storageStatus == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // The result arrays are ignored and the permissions are checked again directly, so a
        // partial grant counts as a denial.
        if (requestCode == 100) {
            if (hasPermissions()) {
                initAdSdk();
            } else {
                // Opens this package's system settings page and finishes, so the app does not
                // continue without the permissions.
                Intent intent = new Intent(Settings
                        .ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes these keys, so they do nothing while the splash is showing.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "on resume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "on pause.");
    }

    public final void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish takes the splash off the back stack, so pressing back in the game does not return
        // to it.
        finish();
    }

    @Override
    public void onAdLoaded() {
        Log.v(TAG, "#onAdLoaded ");
    }

    @Override
    public void onAdError(int errorCode, String message) {
        Log.v(TAG, "onAdError: " + errorCode + "   " + message);
        // Skips the switch if this activity is already finishing.
        if (!isFinishing()) {
            startMainActivity();
        }
    }

    @Override
    public void onAdShow() {
        Log.v(TAG, "onAdShow ");
    }

    @Override
    public void onAdClicked() {
        Log.v(TAG, "onAdClicked ");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.e("AdSDK", "onTick : " + millisUntilFinished);
        if (skipButton != null) {
            // millisUntilFinished / 1000 is integer division, so 2999 ms shows 2 and Math.round
            // gets a whole number already.
            skipButton.setText(String.format("跳过 | %d", Math.round(millisUntilFinished / 1000)));
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdClosed(int closeType) {
        Log.v(TAG, "onAdClosed: " + closeType);
        // Any close type moves on to the main screen.
        startMainActivity();
    }

}
