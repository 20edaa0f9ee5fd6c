/*
 * A Lua function that returns the latest MagneticManager values as a new array table, with each
 * float copied to keys 1 to n, giving one result.
 */
package location.manager;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class getMagneticValues implements NamedJavaFunction{

    @Override
    public int invoke(LuaState L) {
        float[] vector = MagneticManager.getInstance().getValues();
        L.newTable(vector.length, 0);
        int top = L.getTop();
        for (int i = 0; i < vector.length; ++i) {
            L.pushNumber(vector[i]);
            L.rawSet(top, i + 1);
        }
        return 1;
    }

    @Override
    public String getName() {
        return "getMagneticValues";
    }
}
