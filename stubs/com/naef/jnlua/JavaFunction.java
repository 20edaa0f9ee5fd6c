// Stand-in for JNLua's JavaFunction (the engine's Lua binding, not served).
package com.naef.jnlua;

public interface JavaFunction {

    int invoke(LuaState luaState);
}
