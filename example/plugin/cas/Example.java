/*
 * Drives plugin.cas from a script without a device. main builds a CoronaActivity under
 * Robolectric, and require loads the library into a fresh LuaState. run then calls each scripted
 * function in turn, idling the main looper after each call so that posted SDK work and events
 * finish before the next call. banner reads the result from the content frame, and LuaLoaderTest
 * reuses all three.
 */
package plugin.cas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Corona host under Robolectric and calls the library as the script in -Dlua
 * says (calls split by ";", arguments by spaces, "" is an empty string), then prints the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void main() {
        Activity activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        run(require(), System.getProperty("lua", "init demo-id; showBanner"), L -> {
            System.out.println("event: " + L.toJavaObject(1, Map.class));
            return 0;
        });
        View banner = banner(activity);
        System.out.println(banner == null ? "banner: none" : "banner: " + banner.getMinimumWidth() + "x"
                + banner.getMinimumHeight() + " px, gravity " + ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity
                + (banner.getVisibility() == View.VISIBLE ? ", visible" : ", hidden"));
    }

    /** require "plugin.cas": leaves the library at the top. */
    static LuaState require() {
        // The module name goes in first because the loader reads it from index 1; it stays at the
        // bottom, with the module table pushed above it.
        LuaState L = new LuaState();
        L.pushJavaObject("plugin.cas");
        new LuaLoader().invoke(L);
        return L;
    }

    /** Calls each function (init gets the listener first), then runs the main looper. */
    static void run(LuaState L, String script, JavaFunction listener) {
        for (String call : script.split(";")) {
            String[] words = call.trim().split("\\s+");
            System.out.println("> " + call.trim());
            // The module must still be at the top here; every call uses nresults 0, so nothing is
            // ever left above it.
            L.getField(-1, words[0]);
            if (words[0].equals("init")) {
                L.pushJavaObject(listener);
            }
            for (int i = 1; i < words.length; i++) {
                // Arguments are typed by form: "4" pushes Integer 4 and "true" pushes Boolean
                // true, and any "" pair is removed, so init "" passes an empty cas id; a number
                // beyond int range makes Integer.valueOf throw.
                L.pushJavaObject(words[i].matches("-?\\d+") ? (Object) Integer.valueOf(words[i])
                        : words[i].matches("true|false") ? (Object) Boolean.valueOf(words[i]) : words[i].replace("\"\"", ""));
            }
            // init's listener counts as one more argument: "init demo-id 5" has three words, so 2
            // + 1 = 3 arguments.
            L.call(words.length - 1 + (words[0].equals("init") ? 1 : 0), 0);
            // Idling runs what the call posted, such as SDK loads and Lua events; the CAS logs are
            // then printed and cleared so that each call shows only its own.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLog.getLogsForTag("CAS").forEach(log -> System.out.println("log: " + log.msg));
            ShadowLog.clear();
        }
    }

    static View banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Gives null while nothing has been added, as after init in manual loading mode.
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }
}
