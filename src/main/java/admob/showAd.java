/*
 * Forwards Lua's showAd call to the shared AdMobManager and returns 0, so the Lua call yields no
 * values.
 */
package admob;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua-callable; shows the loaded interstitial ad, if any. Returns nothing.
 */
public class showAd implements NamedJavaFunction {

    @Override
    public int invoke(LuaState L) {
        AdMobManager.getInstance().showAd();
        return 0;
    }

    @Override
    public String getName() {
        return "showAd";
    }
}
