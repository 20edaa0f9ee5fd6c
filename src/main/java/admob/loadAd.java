/*
 * Forwards Lua's loadAd call to the shared AdMobManager; returning 0 means the Lua call yields no
 * values.
 */
package admob;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua-callable; asks for a new interstitial ad. Returns nothing.
 */
public class loadAd implements NamedJavaFunction {

    @Override
    public int invoke(LuaState L) {
        AdMobManager.getInstance().loadAd();
        return 0;
    }

    @Override
    public String getName() {
        return "loadAd";
    }
}
