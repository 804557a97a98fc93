// Corona host stand-in (an engine, not rebuilt): what plugin.cas calls.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
