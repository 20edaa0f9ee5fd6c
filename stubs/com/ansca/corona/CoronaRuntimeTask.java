// Stand-in for the Lua game engine's CoronaRuntimeTask (a host program, not rebuilt).
package com.ansca.corona;

public interface CoronaRuntimeTask {

    void executeUsing(CoronaRuntime runtime);
}
