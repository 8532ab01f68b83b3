/*
 * Shows a genre's movies in a grid that loads page by page. onCreateView builds the grid and
 * requests the first page. The scroll listener sets nearEnd when the last item is visible; when
 * scrolling stops, it advances pageOffset by 18 and requests the next page. Each request runs
 * LoadMoviesTask, which parses the server's XML list, or reads stored non-favorite films when
 * there is no network. On the UI thread the task then appends the result to the movies list behind
 * the adapter. The genre item is saved under "genre" and the instance is retained across
 * configuration changes.
 */
package com.tool.dntmediacenter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.dntmediacenter.MediaDetail;
import com.dntmediacenter.R;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.MediaXmlParser;
import com.util.dntmediacenter.Media_Item;
import com.util.dntmediacenter.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MovieGridFragment extends Fragment {
	private static String TAG = MovieGridFragment.class.getCanonicalName();

	private RelativeLayout rootLayout;
	private GridView gridView;

	private ListAdapter movieAdapter;
	/**
	 * Backing list shared with the adapter; it is created from the first non-null page and only
	 * appended to afterwards.
	 */
	private List<Media_Item> movies;
	private Media_Item genreItem;

	private Activity activity;
	private ProgressBar progressBar;
	/**
	 * Set once the last row is visible and cleared when the requested page arrives.
	 */
	private boolean nearEnd = false;
	/**
	 * Start index of the next page request, advanced in steps of 18 to match the length parameter;
	 * it starts at 0 and is only ever increased.
	 */
	private int pageOffset = 0;
	public static boolean allowLoadMore= true;

	public MovieGridFragment() {
		super();
	}
	
	/**
	 * Only this constructor sets activity and genreItem; the no-argument one leaves both null, and
	 * a fragment the system recreates takes them from its host and its saved state.
	 */
	public MovieGridFragment(Activity activityp, Media_Item genre) {
		super();
		this .activity = activityp;
		this.genreItem = genre;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the genre only when no constructor argument set it, which keeps a retained
		// instance's own field.
		if (genreItem == null && savedInstanceState != null) {
			genreItem = (Media_Item) savedInstanceState.getSerializable("genre");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(activity == null){
			//that's mean its been recreated
			activity = getActivity();
		}
		rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dnt_gridview_setup, null);
		
		gridView = (GridView) rootLayout.findViewById(R.id.listVideoView);
		(new int[3])[1] = -1727346454;
		progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
		// Requests the first page; genreItem must be non-null here, coming either from the
		// constructor or from the saved state.
		loadMovies(genreItem.genre, genreItem.movieId);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling comes to rest, not on every onScroll callback;
				// pageOffset moves first, so after the first page (0–17) the next URL carries
				// from=18.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(nearEnd){
						pageOffset = pageOffset + 18; 
						Log.d(TAG, "onScrollStateChanged + from " + pageOffset);
						loadMovies(genreItem.genre, genreItem.movieId);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index one past the last visible item: first 12 with 6 visible and 18 in total
				// gives 18 >= 18, so the end is visible; an empty grid also sets the flag, since 0
				// >= 0.
				int page = firstVisibleItem + visibleItemCount;
				if(page >= totalItemCount && firstVisibleItem >=0){
					nearEnd = true;
				}
			}
		});
		return rootLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("genre", genreItem);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void loadMovies(String genre, String id) {

		try {
			// The genre is URL-encoded as UTF-8, e.g. "Sci Fi" becomes "Sci+Fi"; the id is
			// inserted unencoded.
			String encodedGenre = URLEncoder.encode(genre, "utf-8");
			
			String url = String.format("https://media-catalog.example/films/list.php?genre=%s&id=%s", encodedGenre, id);
			// Paging is added as the from and length query parameters, with length fixed at 18.
			new LoadMoviesTask().execute((url + "&from=" + pageOffset + "&length=" + 18));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread: it parses the whole response and closes the stream in
	 * finally, even when parsing throws; IO and XML errors propagate to fetchMovies.
	 */
	private List<Media_Item> parseMovies(String url) throws XmlPullParserException, IOException {
		InputStream stream = null;
		MediaXmlParser movieParser = new MediaXmlParser(getActivity());
		try {
			stream = openStream(url);
			return movieParser.parse(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * The first page creates the list and the adapter; later pages are appended and the adapter is
	 * notified. It touches views, so it must run on the UI thread, as it does from onPostExecute.
	 */
	public void showMovies(List<Media_Item> movies) {
		if (this.movies != null && movieAdapter !=null) {
			this.movies.addAll(movies);
			movieAdapter.notifyDataSetChanged();
		} else {
			this.movies = new LinkedList<Media_Item>();
			this.movies.addAll(movies);
			
			movieAdapter = new ListAdapter(activity, this.movies);
			
			gridView.setAdapter(movieAdapter);

		}
	}

	/**
	 * A plain GET with a 15 s connect timeout and a 10 s read timeout; timeouts and error HTTP
	 * statuses surface as IOException from connect or getInputStream.
	 */
	private InputStream openStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		return conn.getInputStream();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Loads one page in the background; the host is cast to MediaDetail to show and hide its
	 * progress indicator, so it must be that activity.
	 */
	private class LoadMoviesTask extends AsyncTask<String, Void, List<Media_Item>> {

		protected void onPreExecute() {
			super.onPreExecute();
			((MediaDetail)activity).setSupportProgressBarIndeterminateVisibility(true);
		};

		protected List<Media_Item> doInBackground(String... urls) {
			return fetchMovies(urls);
		}

		protected List<Media_Item> fetchMovies(String... urls) {
			List<Media_Item> movies = null;
			if(!HttpHelper.isNetworkAvailable()){
				// The stored films are all one list, so only the first page shows them.
				if (pageOffset == 0) {
					movies = MediaQuery.findNotFavorites();
				}
			}else{
				try {
					movies = parseMovies(urls[0]);
				} catch (IOException e) {					
					// doInBackground is not on the UI thread, so the toast is posted to it; movies
					// stays null and nothing is appended.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, 
									getResources().getString(R.string.connection_error) , Toast.LENGTH_SHORT).show();
						}
					});
					
					
				} catch (XmlPullParserException e) {
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, 
									getResources().getString(R.string.connection_xml_error) , Toast.LENGTH_SHORT).show();
						}
					});
					
				}
			}
			
			return movies;
		}

		protected void applyMovies(List<Media_Item> movies) {
			((MediaDetail)activity).setSupportProgressBarIndeterminateVisibility(false);
			// nearEnd is cleared even for a null result, so the next stop at the bottom triggers
			// another request.
			nearEnd = false;
			if (movies != null) {
				showMovies(movies);
			} 
		}

		/**
		 * Runs on the UI thread with whatever fetchMovies returned, which may be null.
		 */
		protected void onPostExecute(List<Media_Item> movies) {
			applyMovies(movies);
		};
	}
	
}
