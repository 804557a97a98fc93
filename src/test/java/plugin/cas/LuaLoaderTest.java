/*
 * Checks, through Example's script runner, how the Lua functions drive the banner: the events the
 * listener gets, the banner's visibility, size and FrameLayout placement, and the effect of
 * loading mode, an empty id, display cutouts and clicks. start gives each test a fresh activity
 * and LuaState. lua runs a script and returns the content frame's first child.
 */
package plugin.cas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.cleversolutions.ads.android.CAS;
import com.naef.jnlua.LuaState;

import java.util.List;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    /**
     * Holds the last event the listener got, and stays null until one arrives.
     */
    private Map<?, ?> event;
    private Activity activity;
    private LuaState L;

    @Before
    public void start() {
        CAS.getSettings().setLoadingMode(2); // the SDK's settings outlive a test
        activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        L = Example.require();
    }

    private View lua(String script) {
        Example.run(L, script, l -> {
            event = l.toJavaObject(1, Map.class);
            return 0;
        });
        return Example.banner(activity);
    }

    /** Gravity, then the left, top, right and bottom margins. */
    private static List<Integer> layout(View banner) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) banner.getLayoutParams();
        return List.of(p.gravity, p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
    }

    @Test
    public void initLoadsAHiddenBannerThatShowsAndHides() {
        View banner = lua("init demo-id");
        assertEquals("loaded", event.get("phase"));
        // Mode 2 loads on init, but the banner stays GONE until showBanner.
        assertEquals(View.GONE, banner.getVisibility());
        lua("showBanner");
        assertEquals("shown", event.get("phase"));
        lua("hideBanner");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void manualModeLoadsOnlyOnLoadBanner() {
        // Mode 5 loads nothing at init, so there is no view in the content frame and no event.
        assertNull(lua("init demo-id 5"));
        assertNull(event);
        L.getField(-1, "loadBanner");
        L.call(0, 0); // posted, so the show runs first
        lua("showBanner");
        // The load ran on an already shown banner, so it was presented at once and the last event
        // is shown.
        assertEquals(Map.of("name", "cas", "phase", "shown", "adType", "banner"), event);
    }

    @Test
    public void anEmptyCasIdFailsWithTheError() {
        lua("init \"\"");
        assertEquals(Map.of("name", "cas", "phase", "adFailedToLoad", "adType", "banner", "isError", true,
                "response", "No ads manager id"), event);
    }

    @Test
    public void sizeIdsResizeAndAnUnknownIdKeepsTheSize() {
        View banner = lua("init demo-id; setBannerSize 4");
        // At Robolectric's default density of 1, 90 dp gives 90 px.
        assertEquals(90, banner.getMinimumHeight());
        lua("setBannerSize 6");
        assertEquals(90, banner.getMinimumHeight());
    }

    @Test
    public void aHiddenBannerMovesWhenShownAVisibleOneAtOnce() {
        View banner = lua("init demo-id; setBannerPosition 2");
        // Gravity 81 is BOTTOM|CENTER_HORIZONTAL (80+1); the new position appears only once the
        // banner is shown, as 53, which is TOP|RIGHT (48+5).
        assertEquals(81, (int) layout(banner).get(0));
        lua("showBanner");
        assertEquals(53, (int) layout(banner).get(0));
        lua("setBannerPosition 6");
        assertEquals(81, (int) layout(banner).get(0));
    }

    @Test
    public void safeInsetsKeepOffTheCutoutTheTopOneOnlyAtTheTop() {
        InsetsController insets = (InsetsController) activity.getWindow().getDecorView().getWindowInsetsController();
        InsetsState state = new InsetsState(insets.getState(), true);
        // The cutout insets are left 10, top 40, right 20 and bottom 30.
        state.setDisplayCutout(new DisplayCutout(Insets.of(10, 40, 20, 30), null, null, null, null));
        insets.onStateChanged(state);
        View banner = lua("init demo-id; showBanner; setBannerPosition 1");
        // At 51, which is TOP|LEFT, all four insets become margins; at 83, which is BOTTOM|LEFT,
        // the top margin is 0; with safe insets off, all margins are 0.
        assertEquals(List.of(51, 10, 40, 20, 30), layout(banner));
        lua("setBannerPosition 4");
        assertEquals(List.of(83, 10, 0, 20, 30), layout(banner));
        lua("setBannerSafeInsets false; setBannerPosition 4");
        assertEquals(List.of(83, 0, 0, 0, 0), layout(banner));
    }

    @Test
    public void aClickIsReported() {
        lua("init demo-id; showBanner").performClick();
        // The click event is sent through a posted task, so the looper must idle before it
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clicked", event.get("phase"));
    }
}
