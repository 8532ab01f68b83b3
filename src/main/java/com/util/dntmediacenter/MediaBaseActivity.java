/*
 * Application subclass that records the application context and its resources in static fields at
 * startup. Code without a Context, such as HttpHelper.isNetworkAvailable, reaches them through
 * getInstance. It then sets up ActiveAndroid, and shuts it down on termination.
 */
package com.util.dntmediacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.ViewConfiguration;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class MediaBaseActivity extends Application {

	private static Context context;
	private static Resources resources;
	private static final String TAG = MediaBaseActivity.class
			.getCanonicalName();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");

		// force the overflow menu by pretending there is no permanent menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
		}

		// Set before the hook runs so subclasses can call getInstance from onAppContextReady;
		// ActiveAndroid is initialized only afterwards, so the hook cannot rely on it.
		resources = (context = getApplicationContext()).getResources();
		onAppContextReady(getInstance());

		// set Context for ActiveAndroid library
		ActiveAndroid.initialize(this);

	}

	public void onAppContextReady(Context context) {

	}

	/**
	 * Returns null until onCreate has stored the context; the cast holds because the application
	 * context is this Application object.
	 */
	public static MediaBaseActivity getInstance() {
		return (MediaBaseActivity) context;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resources = context.getResources();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}

}
