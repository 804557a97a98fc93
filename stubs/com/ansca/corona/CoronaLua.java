// Corona host stand-in (an engine, not rebuilt): what plugin.cas calls.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;

public final class CoronaLua {
    /** The registry: a reference is an index in it. */
    private static final List<JavaFunction> references = new ArrayList<>();

    /**
     * Only a Java function can be referenced here, while Corona's newRef can reference any Lua
     * value.
     */
    public static int newRef(LuaState L, int index) {
        references.add(L.toJavaObject(index, JavaFunction.class));
        return references.size() - 1;
    }

    public static void newEvent(LuaState L, String name) {
        L.newTable();
        L.pushJavaObject(name);
        L.setField(-2, "name");
    }

    /** Pops the event at the top into the listener. */
    public static void dispatchEvent(LuaState L, int listenerRef, int nresults) {
        L.pushJavaObject(references.get(listenerRef));
        L.insert(-2);
        L.call(1, nresults);
    }
}
