/*
 * Runs plain HTTP GET requests on their own background threads and hands the body text, or a
 * failure, to an HttpCallback. It can also report whether the device has a connected active
 * network, using the application object kept by MediaBaseActivity.
 */
package com.util.dntmediacenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	public static void fetchAsync(final String url,
			final HttpCallback callback) {

		// Each call starts a new thread, so onResponse and onError run on that thread and never on
		// the UI thread.
		final Thread t = new Thread() {
			public void run() {
				try {
					final HttpClient client = new DefaultHttpClient();
					final HttpGet request = new HttpGet(url);
					Log.d("HttpUrl", "url = : " + url);
					final HttpResponse response = client.execute(request);
					String strResponse = EntityUtils.toString(response
							.getEntity());
					Log.d("HttpUrl", "response = : " + strResponse);
					callback.onResponse(strResponse);
				} catch (Exception ex) {
					ex.printStackTrace();
					callback.onError();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					callback.onError();
				}
			}
		};
		t.start();
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MediaBaseActivity
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public interface HttpCallback {
		public void onResponse(final String response);

		public void onError();
	}

}
