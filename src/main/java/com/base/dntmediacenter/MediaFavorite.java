/*
 * Lists the favorite items kept in local storage on a single pager page, with a title that shows
 * either the item count or a no-items message. The action bar offers search, refresh and
 * remove-all. reload restarts the activity with its own intent, so every change to the favorites
 * shows up through a fresh onCreate that reads them again. With no network, onCreate sends the
 * user to MainOffline and finishes this screen.
 */
package com.base.dntmediacenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.view.Window;
import com.dntmediacenter.R;
import com.zalrevan.dntmediacenter.FavoriteFragment;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.tool.dntmediacenter.MediaSuggester;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class MediaFavorite extends SherlockFragmentActivity implements
		SearchView.OnSuggestionListener {
	/**
	 * A single title gives the pager exactly one page.
	 */
	private static final String[] pageTitles = { "----" };
	protected static final String noTitle = null;

	/**
	 * Never assigned in this class, so onSuggestionClick depends on it being set before a suggestion click.
	 */
	private MediaSuggester suggester; // Query suggestion source

	FragmentPagerAdapter pagerAdapter;
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	private FavoriteFragment favoriteFragment;

	/**
	 * Set only when at least one favorite exists; otherwise it keeps its default of 0.
	 */
	private int itemCount;
	String titleText;
	private Activity activity;

	private StartAppAd ad = new StartAppAd(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SearchView mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		mSearchView.setQueryHint(getResources().getString(
				R.string.str_searching_movies));

		// Search and remove-all are added only while the network is available; refresh is always
		// added.
		if (HttpHelper.isNetworkAvailable()) {
			com.actionbarsherlock.view.MenuItem searchItem = menu
					.add(getResources().getString(R.string.search))
					.setIcon(R.drawable.ic_search).setActionView(mSearchView);
			searchItem.setShowAsAction(9);
		}

		com.actionbarsherlock.view.MenuItem refreshItem = menu
				.add(getResources().getString(R.string.refresh))
				.setIcon(R.drawable.ic_refresh)
				.setOnMenuItemClickListener(new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
						reload();
						return false;
					}
				});
		refreshItem.setShowAsAction(9);
		if (HttpHelper.isNetworkAvailable()) {
			com.actionbarsherlock.view.MenuItem trashItem = menu
					.add(getResources().getString(R.string.trash))
					.setIcon(R.drawable.ic_trash).setOnMenuItemClickListener(new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
							confirmRemoveFavorites();
							return false;
						}
					});
			trashItem.setShowAsAction(9);
		}

		// This activity receives the suggestion events of the search view
		mSearchView.setOnSuggestionListener(this);

		// Configure search view callbacks
		mSearchView.setOnQueryTextListener(new com.actionbarsherlock.widget.SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				String searchUrl;
				try {
					// The query is URL-encoded before it goes into the search URL; an encoding
					// failure only prints the trace and opens nothing.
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

		return true;
	}

	/**
	 * Called when the activity is starting. Initializes the action bar,
	 * pagerView, pagerAdapter
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and the theme are applied before the superclass sets up the window,
		// so they take effect.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);

		this.activity = this;
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		
		StartAppAd.showSlider(this);

		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(getResources().getString(
						R.string.action_sherlock_bar_bg))));

		// A null or empty result chooses the no-item layout. Both layouts must provide R.id.pager
		// and R.id.indicator, because those views are looked up below whichever layout was set.
		List<Media_Item> listRecords = MediaQuery.findFavorites();
		if (listRecords != null && listRecords.size() > 0) {
			itemCount = listRecords.size();
			// For example, three stored favorites give "3 " followed by the item_found text.
			titleText = Integer.toString(itemCount) + " "
					+ getResources().getString(R.string.item_found);
			setContentView(R.layout.dnt_favoritelist);
		}

		else {
			titleText = getResources().getString(R.string.no_item_found);
			setContentView(R.layout.dnt_favoritelist_no_item);
		}

		getSupportActionBar().setTitle(Html.fromHtml("<font color='#fef3d0'><b>" + titleText+ "</b></font>"));
		setSupportProgressBarIndeterminateVisibility(false);

		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();

		actionBar.setHomeButtonEnabled(true);

		actionBar.setDisplayHomeAsUpEnabled(true);

		// Create the adapter which handles swiping between
		// fragments/tabs(views)

		initFavoriteFragment();

		pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// There is only one page, so the pager clamps this request to page 0.
		viewPager.setCurrentItem(1);

		viewPager.setOffscreenPageLimit(2);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setBackgroundColor(Color.parseColor(getResources()
				.getString(R.color.menu_bar_bg)));

		// Offline, the user is sent to MainOffline with NO_HISTORY, and finish keeps Back from
		// returning to this screen.
		if (!(HttpHelper.isNetworkAvailable())) {
			Intent intent = new Intent(activity, MainOffline.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The ad gets its back-press hook before MainActivity is brought forward with
			// CLEAR_TOP.
			ad.onBackPressed();
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void initFavoriteFragment() {
		favoriteFragment = new FavoriteFragment(activity);
	}

	/**
	 * There is only one page, so every index returns the same favorites fragment.
	 */
	public Fragment getFragment(int index) {
		switch (index) {
		case 0:
			return favoriteFragment;

		default:
			return favoriteFragment;
		}
	}

	public class FavoritePagerAdapter extends FragmentPagerAdapter {

		public FavoritePagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public int getCount() {
			return pageTitles.length;

		}

	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	/**
	 * A user clicked one of the suggested choices; shows its text.
	 */
	@Override
	public boolean onSuggestionClick(int position) {
		// The suggester's item is read as a Cursor, and the displayed query comes from its
		// SUGGEST_COLUMN_TEXT_1 column.
		Cursor cursor = (Cursor) suggester.getItem(position);

		String query = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		Toast.makeText(this, "Suggestion clicked: " + query, Toast.LENGTH_LONG)
				.show();
		return true;
	}

	/**
	 * The confirmation dialog appears only when favorites exist; otherwise a no-items toast is
	 * shown. Because the dialog cannot be cancelled, the user has to answer yes or no.
	 */
	private void confirmRemoveFavorites() {

		List<Media_Item> favoriteRecords = MediaQuery
				.findFavorites();
		if (favoriteRecords != null && favoriteRecords.size()>0) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle(R.string.remove_fav).setIcon(
					R.drawable.ic_cancel);

			alertbox.setMessage(getResources().getString(
					R.string.favorite_reminder_content));

			alertbox.setCancelable(false);

			// set a positive/yes button and create a listener
			alertbox.setPositiveButton(
					getResources().getString(R.string.str_yes),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Delete all favorite records
					List<Media_Item> favoriteRecords = MediaQuery
							.findFavorites();

					// Favorites are queried again when the user confirms, so the records deleted
					// are those stored at that moment rather than when the dialog opened.
					if (favoriteRecords != null && favoriteRecords.size()>0) {
						Log.d("Favorite list : ", "removed succesful ");
						Iterator<Media_Item> recordIt = favoriteRecords
								.iterator();
						while (recordIt.hasNext()) {
							recordIt.next().delete();
						}

					}
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.un_favorite),
							Toast.LENGTH_LONG).show();
					// Restarting brings the title and layout in line with the now empty list.
					reload();
				}

			});

			// set a negative/no button and create a listener
			alertbox.setNegativeButton(
					getResources().getString(R.string.str_no),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes the dialog and leaves all records as they were.
					dialog.cancel();
				}
			});

			alertbox.create().show();
		} else {
			Toast.makeText(activity,
					getResources().getString(R.string.no_item_found),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Finishing first and then starting the same intent replaces this screen with a new instance
	 * whose onCreate reads the favorites again.
	 */
	public void reload() {
		finish();
		startActivity(getIntent());
	}

}
