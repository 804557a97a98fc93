// Ads SDK stand-in (an ad service, not rebuilt): what plugin.cas calls.
package com.cleversolutions.ads;

import com.cleversolutions.ads.android.CASBannerView;

public interface AdViewListener {
    void onAdViewLoaded(CASBannerView view);

    void onAdViewFailed(CASBannerView view, AdError error);

    void onAdViewPresented(CASBannerView view, AdStatusHandler info);

    void onAdViewClicked(CASBannerView view);
}
