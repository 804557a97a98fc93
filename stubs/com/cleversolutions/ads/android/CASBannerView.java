// Ads SDK stand-in (an ad service, not rebuilt): what plugin.cas calls.
// No network: a load fails only for a manager with no id; a loaded ad is presented once shown.
package com.cleversolutions.ads.android;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cleveradssolutions.sdk.base.CASHandler;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.MediationManager;

public class CASBannerView extends LinearLayout {
    private final MediationManager manager;
    private AdViewListener listener;
    private boolean loaded;
    private boolean presented;

    public CASBannerView(Context context, MediationManager manager) {
        super(context);
        this.manager = manager;
        setOnClickListener(view -> listener.onAdViewClicked(this));
    }

    public void setAdListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.getWidth() * density));
        setMinimumHeight(Math.round(size.getHeight() * density));
    }

    /**
     * Unlike the real SDK, no ad is requested: after a main-thread post, loading succeeds for any
     * non-empty manager id and fails for an empty one.
     */
    public void loadNextAd() {
        CASHandler.INSTANCE.main(() -> {
            if (manager.getManagerID().isEmpty()) {
                listener.onAdViewFailed(this, new AdError("No ads manager id"));
                return;
            }
            loaded = true;
            presented = false;
            listener.onAdViewLoaded(this);
            present();
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        present();
    }

    private void present() {
        if (loaded && !presented && isShown()) {
            presented = true;
            listener.onAdViewPresented(this, new AdStatusHandler() { });
        }
    }
}
