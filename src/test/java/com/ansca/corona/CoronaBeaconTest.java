/*
 * Tests CoronaBeacon.sendDeviceDataToBeacon against a runtime whose network.request only logs
 * under the tag Corona and replies with one error event. Each test gets a fresh activity, a
 * dispatcher on its runtime and a listener that records event names in events. requests() lets
 * queued work run and returns the logged lines.
 */
package com.ansca.corona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoronaBeaconTest {

    private final CoronaActivity activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
    private final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(activity.getRuntime());
    private final StringBuilder events = new StringBuilder();
    private final JavaFunction listener = new JavaFunction() {
        @Override
        public int invoke(LuaState L) {
            // Argument 1 is the event table; names are appended back to back, so a single event
            // leaves exactly its own name.
            L.getField(1, "name");
            events.append(L.toString(-1));
            return 0;
        }
    };

    private String requests() {
        // Advances the main looper by two simulated seconds so that tasks posted there, such as
        // dispatcher sends, run before the log is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Corona")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void sendsDeviceDataThroughLuaNetworkRequest() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        CoronaBeacon.sendDeviceDataToBeacon(dispatcher, "plugin.x", "2.5", CoronaBeacon.IMPRESSION, "p1", listener);
        String log = requests();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // The first logged line is the method then the URL; the newline in the second check pins
        // the query to the end of a line.
        assertTrue(log, log.startsWith("network.request POST https://") && log.contains("?event=impression&placement=p1\n"));
        for (String field : new String[]{"app_bundle_id=com.renvelix.metaldetector.lite", "app_version=1.0",
                "app_name=Metal Detector", "device_resolution=" + display.widthPixels + "x" + display.heightPixels,
                "name=plugin.x", "version=2.5"}) {
            assertTrue(field, log.contains(field));
        }
        // Exactly one event, the networkRequest error reply, must reach the listener.
        assertEquals("networkRequest", events.toString());
    }

    @Test
    public void sendsNothingWithoutInternetAndRefusesNullName() {
        CoronaBeacon.sendDeviceDataToBeacon(dispatcher, "plugin.x", "2.5", CoronaBeacon.REQUEST, null, listener);
        // Without INTERNET, neither a request line nor an event may appear; concatenating the two
        // checks both in one assert.
        assertEquals("", requests() + events);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertThrows(IllegalArgumentException.class, () -> CoronaBeacon.sendDeviceDataToBeacon(dispatcher, null, "2.5",
                CoronaBeacon.REQUEST, null, listener));
    }
}
