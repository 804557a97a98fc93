/*
 * Exposes banner ad functions to Lua. invoke registers them as a module, and init builds the SDK
 * manager and a CASCBannerWrapper on the Corona activity. The other functions forward to that
 * wrapper, with show and hide running on the UI thread. The wrapper reports back through
 * dispatchLuaEvent to init's listener. Every function but init reads fBanner, so init must run
 * first.
 */
package plugin.cas;

import android.app.Activity;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Map;
import java.util.function.Consumer;

/** Created by Corona for require "plugin.cas". */
public class LuaLoader implements JavaFunction {
    private int fListener;
    private CoronaRuntimeTaskDispatcher fDispatcher;
    private CASCBannerWrapper fBanner;

    @Override
    public int invoke(LuaState L) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
            function("init", this::init),
            function("loadBanner", l -> fBanner.loadNextAd()),
            function("showBanner", l -> CoronaEnvironment.getCoronaActivity().runOnUiThread(fBanner.showRunnable)),
            function("hideBanner", l -> CoronaEnvironment.getCoronaActivity().runOnUiThread(fBanner.hideRunnable)),
            function("setBannerSize", l -> fBanner.setBannerSizeId(l.toInteger(1))),
            function("setBannerPosition", l -> fBanner.setBannerPositionId(l.toInteger(1))),
            function("setBannerSafeInsets", l -> fBanner.isNeedSafeInsets = l.toBoolean(1)),
        };
        // The module name is the loader's first argument, and the table that register pushes is
        // the loader's one result.
        L.register(L.toString(1), luaFunctions);
        return 1;
    }

    /** init(listener, casId [, loadingMode]) */
    private void init(LuaState L) {
        // The listener is kept as a reference because dispatchLuaEvent uses it later, outside this
        // call.
        fListener = CoronaLua.newRef(L, 1);
        fDispatcher = new CoronaRuntimeTaskDispatcher(L);
        // The loading mode changes only when a third argument is given, and it is set before the
        // manager and banner are made.
        if (!L.isNoneOrNil(3)) {
            CAS.getSettings().setLoadingMode(L.toInteger(3));
        }
        Activity activity = CoronaEnvironment.getCoronaActivity();
        MediationManager manager = CAS.buildManager().withManagerId(L.toString(2)).initialize(activity);
        fBanner = new CASCBannerWrapper(manager, activity, this);
    }

    /** On the Lua thread, as a "cas" event. */
    public void dispatchLuaEvent(final Map<String, Object> event) {
        // Each entry is pushed and then set on the table below it, so a map with phase loaded
        // becomes a table with name cas and phase loaded.
        fDispatcher.send(runtime -> {
            LuaState L = runtime.getLuaState();
            CoronaLua.newEvent(L, "cas");
            for (Map.Entry<String, Object> entry : event.entrySet()) {
                L.pushJavaObject(entry.getValue());
                L.setField(-2, entry.getKey());
            }
            CoronaLua.dispatchEvent(L, fListener, 0);
        });
    }

    private static NamedJavaFunction function(final String name, final Consumer<LuaState> body) {
        return new NamedJavaFunction() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int invoke(LuaState L) {
                // No function here returns results to Lua.
                body.accept(L);
                return 0;
            }
        };
    }
}
