// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onCloseBanner();

    void showFullScreen();

    void closeFullScreen();

    void onLeaveApp();
}
