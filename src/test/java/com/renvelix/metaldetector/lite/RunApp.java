/*
 * Builds the app's activity under Robolectric and drives it from system properties. An optional
 * beacon is sent first. Then each whitespace-separated readings step either changes the lifecycle
 * (pause, resume) or reports an optional reading and runs the Lua script.
 */
package com.renvelix.metaldetector.lite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaBeacon;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start (see README), not a test: does the host's part under Robolectric and runs the script.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();
        CoronaActivity activity = controller.get();
        LuaState L = activity.getRuntime().getLuaState();
        String beacon = System.getProperty("beacon");
        if (beacon != null) {
            sendBeacon(activity, beacon.split(",", -1));
        }
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An unset or blank property splits to one empty step, so the script runs once with no
        // reading; for example, readings="1,2,3 pause 4,5,6" runs it twice, the second time while
        // suspended.
        for (String step : System.getProperty("readings", "").trim().split("\\s+")) {
            if (step.equals("pause")) {
                controller.pause();
            } else if (step.equals("resume")) {
                controller.resume();
            } else {
                if (!step.isEmpty()) {
                    // Readings are x,y,z without spaces; fewer than three parts throws
                    // ArrayIndexOutOfBoundsException.
                    String[] xyz = step.split(",");
                    report(sensorManager, Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2]));
                }
                String script = System.getProperty("script", "example/main.lua");
                // The @ prefix makes Lua report the file name in errors; the script is loaded
                // again at every step.
                L.load(new FileInputStream(script), "@" + script);
                L.call(0, 0);
                // Drains the main looper so work the script posted runs before the next step.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The device reports one magnetometer reading to the sensor listeners. */
    static void report(SensorManager sensorManager, float x, float y, float z) {
        // Delivers a magnetometer event, stamped with the current nanoTime, to every listener
        // registered with the shadow sensor manager.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    private static void sendBeacon(CoronaActivity activity, String[] fields) {
        // Pads to four with nulls or drops extras, then turns empty fields into null:
        // beacon="plugin.x,,,p1" passes plugin.x, null, null and p1.
        fields = Arrays.copyOf(fields, 4);
        for (int i = 0; i < 4; i++) {
            fields[i] = fields[i] == null || fields[i].isEmpty() ? null : fields[i];
        }
        // Without INTERNET the beacon would send nothing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        JavaFunction listener = new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                L.getGlobal("print");
                L.pushString("beacon listener got event:");
                L.getField(1, "name");
                L.getField(1, "isError");
                // print gets three arguments: the label, the event's name and its isError flag.
                L.call(3, 0);
                return 0;
            }
        };
        try {
            CoronaBeacon.sendDeviceDataToBeacon(new CoronaRuntimeTaskDispatcher(activity.getRuntime()),
                    fields[0], fields[1], fields[2], fields[3], listener);
        } catch (IllegalArgumentException e) {
            // A null name is refused with IllegalArgumentException, which is printed instead of
            // ending the run.
            System.out.println("beacon refused: " + e.getMessage());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
