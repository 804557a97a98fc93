// Corona host stand-in (an engine, not rebuilt): what plugin.cas calls.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
