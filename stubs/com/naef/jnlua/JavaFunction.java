// Corona host stand-in (an engine, not rebuilt): what plugin.cas calls.
package com.naef.jnlua;

public interface JavaFunction {
    int invoke(LuaState L);
}
