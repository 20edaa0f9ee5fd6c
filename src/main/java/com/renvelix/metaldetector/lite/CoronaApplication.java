/*
 * Starts the app and exposes the magnetometer and interstitial ads to Lua. onCreate registers a
 * runtime listener, looks up the default magnetic field sensor, and initialises both the ad SDK
 * and the AdMobManager singleton. When the Corona runtime loads, the inner handler registers two
 * Lua libraries. It then streams sensor readings into the MagneticManager singleton and pauses
 * them while the runtime is suspended.
 */
package com.renvelix.metaldetector.lite;

import admob.AdMobManager;
import admob.isReady;
import admob.loadAd;
import admob.showAd;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.android.gms.ads.MobileAds;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import location.manager.MagneticManager;
import location.manager.getMagneticValues;

public class CoronaApplication extends Application {


	public MagneticManager manager;
	private static SensorManager sensorManager;
	private Sensor sensor;

	@Override
	public void onCreate() {
		super.onCreate();

		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());


		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without a magnetometer.
		sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		manager = MagneticManager.getInstance();

		// Intialize Admob SDK
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		AdMobManager.getInstance().initAds(getApplicationContext());
	}

	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener, SensorEventListener {

		@Override
		public void onLoaded(CoronaRuntime runtime) {
			final LuaState L = runtime.getLuaState();
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
					new getMagneticValues()
			};
			// Each register call leaves the library table on the Lua stack, hence the pop after
			// it.
			L.register("magneticManager", luaFunctions);
			L.pop(1);
			NamedJavaFunction[] luaAdFunction = new NamedJavaFunction[]{
					new isReady(),
					new loadAd(),
					new showAd(),
			};
			L.register("adMobManager", luaAdFunction);
			L.pop(1);
			// Readings start only after the Lua functions exist. onSuspended stops them and
			// onResumed registers the same listener again.
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		@Override
		public void onStarted(CoronaRuntime runtime) {
		}

		@Override
		public void onSuspended(CoronaRuntime runtime) {
			sensorManager.unregisterListener(this);
		}

		@Override
		public void onResumed(CoronaRuntime runtime) {
			sensorManager.registerListener(
					this,
					sensor,
					SensorManager.SENSOR_DELAY_FASTEST);

		}

		@Override
		public void onExiting(CoronaRuntime runtime) {
		}


		@Override
		public void onSensorChanged(SensorEvent event) {

			// The three values are the field strength along the device's x, y and z axes, in
			// microtesla. Each reading overwrites the last one in the shared manager.
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			manager.setValues(x, y, z);
		}

		@Override
		public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
		}

	}

}
