// Corona host stand-in (an engine, not rebuilt): what plugin.cas calls.
// The main looper is the Lua thread here.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState L) {
        runtime = new CoronaRuntime(L);
    }

    public void send(CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(runtime));
    }
}
