// Stand-in for the Uniplay ad SDK.
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdStart();

    void onVideoAdProgress(int position, int duration);

    void onVideoAdFailed(String message);

    void onVideoAdAdd();

    void onVideoPageClick();

    void onVideoAdComplete();

    void onVideoAdClose();
}
