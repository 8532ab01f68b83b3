/*
 * Shows one media item, passed in as a serialized extra, in a two-tab pager with a details tab and
 * a suggestions tab. It also reports the view to the server, stores the item in local history if
 * it is not already there, and puts share and search actions in the action bar. onCreate builds
 * both fragments through initFragments before the adapter exists, and the adapter then hands them
 * back by position through getFragment. A submitted search query is URL-encoded and opens
 * MediaSearch with the full search URL as an extra.
 */
package com.base.dntmediacenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.view.Window;
import com.dntmediacenter.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.tool.dntmediacenter.MovieDetailFragment;
import com.tool.dntmediacenter.MovieGridFragment;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MediaDetail extends SherlockFragmentActivity {

	/**
	 * The length of this array sets the pager's page count, and each position indexes straight
	 * into it for the tab label, so it must stay in step with the cases in getFragment.
	 */
	private static final String[] tabTitles = { "DETAILS",
			"YOU MAY ALSO LIKE" };
	FragmentPagerAdapter pagerAdapter;
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	private MovieDetailFragment detailFragment;
	private MovieGridFragment suggestFragment;

	/**
	 * Holds this activity once onCreate has run; the menu listeners use it as their context.
	 */
	private Activity activity;
	private Bundle extras;
	/**
	 * Holds the "VIDEO_SEARCH_URL" extra, which is shown here only as the action bar title.
	 */
	private String searchUrl;
	private Media_Item movie;

	private StartAppAd ad = new StartAppAd(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SearchView mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		mSearchView.setQueryHint(getResources().getString(
				R.string.str_searching_movies));

		com.actionbarsherlock.view.MenuItem shareItem = menu
				.add(getResources().getString(R.string.share))
				.setIcon(R.drawable.ic_title_share_default)
				.setOnMenuItemClickListener(new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
						shareMovie();
						return false;
					}
				});
		shareItem.setShowAsAction(9);

		com.actionbarsherlock.view.MenuItem searchItem = menu
				.add(getResources().getString(R.string.search))
				.setIcon(R.drawable.ic_search).setActionView(mSearchView);
		searchItem.setShowAsAction(9);

		mSearchView.setOnQueryTextListener(new com.actionbarsherlock.widget.SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				String searchUrl;
				
				try {
					// Encoding keeps spaces and symbols legal in the query string, e.g. "star
					// wars" becomes "star+wars". If the exception is thrown, nothing is started
					// and the trace is only printed.
					searchUrl = URLEncoder.encode(query, "utf-8");

				Intent intent = new Intent();
				intent.setClass(activity, MediaSearch.class);

				intent.putExtra(
						"VIDEO_SEARCH_URL",
						String.format(
								"http://media-catalog.example/api/search.php?title=%s",
								searchUrl));

				// With NO_HISTORY the search screen is not kept in the back stack once the user
				// leaves it.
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

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The ad is given its back-press hook before navigating home. CLEAR_TOP then finishes
			// any activities above an existing MainActivity instead of stacking a new one on top.
			ad.onBackPressed();
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and the theme have to be in place before the superclass and the
		// content view set up the window, so these two calls come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Styled);
		super.onCreate(savedInstanceState);
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		
		StartAppAd.showSlider(this);

		setContentView(R.layout.dnt_layout_detail_main);
		// When there are no extras, searchUrl and movie both stay null.
		extras = getIntent().getExtras();
		if (extras != null) {
			searchUrl = extras.getString("VIDEO_SEARCH_URL");
			movie = (Media_Item) extras
					.getSerializable("VIDEO_OBJECT");
		}
		this.activity = this;
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(getResources().getString(
						R.string.action_sherlock_bar_bg))));
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		activity.setProgressBarIndeterminateVisibility(false);

		// The extra is wrapped in font and bold markup that Html.fromHtml turns into styled title
		// text.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#fef3d0'><b>" + searchUrl+ "</b></font>"));

		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();

		actionBar.setHomeButtonEnabled(true);

		actionBar.setDisplayHomeAsUpEnabled(true);

		// This must run before the adapter is created, because getItem returns the fragments
		// stored here.
		initFragments(movie);

		pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// The limit is higher than the two pages, so both fragments stay alive while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(3);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);

		if (movie != null) {
			// Report the view to the server; the response is ignored
			String updateUrl = String
					.format("http://media-catalog.example/api/updateviewer.php?id=%s&viewer=%s",
							movie.movieId, movie.viewer );

			// The callbacks are empty, so both a response and a failure are silently dropped.
			HttpHelper.fetchAsync(updateUrl,
					new HttpHelper.HttpCallback() {

						@Override
						public void onResponse(String response) {

						}

						@Override
						public void onError() {

						}
					});
		}

		if (!(HttpHelper.isNetworkAvailable())) {
			Toast.makeText(activity,
					getResources().getString(R.string.connection_lost),
					Toast.LENGTH_LONG).show();
		}

		// recordHistory reads movie.movieId, so it relies on the "VIDEO_OBJECT" extra having been
		// supplied.
		recordHistory();
	}

	/**
	 * Looks up history rows by the item's movieId. Only when none are found is the item flagged
	 * with is_history = 1 and saved, so reopening the same item does not add it again.
	 */
	public void recordHistory() {
		List<Media_Item> historyRecords = MediaQuery
				.findHistoryByMovieId(movie.movieId);

		if (historyRecords != null && historyRecords.size()>0) {
			// record existed
		}

		else {
			movie.is_history = 1;
			movie.save();
		}
	}

	public void initFragments(Media_Item mMovie) {
		detailFragment = new MovieDetailFragment(activity, mMovie);
		suggestFragment = new MovieGridFragment(activity, mMovie);
	}

	/**
	 * Positions 0 and 1 map to the details and suggestion fragments; any other index falls back to
	 * the details fragment.
	 */
	public Fragment getFragment(int index) {
		switch (index) {
		case 0:
			return detailFragment;

		case 1:
			return suggestFragment;

		default:
			return detailFragment;
		}
	}

	public class DetailPagerAdapter extends FragmentPagerAdapter {

		public DetailPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position is used as a direct array index, so it has to lie within
			// 0..tabTitles.length-1.
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public Media_Item getMedia() {
		return null;
	}

	/**
	 * The subject line is the title alone. The body puts the director field under the "Stars"
	 * label and ends with the store link from resources, and the system chooser lets the user pick
	 * the target app.
	 */
	private void shareMovie() {
		// The title opens the share text and des follows as the storyline.
		String subjectText = movie.title.toString();
		String shareText = movie.title.toString() + "\n\n"
				+ "Stars :\n\n"
				+ movie.director.toString() + "\n\n"
				+ "Storyline :\n\n" + movie.des.toString()
				+ "\n\n" + getResources().getString(R.string.str_google_play_url);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);

		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.share_via)));
	}

}
