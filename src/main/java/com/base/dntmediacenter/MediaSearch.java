package com.base.dntmediacenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.view.Window;
import com.dntmediacenter.R;
import com.tool.dntmediacenter.ListAdapter;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.MediaXmlParser;
import com.util.dntmediacenter.Media_Item;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Grid of search results loaded page by page, 18 items at a time, from VIDEO_SEARCH_URL.
 */
public class MediaSearch extends SherlockActivity {

	private Activity activity;

	private ListAdapter adapter;
	private List<Media_Item> results;
	private String searchUrl;
	private Bundle extras;
	private String searchTerm, genre;
	private String title;
	/*
	 * Determines whether we should automatically refresh the feed or just open
	 * from an intent
	 */
	public static boolean autoLoad = true;

	private GridView gridView;
	/**
	 * Set once the grid reaches its end and cleared when the requested page arrives.
	 */
	private boolean atBottom = false;
	/**
	 * Start index of the next page; grows by 18 each time a page is requested.
	 */
	private int offset = 0;

	private class SearchTask extends AsyncTask<String, Void, List<Media_Item>> {

		/**
		 * This method is called by the system on a background thread, any UI
		 * work here will crash your app (so don't do any)
		 * 
		 * @param url
		 *            the url to retrieve the movie data from
		 */
		@Override
		protected List<Media_Item> doInBackground(String... url) {
			return fetchMovies(url);
		}

		/**
		 * The system calls this to perform work in the UI thread and delivers
		 * the result from doInBackground()
		 */
		@Override
		protected void onPostExecute(List<Media_Item> result) {
			deliverResults(result);
		}

