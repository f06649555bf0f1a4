package com.meizu.comm.core;

/**
 * Creates platform adapters for config entries and hands out shared components by type
 * (3: the video play controller).
 */
public final class PlatformFactory {
    private static final PlatformFactory INSTANCE = new PlatformFactory();

    private static final VideoPlayController videoPlayController = new VideoPlayController() {
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }
    };

    public static PlatformFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a type with no component.
     */
    public static Object getComponent(int type) {
        if (type == 3) {
            return videoPlayController;
        }
        return null;
    }
}
