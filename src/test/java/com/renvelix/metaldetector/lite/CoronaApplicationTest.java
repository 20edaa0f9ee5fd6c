/*
 * Exercises the app's wiring from the Lua side. Each test starts a fresh activity, injects
 * magnetometer readings with RunApp.report and drives pause and resume through the controller. It
 * then reads results back through the Lua globals magneticManager and adMobManager via lua().
 */
package com.renvelix.metaldetector.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;

import admob.AdMobManager;
import location.manager.MagneticManager;

@RunWith(RobolectricTestRunner.class)
public class CoronaApplicationTest {

    private static final String VALUES = "return table.concat(magneticManager.getMagneticValues(), ' ')";
    private static final String READY = "return tostring(adMobManager.isReady())";

    private ActivityController<CoronaActivity> controller;
    private LuaState L;
    private SensorManager sensorManager;

    @Before
    public void startEngine() {
        controller = Robolectric.buildActivity(CoronaActivity.class).setup();
        L = controller.get().getRuntime().getLuaState();
        sensorManager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
    }

    private String lua(String chunk) {
        // Loads the chunk under =test, a name Lua shows verbatim in errors, calls it for one
        // result and pops that result so the stack is left as it was found.
        L.load(new ByteArrayInputStream(chunk.getBytes()), "=test");
        L.call(0, 1);
        String result = L.toString(-1);
        L.pop(1);
        return result;
    }

    @Test
    public void startTakesMagneticManagerAndLoadsFirstAd() {
        // Both must hold straight after setup: the application keeps the shared MagneticManager,
        // and the first ad load has already completed.
        assertSame(MagneticManager.getInstance(), ((CoronaApplication) RuntimeEnvironment.getApplication()).manager);
        assertTrue(AdMobManager.getInstance().isReady());
    }

    @Test
    public void readingsReachLuaExceptWhileSuspended() {
        RunApp.report(sensorManager, 12.5f, -3f, 40f);
        assertEquals("12.5 -3 40", lua(VALUES));
        controller.pause();
        RunApp.report(sensorManager, 1f, 1f, 1f);
        // The reading sent while paused must leave the stored values unchanged.
        assertEquals("12.5 -3 40", lua(VALUES));
        controller.resume();
        RunApp.report(sensorManager, 20f, 1.5f, -7f);
        assertEquals("20 1.5 -7", lua(VALUES));
    }

    @Test
    public void adShowsOnceWhenLoadedAndClosingLoadsTheNext() {
        assertEquals("true", lua(READY));
        lua("adMobManager.showAd() adMobManager.showAd()");
        // Runs a single queued main-looper task; isReady must then read false, and only after the
        // queue is drained does it read true again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("false", lua(READY));
        shadowOf(Looper.getMainLooper()).idle();
        // There are two showAd calls but only one shown line, because the second call finds no
        // loaded ad.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("interstitial shown")).count());
        assertEquals("true", lua(READY));
    }
}
