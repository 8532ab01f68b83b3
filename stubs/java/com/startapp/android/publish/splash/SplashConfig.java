/*
 * Stand-in for the StartApp ad SDK's SplashConfig: ad services are not rebuilt; it keeps nothing.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {

	/**
	 * Keeps no theme, unlike StartApp.
	 */
	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setCustomScreen(int layoutRes) {
		return this;
	}

	public enum Theme {
		USER_DEFINED
	}
}
