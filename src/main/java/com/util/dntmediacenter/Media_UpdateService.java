/*
 * IntentService that refreshes the stored film list from a remote XML feed at most once every
 * three hours. onHandleIntent checks and advances the last_update_time preference. fetchAndSave
 * then opens the feed and parses it with MediaXmlParser. Only when at least one film comes back
 * does it delete every non-favorite row and save the new films as non-favorites.
 */
package com.util.dntmediacenter;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Media_UpdateService extends IntentService {

	public Media_UpdateService(String name) {
		super(name);
	}

	/**
	 * Android starts the service through this no-argument constructor; the empty name only labels
	 * the worker thread.
	 */
	public Media_UpdateService() {
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// A missing preference reads as 0, so the first run always fetches.
		long updateTime = prefs.getLong("last_update_time", 0);

		long elapsed = System.currentTimeMillis() - updateTime;

		// At most one update every 3 hours; the times are in milliseconds.
		if (elapsed >= 3 * 60 * 60 * 1000L) {
			// day thoi gian cuoi la hien tai

			prefs.edit().putLong("last_update_time", System.currentTimeMillis())
					.commit();
			// The time is stored before fetching, so a failed or empty fetch still blocks another
			// attempt for three hours.
			try {
				fetchAndSave("http://media-feed.example/feed/films.php");
			} catch (final XmlPullParserException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void deleteOldData() {
		// FROM NOT Favorites
		List<Media_Item> notItems = MediaQuery.findNotFavorites();
		if (notItems != null && notItems.size() > 0) {
			Log.d("UpdateService", "remove old data ");
			for (Media_Item media_Item : notItems) {
				media_Item.delete();
			}
		}

	}

	private InputStream openStream(final String anUrl) throws IOException {
		final URL url = new URL(anUrl);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A read stalling for 10 s or a connection taking over 15 s ends in an IOException, which
		// onHandleIntent catches.
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		return conn.getInputStream();
	}

	private List<Media_Item> fetchAndSave(final String anUrl)
			throws XmlPullParserException, IOException {
		InputStream in = null;
		final MediaXmlParser parser = new MediaXmlParser(getApplicationContext());
		List<Media_Item> movies = null;
		try {
			in = openStream(anUrl);
			movies = parser.parse(in);

			if (movies != null && movies.size() > 0) {

				// replace the stored non-favorite records with the new ones
				deleteOldData();

				for (Media_Item aMovie : movies) {
					aMovie.is_favorite = 0;
					aMovie.save();
				}
				Log.d("UpdateService", " Finished update data");
			}

		} finally {
			if (in != null) {
				in.close();
			}
		}
		return movies;
	}

}
