/*
 * Answers Lua's isReady by pushing AdMobManager's ready flag as a boolean; returning 1 hands Lua
 * that single value.
 */
package admob;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua-callable; returns whether an interstitial ad is loaded, as AdMobManager's listener saw it.
 */
public class isReady implements NamedJavaFunction {

    @Override
    public int invoke(LuaState L) {
        L.pushBoolean(AdMobManager.getInstance().isReady());
        return 1;
    }

    @Override
    public String getName() {
        return "isReady";
    }
}
