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
import android.support.v4.app.f;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.a.d;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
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

/**
 * Lists the stored favorites in a single-page pager and offers search, refresh and a bulk delete.
 */
public class MediaFavorite extends SherlockFragmentActivity implements
		SearchView.c {
	/**
	 * One page, so the pager and tab indicator always show exactly one entry.
	 */
	private static final String[] pageTitles = { "----" };
	protected static final String noTitle = null;

	/**
	 * Never assigned in this class, so b(int) depends on it being set before a suggestion click.
	 */
	private MediaSuggester suggester; // Query suggestion source

	f pagerAdapter;
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	private FavoriteFragment favoriteFragment;

	private int itemCount;
	String titleText;
	private Activity activity;

	private StartAppAd ad = new StartAppAd(this);

	@Override
	public boolean a(d menu) {
		h().a(true);
		SearchView mSearchView = new SearchView(h().a());
		mSearchView.a(getResources().getString(
				R.string.str_searching_movies));

		// Search and trash are only offered while the network is available; refresh is always
		// shown.
		if (HttpHelper.isNetworkAvailable()) {
			com.actionbarsherlock.a.f searchItem = menu
					.a(getResources().getString(R.string.search))
					.a(R.drawable.ic_search).a(mSearchView);
			searchItem.b(9);
		}

		com.actionbarsherlock.a.f refreshItem = menu
				.a(getResources().getString(R.string.refresh))
				.a(R.drawable.ic_refresh)
				.a(new com.actionbarsherlock.a.f.b() {

					@Override
					public boolean a(com.actionbarsherlock.a.f item) {
						reload();
						return false;
					}
				});
		refreshItem.b(9);
		if (HttpHelper.isNetworkAvailable()) {
			com.actionbarsherlock.a.f trashItem = menu
					.a(getResources().getString(R.string.trash))
					.a(R.drawable.ic_trash).a(new com.actionbarsherlock.a.f.b() {

						@Override
						public boolean a(com.actionbarsherlock.a.f item) {
							confirmRemoveFavorites();
							return false;
						}
					});
			trashItem.b(9);
		}

		// This activity receives the suggestion events of the search view
		mSearchView.a(this);

		// Configure search view callbacks
		mSearchView.a(new com.actionbarsherlock.widget.SearchView.b() {

			@Override
			public boolean a(String query) {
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
			public boolean b(String newText) {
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
		a(5L);
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);

		this.activity = this;
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		
		StartAppAd.showSlider(this);

		h().a(R.drawable.ic_launcher);
		h().a(
				new ColorDrawable(Color.parseColor(getResources().getString(
						R.string.action_sherlock_bar_bg))));

		List<Media_Item> listRecords = MediaQuery.findFavorites();
		if (listRecords != null && listRecords.size() > 0) {
			// For example three stored favorites give a title of "3 " followed by the item_found
			// string.
			itemCount = listRecords.size();
			titleText = Integer.toString(itemCount) + " "
					+ getResources().getString(R.string.item_found);
			// The layout depends on whether any favorites exist, chosen before the pager views are
			// looked up.
			setContentView(R.layout.dnt_favoritelist);
		}

		else {
			titleText = getResources().getString(R.string.no_item_found);
			setContentView(R.layout.dnt_favoritelist_no_item);
		}

		h().a(Html.fromHtml("<font color='#fef3d0'><b>" + titleText+ "</b></font>"));
		// Hides the progress indicator requested through the window feature before setContentView.
		b(false);

		com.actionbarsherlock.app.a baro = h();

		baro.b(true);

		baro.a(true);

		// Create the adapter which handles swiping between
		// fragments/tabs(views)

		initFavoriteFragment();

		pagerAdapter = new FavoritePagerAdapter(e());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.a(pagerAdapter);
		// The pager has one page, so this index lies past the last page.
		viewPager.a(1);

		// Off-screen limit 2, larger than the single page.
		viewPager.b(2);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.a(viewPager);
		tabIndicator.setBackgroundColor(Color.parseColor(getResources()
				.getString(R.color.menu_bar_bg)));

		// Without a network the user is sent to the offline screen and this activity is finished.
		if (!(HttpHelper.isNetworkAvailable())) {
			Intent intent = new Intent(activity, MainOffline.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public boolean a(com.actionbarsherlock.a.f item) {
		switch (item.b()) {
		case android.R.id.home:
			ad.onBackPressed();
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		}

		return super.a(item);
	}

	public void initFavoriteFragment() {
		favoriteFragment = new FavoriteFragment(activity);
	}

	/**
	 * Every index maps to the one favorites fragment.
	 */
	public Fragment getFragment(int index) {
		switch (index) {
		case 0:
			return favoriteFragment;

		default:
			return favoriteFragment;
		}
	}

	public class FavoritePagerAdapter extends f {

		public FavoritePagerAdapter(android.support.v4.app.d fm) {
			super(fm);
		}

		@Override
		public Fragment a(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence c(int position) {
			return pageTitles[position];
		}

		@Override
		public int b() {
			return pageTitles.length;

		}

	}

	@Override
	public boolean a(int position) {
		return false;
	}

	/**
	 * A user clicked one of the suggested choices; shows its text.
	 */
	@Override
	public boolean b(int position) {
		Cursor cursor = (Cursor) suggester.getItem(position);

		String query = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		// Only shows the text; no search is started from a suggestion.
		Toast.makeText(this, "Suggestion clicked: " + query, Toast.LENGTH_LONG)
				.show();
		return true;
	}

	/**
	 * Asks before deleting every favorite; with none stored only a toast is shown.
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

			// The dialog can only be closed through one of its two buttons.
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

					if (favoriteRecords != null && favoriteRecords.size()>0) {
						Log.d("Favorite list : ", "removed succesful ");
						Iterator<Media_Item> recordIt = favoriteRecords
								.iterator();
						while (recordIt.hasNext()) {
							// Deletes each record individually; the toast and reload follow even
							// if none were left.
							recordIt.next().delete();
						}

					}
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.un_favorite),
							Toast.LENGTH_LONG).show();
					reload();
				}

			});

			// set a negative/no button and create a listener
			alertbox.setNegativeButton(
					getResources().getString(R.string.str_no),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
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
	 * Restarts with the same intent so onCreate rebuilds the title, layout and menu from current
	 * data.
	 */
	public void reload() {
		finish();
		startActivity(getIntent());
	}

}
