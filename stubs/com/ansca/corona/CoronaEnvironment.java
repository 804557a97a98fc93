// Corona host stand-in (an engine, not rebuilt): what plugin.cas calls.
package com.ansca.corona;

public final class CoronaEnvironment {
    static CoronaActivity activity;

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }
}
