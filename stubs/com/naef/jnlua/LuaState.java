// Stand-in for JNLua's LuaState (the engine's Lua binding, not served): a JNLua-style stack over
// LuaJ, which does the real Lua work.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Indexes count from 1 at the bottom of the stack, or from -1 at the top. A JavaFunction called
 * from Lua gets a stack of its own holding just its arguments.
 */
public class LuaState {

    /**
     * Standard libraries are open from the start, whereas a new JNLua LuaState has none until
     * openLibs is called.
     */
    private final Globals globals = JsePlatform.standardGlobals();
    private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

    private LuaValue get(int index) {
        return stack.get(index < 0 ? stack.size() + index : index - 1);
    }

    private LuaValue remove() {
        return stack.remove(stack.size() - 1);
    }

    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue module = globals.get(moduleName);
        if (!module.istable()) {
            module = new LuaTable();
            globals.set(moduleName, module);
        }
        for (NamedJavaFunction function : functions) {
            pushJavaFunction(function);
            module.set(function.getName(), remove());
        }
        stack.add(module);
    }

    public void load(InputStream inputStream, String chunkname) {
        stack.add(globals.load(inputStream, chunkname, "t", globals));
    }

    /** Pops nargs arguments and the function below them; pushes nresults results, or all for -1. */
    public void call(int nargs, int nresults) {
        LuaValue[] args = new LuaValue[nargs];
        for (int i = nargs - 1; i >= 0; i--) {
            args[i] = remove();
        }
        // A Lua error escapes as LuaJ's LuaError, not as the LuaRuntimeException that JNLua's call
        // throws.
        Varargs results = remove().invoke(LuaValue.varargsOf(args));
        int count = nresults < 0 ? results.narg() : nresults;
        for (int i = 1; i <= count; i++) {
            stack.add(results.arg(i));
        }
    }

    public void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    public void getField(int index, String key) {
        stack.add(get(index).get(key));
    }

    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, remove());
    }

    public void rawSet(int index, int key) {
        LuaValue table = get(index);
        table.rawset(key, remove());
    }

    /** Pops a key; pushes the next key and value of the table at index, or nothing at the end. */
    public boolean next(int index) {
        LuaValue table = get(index);
        Varargs entry = table.next(remove());
        if (entry.arg1().isnil()) {
            return false;
        }
        stack.add(entry.arg1());
        stack.add(entry.arg(2));
        return true;
    }

    public void newTable() {
        stack.add(new LuaTable());
    }

    public void newTable(int arrayCount, int recordCount) {
        stack.add(new LuaTable(arrayCount, recordCount));
    }

    public void pushNil() {
        stack.add(LuaValue.NIL);
    }

    public void pushString(String s) {
        stack.add(LuaValue.valueOf(s));
    }

    public void pushNumber(double n) {
        stack.add(LuaValue.valueOf(n));
    }

    public void pushBoolean(boolean b) {
        stack.add(LuaValue.valueOf(b));
    }

    public void pushValue(int index) {
        stack.add(get(index));
    }

    public void pushJavaFunction(final JavaFunction function) {
        stack.add(new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                ArrayList<LuaValue> caller = stack;
                stack = new ArrayList<LuaValue>();
                try {
                    for (int i = 1; i <= args.narg(); i++) {
                        stack.add(args.arg(i));
                    }
                    int count = function.invoke(LuaState.this);
                    return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size())
                            .toArray(new LuaValue[count]));
                } finally {
                    stack = caller;
                }
            }
        });
    }

    public double toNumber(int index) {
        return get(index).todouble();
    }

    public String toString(int index) {
        return get(index).isstring() ? get(index).tojstring() : null;
    }

    public int getTop() {
        return stack.size();
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }
}
