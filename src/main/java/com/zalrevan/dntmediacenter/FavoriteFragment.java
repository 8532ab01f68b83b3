/*
 * Shows the saved favourites in a grid. Each onCreateView inflates the layout, queries
 * MediaQuery.findFavorites and hands a fresh copy of that list to a new MediaFavListAdapter bound
 * to the grid. setRetainInstance keeps this object across configuration changes, so its fields
 * survive while the view is rebuilt.
 */
package com.zalrevan.dntmediacenter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dntmediacenter.R;
import com.util.dntmediacenter.Media_Item;
import com.util.dntmediacenter.MediaQuery;

import java.util.LinkedList;
import java.util.List;

public class FavoriteFragment extends Fragment {

	private static String className = FavoriteFragment.class.getCanonicalName();
	private GridView gridView;
	private Activity activity;
	private List<Media_Item> mediaList;
	private MediaFavListAdapter adapter;
	private RelativeLayout rootLayout;
	private ProgressBar progressBar;

	/**
	 * Kept public and empty because the system recreates fragments through the no-argument
	 * constructor. The activity field is then filled in onCreateView.
	 */
	public FavoriteFragment() {
		super();
	}

	public FavoriteFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment the system recreates has no activity of its own, so it takes its host's.
		if (this.activity == null) {
			this.activity = getActivity();
		}
		rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.dnt_gridview_setup_favorite, null);
		gridView = (GridView) rootLayout.findViewById(R.id.listVideoView);
		progressBar = (ProgressBar)rootLayout.findViewById(R.id.progressBar);
		loadFavorites();
		
		return rootLayout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps the fields across configuration changes. onCreateView still
		// runs again and reloads the favourites for the new view.
		setRetainInstance(true);
	}
	
	private void loadFavorites()
	{
		// Each new view gets a new adapter over the favorites as they are now.
		adapter = null;
		mediaList = MediaQuery.findFavorites();
		addMediaItems(mediaList);
	}
	
	private void addMediaItems(List<Media_Item> media_Items) {
		// Appends to the current list when an adapter already exists. loadFavorites clears the
		// adapter first, so calls from there always take the second branch.
		if (mediaList != null && adapter != null) {
			mediaList.addAll(media_Items);
			adapter.notifyDataSetChanged();
		} else {
			// Copying into a new LinkedList gives the adapter its own list, so removals made in
			// the grid do not touch the list MediaQuery returned.
			mediaList = new LinkedList<Media_Item>();
			mediaList.addAll(media_Items);
			adapter = new MediaFavListAdapter(this.activity,
					mediaList);
			gridView.setAdapter(adapter);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
