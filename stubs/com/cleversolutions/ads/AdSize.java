// Ads SDK stand-in (an ad service, not rebuilt): what plugin.cas calls.
package com.cleversolutions.ads;

import android.content.Context;

/** A size in dp; equal when both sides are. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getAdaptiveBannerInScreen(Context context) {
        int width = context.getResources().getConfiguration().screenWidthDp;
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }

    public static AdSize getSmartBanner(Context context) {
        int width = context.getResources().getConfiguration().screenWidthDp;
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }
}