		/**
		 * Shows the progress indicator before the data is loaded
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress indicator, which deliverResults hides again.
			setSupportProgressBarIndeterminateVisibility(true);
		}

		/**
		 * Called to parse the movie data xml retrieved via HTTP; without a
		 * network connection the stored non-favorite records are returned
		 * 
		 * @param url
		 *            the url to retrieve the movie data from
		 * @return {@link List} of {@link Media_Item}
		 */
		protected List<Media_Item> fetchMovies(String... url) {
			List<Media_Item> movies = null;
			if(!(HttpHelper
					.isNetworkAvailable())) {
				// Offline the stored non-favorites are returned for the first page and the url is
				// ignored; they are all one list, so later pages add nothing.
				if (offset == 0) {
					movies = MediaQuery.findNotFavorites();
				}
			}
			else {
			try {
				// Parse the movie data
				movies = parseMovies(url[0]);

			} catch (IOException e) {
				// doInBackground runs off the UI thread, so the toast is posted to it; movies
				// stays null.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.connection_error),
								Toast.LENGTH_SHORT).show();

					}
				});
			} catch (XmlPullParserException e) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.connection_xml_error),
								Toast.LENGTH_SHORT).show();

					}
				});
			}
			
			}
			return movies;
		}

		/**
		 * Given a {@link List} of {@link Media_Item} this will update the
		 * {@link GridView} adapter's dataset
		 * 
		 * @param movies
		 *            to receive iff at least on movie is available
		 */
		protected void deliverResults(List<Media_Item> movies) {
			setSupportProgressBarIndeterminateVisibility(false);
			atBottom = false;
			// A null result, from a failed download or parse, leaves the grid untouched.
			if (movies != null) {
				// Show loaded movies
				appendResults(movies);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SearchView mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		mSearchView.setQueryHint(getResources().getString(
				R.string.str_searching_movies));

		MenuItem searchItem = menu
				.add(getResources().getString(R.string.search))
				.setIcon(R.drawable.ic_search).setActionView(mSearchView);
		searchItem.setShowAsAction(9);

		MenuItem refreshItem = menu
				.add(getResources().getString(R.string.refresh))
				.setIcon(R.drawable.ic_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Refresh restarts the activity with its intent, so offset returns to 0.
						finish();
						startActivity(getIntent());
						return false;
					}
				});
		refreshItem.setShowAsAction(9);

		mSearchView.setOnQueryTextListener(new com.actionbarsherlock.widget.SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				String searchUrl;
				try {
					searchUrl = URLEncoder.encode(query, "utf-8");

					Intent intent = new Intent();
					intent.setClass(activity, MediaSearch.class);

					intent.putExtra(
							"VIDEO_SEARCH_URL",
							String.format(
									"http://media-catalog.example/api/search.php?title=%s",
									searchUrl));

					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					activity.startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		// This method fire more when user want to scroll to the
		// other part of the grid view
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example the third page request uses from=36 and length=18.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
					// Load the next page of 18 results
					offset += 18;
					loadResults(searchUrl + "&from=" + offset + "&length="
							+ 18);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Remember that the end of the grid has been reached
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& firstVisibleItem >= 0) {
					atBottom = true;
				}
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called when the activity is starting. Initializes the action bar and
	 * the grid view and starts loading the results
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);

		this.activity = this;

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(getResources().getString(
						R.string.action_sherlock_bar_bg))));
		setContentView(R.layout.dnt_layout_search_movie);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		setSupportProgressBarIndeterminateVisibility(false);

		extras = getIntent().getExtras();
		if (extras != null) {
			searchUrl = extras.getString("VIDEO_SEARCH_URL");
			title = extras.getString("title");
		}

		String server_url = getResources().getString(R.string.server_url);

		// Removes the known prefix to get the genre or search term, turning "+" back into spaces.
		genre = searchUrl.replace(server_url
				+ "search.php?genre=", "").replace("+", " ");
		searchTerm = searchUrl.replace(server_url
				+ "search.php?title=", "").replace("+", " ");

		String genre_query = server_url + "search.php?genre=";
		String title_query = server_url + "search.php?title=";

		// Genre searches use the intent's title; title searches use the app name.
		if (searchUrl.toLowerCase().contains(genre_query.toLowerCase())) {

			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='#fef3d0'><b>" + title
							+ "</b></font>"));
		}
		if (searchUrl.toLowerCase().contains(title_query.toLowerCase())) {
			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='#fef3d0'><b>"
							+ getResources().getString(R.string.app_name)
							+ "</b></font>"));
		}

		gridView = (GridView) findViewById(R.id.listVideoView);

		// The first page starts at offset 0 with length 18.
		if (autoLoad) {
			loadResults(searchUrl + "&from=" + offset + "&length=" + 18);
		}

	}

	/**
	 * Initiates the search task
	 * 
	 * @param url
	 *            the url to get the movie data from
	 */
	private void loadResults(String url) {
		// Each call starts a new task, so overlapping pages may arrive in any order.
		new SearchTask().execute(url);
	}

	/**
	 * Downloads the movie data from the given url and returns the parsed
	 * {@link List} of {@link Media_Item}
	 * 
	 * @param url
	 *            to retrieve the movie data from
	 * @return {@link List} of {@link Media_Item}
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private List<Media_Item> parseMovies(String url)
			throws XmlPullParserException, IOException {
		InputStream stream = null;
		// Initiate and use movie xml parser
		MediaXmlParser parser = new MediaXmlParser(activity);
		try {
			// Download data from webservice
			stream = openStream(url);

			// Parse movie data
			return parser.parse(stream);
		} finally {
			// The stream is closed whether parsing succeeds or throws.
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Given a {@link List} of {@link Media_Item} this will update the
	 * {@link GridView} adapter's dataset
	 * 
	 * @param movies
	 *            this {@link List} will be added to the existing dataset
	 */
	public void appendResults(List<Media_Item> movies) {
		// The first delivery creates the adapter; later ones append and notify it.
		if (results == null || adapter == null) {
			// Initialize data and adapters
			results = new LinkedList<Media_Item>();
			results.addAll(movies);
			adapter = new ListAdapter(activity, results);
			gridView.setAdapter(adapter);
		} else {
			// Append data to the existing data set and update the view
			results.addAll(movies);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Initiates a HTTP connection to a remote service and returns an
	 * {@link InputStream} with the received data stream
	 * 
	 * @param link
	 *            the service to request data from
	 * @return {@link InputStream} with the requested data
	 * @throws IOException
	 *             when the connection fails
	 */
	private InputStream openStream(String link) throws IOException {
		// Prepare the connection
		URL url = new URL(link);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The read times out after 10 s and the connect after 15 s, each raising IOException.
		conn.setReadTimeout(10000); // Milliseconds
		conn.setConnectTimeout(15000); // Milliseconds
		conn.setRequestMethod("GET"); // Method type
		conn.setDoInput(true);

		// Start the query
		conn.connect();

		return conn.getInputStream();
	}

}
