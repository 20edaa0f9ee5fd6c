// Stand-in for the Lua game engine's CoronaRuntime (a host program, not rebuilt): its Lua state
// holds the engine's display size and a network.request that reaches no server.
package com.ansca.corona;

import android.util.DisplayMetrics;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaRuntime {

    private final LuaState luaState = new LuaState();

    CoronaRuntime(CoronaActivity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        luaState.register("display", new NamedJavaFunction[0]);
        luaState.pushNumber(metrics.widthPixels);
        luaState.setField(-2, "pixelWidth");
        luaState.pushNumber(metrics.heightPixels);
        luaState.setField(-2, "pixelHeight");
        luaState.pop(1);
        luaState.register("network", new NamedJavaFunction[]{new NetworkRequest()});
        luaState.pop(1);
    }

    public LuaState getLuaState() {
        return luaState;
    }

    /**
     * network.request(url, method, listener, params): no server is reachable here, so it logs the
     * request and its headers and calls the listener back with an error event.
     */
    private static class NetworkRequest implements NamedJavaFunction {

        /**
         * Calls back before returning, unlike the engine's network.request, which sends the HTTP
         * request and calls the listener later with its outcome.
         */
        @Override
        public int invoke(LuaState L) {
            Log.i("Corona", "network.request " + L.toString(2) + " " + L.toString(1));
            L.getField(4, "headers");
            L.pushNil();
            while (L.next(-2)) {
                Log.i("Corona", "  " + L.toString(-2) + ": " + L.toString(-1));
                L.pop(1);
            }
            L.pop(1);
            L.pushValue(3);
            L.newTable();
            L.pushString("networkRequest");
            L.setField(-2, "name");
            L.pushBoolean(true);
            L.setField(-2, "isError");
            L.call(1, 0);
            return 0;
        }

        @Override
        public String getName() {
            return "request";
        }
    }
}
