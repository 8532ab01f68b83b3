/*
 * Shows a paged grid of Media_Item, fetched as XML over HTTP or, when offline, read from the
 * stored non-favourite films. onCreateView inflates the layout and starts a LoadMediaTask on the
 * fragment's url. When the user scrolls to the end and the grid comes to rest, offset grows by 18
 * and the next page is requested. Each task downloads and parses a page off the UI thread, and
 * onPostExecute passes the result to addItems, which creates the GridAdapter once and appends
 * after that. The scroll listener and the task share loadingMore and offset, and the task casts
 * the host to MainActivity to call setLoading.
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

import com.base.dntmediacenter.MainActivity;
import com.dntmediacenter.R;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.MediaXmlParser;
import com.util.dntmediacenter.Media_Item;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class MediaGridFragment extends Fragment {
    private static String TAG = MediaGridFragment.class.getCanonicalName();
    private GridView gridView;
    private GridAdapter adapter;
    private List<Media_Item> items;
    private ProgressBar progressBar;

    /**
     * Start index of the last page requested. It only grows, by 18 per page, and is never reset in
     * this class.
     */
    private int offset = 0;

    /**
     * Set by onScroll when the grid's end is in view and cleared when a task finishes or is
     * cancelled. It gates the next page request.
     */
    private boolean loadingMore = false;
    public static boolean autoLoad = true;

    /* Root Layout cua view
     *
     */
    private RelativeLayout rootLayout;

    private Activity activity;
    /**
     * Source of the first page. Whether it contains "hot" or "random" also picks the query used
     * for later pages.
     */
    private String url;

    /**
     * No-arg constructor leaves activity and url null; a fragment the system recreates takes them
     * from its host and its saved state.
     */
    public MediaGridFragment() {

    }

    /**
     * activity and url live in fields, not arguments; url is kept in the saved state.
     */
    public MediaGridFragment(Activity a, String s) {
        activity = a;
        url = s;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills url only when the constructor left it null, so an instance created with a url
        // keeps it.
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        if (activity == null) {
            // A fragment the system recreates takes its host activity.
            activity = getActivity();
        }
        rootLayout = (RelativeLayout) activity.getLayoutInflater()
                .inflate(R.layout.dnt_gridview_setup, null);
        gridView = (GridView) rootLayout.findViewById(R.id.listVideoView);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
        // The first page is requested on every onCreateView, before the scroll listener is
        // attached.
        loadFirstPage();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last visible position reaches the item count. For example, with
                // the first visible item at 12, 6 items visible and 18 in total, 12 + 6 >= 18.
                // With an empty grid, 0 + 0 >= 0 also holds.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0) {
                    loadingMore = true;
                }
            }
           
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The load waits for scrolling to stop, so one fling to the end requests one page
                // rather than one per onScroll call.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadingMore) {
                    // The first extra page therefore asks for from=18, the next for from=36, each
                    // with length 18.
                    offset += 18;
                    Log.d(TAG, "onScrollStateChanged + from " + offset);
                    // "hot" is tested before "random", so a url containing both uses the hot
                    // query.
                    if (url.contains("hot")) {
                    	MediaGridFragment.this.loadPage(String.format("http://media.example/catalog/dsfilm.php?hot=xxx&from=%d&length=%d",offset,18 ));
                    }
                    else if(url.contains("random")) {
                    	MediaGridFragment.this.loadPage(String.format("http://media.example/catalog/dsfilm.php?random=xxx&from=%d&length=%d",offset,18 ));
                    } 
                    else {
                        MediaGridFragment.this.loadPage(String.format("http://media.example/catalog/dsfilm.php?from=%d&length=%d", offset, 18));
                    }
                }
            }
        });
        return rootLayout;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onCreate, which reads url back when a recreated fragment has none.
        outState.putString("url", url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps its fields, including items, adapter and offset, across a
        // configuration change; only the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadFirstPage() {
        new LoadMediaTask().execute(url);
    }

    private void loadPage(String url) {
        // Each page gets a new AsyncTask, because a task instance can run only once.
        new LoadMediaTask().execute(url);
    }


    /**
     * An IOException or XmlPullParserException passes up to doInBackground, which turns it into a
     * toast.
     */
    private List<Media_Item> fetchMedia(String urlString) throws XmlPullParserException, IOException {
        InputStream stream = null;
        // getActivity() is passed to the parser as it stands; the stream is closed in finally even when
        // parsing throws.
        MediaXmlParser mediaXmlParser = new MediaXmlParser(getActivity());
        List<Media_Item> medias = null;

        try {
            stream = openStream(urlString);
            medias = mediaXmlParser.parse(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return medias;
    }
	public void addItems(List<Media_Item> result){
        // The first result creates the list and the adapter and attaches them to the grid, even
        // when that result is empty. Later results are appended and the grid is told to refresh.
        if (items != null && adapter != null){
        	items.addAll(result);
        	adapter.notifyDataSetChanged();
        }
        else {
        	 // The adapter reads this same list, so addAll followed by notifyDataSetChanged is
        	 // enough to show new rows.
        	 items = new LinkedList<Media_Item>();
        	 items.addAll(result);
        	 adapter = new GridAdapter(activity, items);
        	 gridView.setAdapter(adapter);
        }
		
	}
	private InputStream openStream(String urlString) throws IOException {
	    URL url = new URL(urlString);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    // Reading waits at most 10 s and connecting at most 15 s before a timeout IOException is
	    // thrown.
	    conn.setReadTimeout(10000 /* milliseconds */);
	    conn.setConnectTimeout(15000 /* milliseconds */);
	    conn.setRequestMethod("GET");
	    conn.setDoInput(true);
	    // Starts the query
	    conn.connect();
	    // The caller closes the returned stream. A 4xx or 5xx status makes getInputStream throw an
	    // IOException.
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
     * Loads one page per execute: from the network or the local store in the background, then
     * updates the grid on the UI thread. setLoading(true) in onPreExecute is matched by
     * setLoading(false) in onPostExecute or onCancelled.
     */
    private class LoadMediaTask extends AsyncTask<String, Void, List<Media_Item>> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadingMore = false;
            ((MainActivity) activity).setLoading(false);
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute");
            super.onPreExecute();
            ((MainActivity) activity).setLoading(true);
        }

        @Override
        protected List<Media_Item> doInBackground(String... urls) {

            List<Media_Item> result = null;
            // Offline pages after the first return null, so scrolling only advances offset and
            // nothing is added.
            if (!HttpHelper.isNetworkAvailable()) {
                // ------Network connection is not available
                // The stored films are all one list, so only the first page shows them.
                if (offset == 0) {
                    result = MediaQuery.findNotFavorites();
                }
            } else {
                // ------Network is available
                try {
                    result = fetchMedia(urls[0]);

                }
                // catch in non-UI thread
                catch (final IOException ex) {
                    // Toasts are shown on the UI thread through runOnUiThread. result stays null,
                    // so onPostExecute adds nothing.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity, getResources().getString(R.string.connection_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (final XmlPullParserException e) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity,
                                    getResources().getString(R.string.connection_xml_error), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Media_Item> medias) {
            loadingMore = false;
            Log.d(TAG, "onPostExecute");
            ((MainActivity) activity).setLoading(false);
            // A null result, from a failure or a later offline page, leaves the grid unchanged.
            if (medias != null) {
                addItems(medias);
            }

        }
    }
}
