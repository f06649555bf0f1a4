// Stand-in for the GDT ad SDK.
package com.qq.e.ads.cfg;

/**
 * Video play options; the stand-in plays no video, so the options are accepted and not kept.
 */
public class VideoOption {

    public static class Builder {
        public Builder setNeedCoverImage(boolean needCoverImage) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
