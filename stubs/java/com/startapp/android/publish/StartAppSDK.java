/*
 * Stand-in for the StartApp ad SDK's StartAppSDK: ad services are not rebuilt; it does nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	/**
	 * Ignores the IDs, unlike StartApp.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
