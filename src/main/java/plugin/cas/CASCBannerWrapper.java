/*
 * Manages one lazily created banner view laid over an Activity's content and relays its load,
 * failure, show and click callbacks to the Lua layer as event maps. Calls from the bridge thread
 * only store the wanted size and position in fields. View work is posted to the main thread
 * through CASHandler or the public show and hide runnables. Layout parameters are rebuilt from the
 * stored position whenever the view is added, shown or repositioned, and can be pushed clear of a
 * display cutout.
 */
package plugin.cas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cleveradssolutions.sdk.base.CASHandler;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.android.CASBannerView;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CASCBannerWrapper {
    /**
     * Null until createBannerView runs on the main thread, either from the first loadNextAd or
     * from showRunnable.
     */
    @Nullable public            CASBannerView   view;
    public @NotNull             AdSize          activeSize;
    public                      AdCallback      listener;
    /**
     * When true, getLayoutParams adds display cutout safe-inset margins on API 28 and later; the
     * constructor sets it to true.
     */
    public boolean              isNeedSafeInsets;

    private final               LuaLoader       parent;
    /**
     * Holds a position code from 0 to 5. It is volatile because setBannerPositionId writes it off
     * the main thread while getLayoutParams reads it on the main thread.
     */
    private volatile int activePos;
    /**
     * Reapplies layout params only to a visible view; a hidden view picks up the new position when
     * showRunnable runs.
     */
    private final Runnable refreshPositionRunnable;

    @NotNull
    private final               Activity        activity;
    @NotNull
    private final               MediationManager      manager;

    private static final int    AD_POSITION_TOP_CENTER = 0;
    private static final int    AD_POSITION_TOP_LEFT = 1;
    private static final int    AD_POSITION_TOP_RIGHT = 2;
    private static final int    AD_POSITION_BOTTOM_CENTER = 3;
    private static final int    AD_POSITION_BOTTOM_LEFT = 4;
    private static final int    AD_POSITION_BOTTOM_RIGHT = 5;

    public CASCBannerWrapper(@NotNull final MediationManager manager, @NotNull final Activity activity, @NotNull final LuaLoader delegate) {
        this.manager = manager;
        this.activePos = CASCBannerWrapper.AD_POSITION_BOTTOM_CENTER;
        this.activeSize = AdSize.BANNER;
        this.isNeedSafeInsets = true;
        this.refreshPositionRunnable = () -> {
            if (this.view == null || this.view.getVisibility() != View.VISIBLE) {
                return;
            }
            this.view.setLayoutParams(this.getLayoutParams());
        };
        this.activity = activity;
        // Unless the SDK loading mode equals 5, construction starts the first load at once, which
        // creates the view hidden.
        if (CAS.getSettings().getLoadingMode() != 5) {
            this.loadNextAd();
        }
        this.parent = delegate;
    }

    @WorkerThread
    public final void loadNextAd() {
        // Without a view, creation must happen on the main thread, so the load is posted there.
        // The null check is repeated inside because another posted task may have created the view
        // first.
        if (this.view == null) {
            CASHandler.INSTANCE.main(() -> {
                if (this.view == null) {
                    createBannerView();
                    CASBannerView view = this.view;
                    if (view != null) {
                        // A freshly created view is hidden so that loading does not display it
                        // before showRunnable runs.
                        view.setVisibility(View.GONE);
                    }
                }
                CASBannerView view2 = this.view;
                if (view2 != null) {
                    view2.loadNextAd();
                }
            });
        } else {
            final CASBannerView view = this.view;
            if (view != null) {
                view.loadNextAd();
            }
        }
    }

    @WorkerThread
    public final void setBannerSizeId(final int sizeId) {
        AdSize targetSize;
        // Maps bridge ids 1 to 5 to SDK sizes. Ids 2 and 3 are computed from the activity's
        // screen, so they can differ between devices.
        switch (sizeId) {
            case 1: {
                targetSize = AdSize.BANNER;
                break;
            }
            case 2: {
                targetSize = AdSize.getAdaptiveBannerInScreen(this.activity);
                break;
            }
            case 3: {
                targetSize = AdSize.getSmartBanner(this.activity);
                break;
            }
            case 4: {
                targetSize = AdSize.LEADERBOARD;
                break;
            }
            case 5: {
                targetSize = AdSize.MEDIUM_RECTANGLE;
                break;
            }
            default: {
                // Unknown ids, such as 0 or 6, leave the current size untouched.
                Log.w("CAS", "Unity bridge call change banner size with unknown id: " + sizeId);
                return;
            }
        }
        // Skipping an equal size avoids resizing the view to the size it already has.
        if (targetSize.equals(this.activeSize)) {
            return;
        }
        this.activeSize = targetSize;
        final CASBannerView view = this.view;
        // With no view yet, the stored size is applied later by createBannerView.
        if (view != null) {
            view.setSize(targetSize);
        }
    }

    @WorkerThread
    public final void setBannerPositionId(final int value) {
        // Out-of-range codes fall back to bottom center; for example, 9 becomes 3.
        if (value >= AD_POSITION_TOP_CENTER && value <= AD_POSITION_BOTTOM_RIGHT) {
            this.activePos = value;
        } else {
            this.activePos = CASCBannerWrapper.AD_POSITION_BOTTOM_CENTER;
        }
        CASHandler.INSTANCE.main(this.refreshPositionRunnable);
    }

    /**
     * Touches views, so it must run on the main thread. It creates the view on first show (visible
     * by default) and always recomputes layout params, so a position or inset change made while
     * hidden takes effect.
     */
    public final Runnable showRunnable = () -> {
        final CASBannerView view = CASCBannerWrapper.this.view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            createBannerView();
        }
        CASCBannerWrapper.this.view.setLayoutParams(CASCBannerWrapper.this.getLayoutParams());
    };

    /**
     * Hides without destroying, so the view and its loaded ad are reused by the next show.
     */
    public final Runnable hideRunnable = () -> {
        final CASBannerView view = CASCBannerWrapper.this.view;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    };

    @MainThread
    private void createBannerView() {
        CASBannerView view = new CASBannerView(this.activity, this.manager);
        this.view = view;
        view.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewLoaded(@NonNull CASBannerView casBannerView) {

                // Store event properties in a Lua table that can be accessed by Corona's Lua layer
                Map<String,Object> coronaEvent = new HashMap<>();
                // Each callback sends a map with a phase and the lowercased banner ad type to
                // LuaLoader.dispatchLuaEvent.
                coronaEvent.put("phase", "loaded");
                coronaEvent.put("adType", AdType.Banner.toString().toLowerCase());

                CASCBannerWrapper.this.parent.dispatchLuaEvent(coronaEvent);
            }

            @Override
            public void onAdViewFailed(@NonNull CASBannerView casBannerView, @NonNull AdError adError) {

                // Store event properties in a Lua table that can be accessed by Corona's Lua layer
                Map<String,Object> coronaEvent = new HashMap<>();
                coronaEvent.put("phase", "adFailedToLoad");
                coronaEvent.put("adType", AdType.Banner.toString().toLowerCase());
                // Only failures carry isError and the SDK's error message under response.
                coronaEvent.put("isError", true);
                coronaEvent.put("response", adError.getMessage());

                CASCBannerWrapper.this.parent.dispatchLuaEvent(coronaEvent);
            }

            @Override
            public void onAdViewPresented(@NonNull CASBannerView casBannerView, @NonNull AdStatusHandler adStatusHandler) {
                HashMap<String, Object> event = new HashMap<>();
                event.put("phase", "shown");
                event.put("adType", AdType.Banner.toString().toLowerCase());
                CASCBannerWrapper.this.parent.dispatchLuaEvent(event);
            }

            @Override
            public void onAdViewClicked(@NonNull CASBannerView casBannerView) {

                HashMap<String, Object> event = new HashMap<>();
                event.put("phase", "clicked");
                event.put("adType", AdType.Banner.toString().toLowerCase());

                CASCBannerWrapper.this.parent.dispatchLuaEvent(event);
            }
        });
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setGravity(Gravity.CENTER);
        view.setSize(this.activeSize);
        // The view is overlaid on the activity's content with the current position's gravity and
        // margins.
        this.activity.addContentView(view, this.getLayoutParams());
    }

    private FrameLayout.LayoutParams getLayoutParams() {
        // Wrap-content size lets the banner keep its own ad size, with gravity alone placing it.
        final FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final int targetPos = this.activePos;
        adParams.gravity = this.getLayoutGravityForPositionCode(targetPos);
        // Cutout insets need API 28; before that, or when disabled, only gravity is set.
        if (!this.isNeedSafeInsets || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return adParams;
        }
        final Window window = this.activity.getWindow();
        if (window == null) {
            return adParams;
        }
        // Root insets are only available once the decor view is attached, so an early call returns
        // gravity-only params.
        final WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return adParams;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return adParams;
        }
        adParams.bottomMargin = displayCutout.getSafeInsetBottom();
        adParams.rightMargin = displayCutout.getSafeInsetRight();
        adParams.leftMargin = displayCutout.getSafeInsetLeft();
        // Left, right and bottom insets are always applied, but the top inset only for top
        // positions. For example, a 90 px top cutout with position 4 leaves topMargin at 0.
        if (targetPos == AD_POSITION_TOP_CENTER || targetPos == AD_POSITION_TOP_LEFT || targetPos == AD_POSITION_TOP_RIGHT) {
            adParams.topMargin = displayCutout.getSafeInsetTop();
        }
        return adParams;
    }

    @SuppressLint("RtlHardcoded")
    private int getLayoutGravityForPositionCode(final int positionCode) {
        int gravity;
        // Each position code yields the gravity value for its edge or corner. Code 3 and any
        // unknown code share the bottom-center default.
        switch (positionCode) {
            case AD_POSITION_TOP_CENTER: {
                gravity = 49;
                break;
            }
            case AD_POSITION_TOP_LEFT: {
                gravity = 51;
                break;
            }
            case AD_POSITION_TOP_RIGHT: {
                gravity = 53;
                break;
            }
            case AD_POSITION_BOTTOM_LEFT: {
                gravity = 83;
                break;
            }
            case AD_POSITION_BOTTOM_RIGHT: {
                gravity = 85;
                break;
            }
            default: {
                gravity = 81;
                break;
            }
        }
        return gravity;
    }
}
