// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

/**
 * The placeholder banner takes the size of its layout, so the size is not kept.
 */
public class BannerSize {
    public BannerSize(int sizeType, int width, int height) {
    }
}
