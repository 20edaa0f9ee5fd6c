// Stand-in for JNLua's NamedJavaFunction (the engine's Lua binding, not served).
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {

    String getName();
}
