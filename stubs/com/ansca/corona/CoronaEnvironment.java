// Stand-in for the Lua game engine's CoronaEnvironment (a host program, not rebuilt).
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {

    static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();
    static CoronaActivity activity;
    static Context applicationContext;

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        // Only stored here, unlike Corona, which calls registered listeners at runtime lifecycle
        // events.
        listeners.add(listener);
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
