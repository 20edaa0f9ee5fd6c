/*
 * Sends a beacon describing the app, the device and a plugin, by calling the Lua function
 * network.request from inside the Corona runtime. The app version, app label and Android ID are
 * read on the UI thread into static fields, which keep "unknown" until that read succeeds.
 * sendDeviceDataToBeacon checks permission and arguments, then waits two seconds when the read has
 * not yet happened. It then dispatches a runtime task that reads the display size from Lua, packs
 * every field into a Device-Info header and posts it. The result reaches Lua through the caller's
 * network listener.
 */
package com.ansca.corona;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.HashMap;
import java.util.Map;

public class CoronaBeacon {

    public final static String REQUEST = "request";
    public final static String DELIVERY = "delivery";
    public final static String IMPRESSION = "impression";

    private final static String beaconApiEndpoint = "https://monetize-api.coronalabs.com/v1/plugin-beacon.json";

    private static String appVersion = "unknown";
    private static String appLabel = "unknown";
    private static String androidId = "unknown";

    /**
     * Set only after every field is read; while it is false, each send retries the read and adds
     * the two-second delay.
     */
    private static boolean didGetInfo = false;

    /**
     * Does nothing when no Corona activity exists, so all three fields keep their defaults. Any
     * exception from the package or settings lookups is rethrown unchecked on the UI thread.
     */
    private static void getDeviceInfo() {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity != null) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Context context = CoronaEnvironment.getApplicationContext();

                    try {

                        appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                        PackageManager packageManager = context.getApplicationContext().getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                        if (applicationInfo != null) {

                            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
                            if (label != null) {

                                appLabel = label.toString();
                            }
                        }

                        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        didGetInfo = true;

                    } catch (Exception e) {

                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    /**
     * Returns 0 on every path. Without the INTERNET permission it returns before validating, so
     * null arguments are rejected only when the permission is granted. The Handler is bound to the
     * calling thread, so that thread needs a Looper.
     */
    public static int sendDeviceDataToBeacon(final CoronaRuntimeTaskDispatcher runtimeTaskDispatcher, final String pluginName, final String pluginVersion, final String eventType, final String placementId, final JavaFunction networkListener) {

        if (CoronaEnvironment.getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {

            return 0;
        }

        if (pluginName == null) {

            throw new IllegalArgumentException("ERROR: Plugin name cannot be null. This should match your plugins name, i.e. plugin.myplugin");
        }

        if (pluginVersion == null) {

            throw new IllegalArgumentException("ERROR: Plugin version cannot be null. This should match your plugins version number, i.e. 1.0");
        }

        if (eventType == null) {

            throw new IllegalArgumentException("ERROR: eventType cannot be null. This should be one of the following strings: '" + REQUEST + "', '" + IMPRESSION + "' or '" + DELIVERY + "'");
        }

        long delay = 0;

        if (!didGetInfo) {

            // Device info is gathered on the UI thread; give it time before sending
            getDeviceInfo();
            // In milliseconds. The delay only gives the posted read time to run and does not wait
            // for it, so the first beacon can still carry default values.
            delay = 2000;
        }

        new Handler().postDelayed(new Runnable() {

            public void run() {

                runtimeTaskDispatcher.send(new CoronaRuntimeTask() {

                    @Override
                    public void executeUsing(CoronaRuntime runtime) {

                        try {

                            LuaState L = runtime.getLuaState();

                            String osName = "Android";
                            if (Build.MANUFACTURER.equals("Amazon")) {

                                osName = "Amazon";
                            }

                            Map<String, Object> deviceInfoMap = new HashMap<String, Object>();
                            Context context = CoronaEnvironment.getApplicationContext();

                            // Reads display.pixelWidth and display.pixelHeight. The first pop
                            // drops the width, and pop(2) drops the height and the display table,
                            // which leaves the stack as it was.
                            L.getGlobal("display");
                            L.getField(-1, "pixelWidth");
                            int deviceWidth = (int) L.toNumber(-1);
                            L.pop(1);
                            L.getField(-1, "pixelHeight");
                            int deviceHeight = (int) L.toNumber(-1);
                            L.pop(2);

                            // For example, 1080 and 1920 give "1080x1920".
                            String deviceResolution = String.format("%dx%d", deviceWidth, deviceHeight);

                            String deviceInfoString = "";
                            deviceInfoMap.put("app_name", appLabel);
                            deviceInfoMap.put("app_version", appVersion);
                            deviceInfoMap.put("app_bundle_id", context.getPackageName());
                            deviceInfoMap.put("device_manufacturer", Build.MANUFACTURER);
                            deviceInfoMap.put("device_model", Build.MODEL);
                            deviceInfoMap.put("device_resolution", deviceResolution);
                            deviceInfoMap.put("os_name", osName);
                            deviceInfoMap.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
                            deviceInfoMap.put("android_id", androidId);
                            deviceInfoMap.put("sdk_version", "1.0");
                            deviceInfoMap.put("sdk_platform", "corona");
                            deviceInfoMap.put("name", pluginName);
                            deviceInfoMap.put("version", pluginVersion);

                            // HashMap has no fixed key order, so the pairs appear in an
                            // unspecified order, for example "name=plugin.x;version=1.0;...".
                            for(String key : deviceInfoMap.keySet()) {

                                deviceInfoString += String.format("%s=%s;", key, deviceInfoMap.get(key));
                            }

                            // Drops the trailing semicolon. The map always holds thirteen entries,
                            // so the string is never empty here.
                            deviceInfoString = deviceInfoString.substring(0, deviceInfoString.length() - 1);

                            // With eventType "impression" and placementId "p1", the query becomes
                            // ?event=impression&placement=p1.
                            String endPoint = beaconApiEndpoint + "?event=" + eventType;

                            if (placementId != null) {

                                endPoint += "&placement=" + placementId;
                            }

                            // The stack becomes: network table, request function, URL, method,
                            // listener, params table. An inner headers table receives Content-Type
                            // and Device-Info and is then stored as params.headers.
                            L.getGlobal("network");
                            L.getField(-1, "request");
                            L.pushString(endPoint);
                            L.pushString("POST");
                            L.pushJavaFunction(networkListener);
                            L.newTable();
                            L.newTable();
                            L.pushString("application/json");
                            L.setField(-2, "Content-Type");
                            L.pushString(deviceInfoString);
                            L.setField(-2, "Device-Info");
                            L.setField(-2, "headers");
                            // Calls request with four arguments and no results; pop(1) then
                            // removes the network table.
                            L.call(4, 0);
                            L.pop(1);

                        } catch(Exception e) {

                            // Errors are printed and swallowed, and nothing is reported back to
                            // the caller.
                            e.printStackTrace();
                        }
                    }
                });
            }

        }, delay);

        return 0;
    }
}
