/*
 * The main screen: it builds an action bar with a search field and a reload item, pages a single
 * grid fragment that loads a random slice of the film catalog, and opens info and genre dialogs
 * from three image buttons. Search submissions and genre picks end the same way: the text is
 * URL-encoded as UTF-8, appended to a catalog query address and sent to MediaSearch under the
 * "VIDEO_SEARCH_URL" extra. onCreate has to run first, because it sets the activity field that the
 * listeners, dialogs and initMediaFragment use, and it builds the fragment before the pager
 * adapter asks for it. When no network is found at startup it opens MainOffline.
 */
package com.base.dntmediacenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.dntmediacenter.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.tool.dntmediacenter.MediaGridFragment;
import com.tool.dntmediacenter.MediaSuggester;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.Media_UpdateService;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends SherlockFragmentActivity implements com.actionbarsherlock.widget.SearchView.OnSuggestionListener {
	/**
	 * Holds one entry, so getCount() reports a single page; its length is the page count seen by
	 * both the pager and the tab indicator.
	 */
	private static final String[] pageTitles = {""};
	FragmentPagerAdapter pagerAdapter;
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	/**
	 * Set to this in onCreate; the anonymous listeners and dialogs use it as their context.
	 */
	private Activity activity;
	private MediaGridFragment mediaFragment;
	private ImageView genreButton, dmcaButton, faqButton;
	/**
	 * Reassigned from the new dialog's views on every showGenreDialog call, so they only ever
	 * refer to the most recently built genre dialog.
	 */
	private TextView actionText, adventureText, biographyText, comedyText, classicText, crimeText, dramaText, 
	horrorText, historyText, mysteryText, sciFiText, sportText, romanceText, thrillerText, westernText, warText;
	private MediaSuggester suggester;
	
	/**
	 * Starts Media_UpdateService with an explicit intent; if the service is already running,
	 * Android delivers another start command to the same instance rather than creating a second
	 * one.
	 */
	private void startUpdateService()
	{
		startService(new Intent(activity, Media_UpdateService.class));     
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Built from the action bar's themed context, so its text and hint take the bar's styling
    	// rather than the window's.
    	SearchView searchMedia = new SearchView(getSupportActionBar().getThemedContext());
    	searchMedia.setQueryHint(getResources().getString(R.string.str_searching_movies));
    	menu.add(getResources().getString(R.string.search))
    		.setIcon(R.drawable.ic_search)
        	.setActionView(searchMedia)
        	.setShowAsAction(9); 
    	menu.add(getResources().getString(R.string.refresh))
    		.setIcon(R.drawable.ic_refresh)
    		.setOnMenuItemClickListener(new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
            	// Reloads by finishing and restarting with the same intent, so onCreate runs
            	// again: the network is rechecked and a new random batch is requested. Returning
            	// false lets the menu's default handling continue.
            	finish();
        		startActivity(getIntent());
                return false;
            }
        })
    		.setShowAsAction(9);    	
		searchMedia.setOnSuggestionListener(this);
		// Typing does nothing (false leaves it to the view); only a submitted query opens a search
		// screen.
		searchMedia.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextChange(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					// The query is encoded before it is appended, so spaces and symbols stay
					// inside one parameter value; for example "star wars" becomes "star+wars".
					String videoUrl = "http://media-catalog.example/catalog/films.php?title=" + URLEncoder.encode(query, "utf-8");
					Intent detailView = new Intent();
					detailView.setClass(activity, MediaSearch.class);
					detailView.putExtra("VIDEO_SEARCH_URL", videoUrl);
					// NO_HISTORY drops the result screen from the back stack once the user leaves
					// it.
					detailView.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);	
					activity.startActivity(detailView);
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this checked exception has to be
					// handled but should not occur; if it does, no screen opens.
					e.printStackTrace();
				}
        		return false;
			}
		});

        // Returning true makes the two items appear.
        return true;
    }
    
    /** Called when the activity is first created. */
@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and the theme have to be set before super.onCreate and setContentView; a
		// feature requested after content is added throws.
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Styled);	
		super.onCreate(savedInstanceState);
		activity = this;
        // The ad SDK is initialised before its slider and splash calls, and the splash draws the
        // dnt_layout_splash layout.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		StartAppAd.showSlider(this);
		StartAppAd.showSplash(this, savedInstanceState,
	            new SplashConfig()
	                .setTheme(SplashConfig.Theme.USER_DEFINED)
	                .setCustomScreen(R.layout.dnt_layout_splash)
	        );      
        // The pager, indicator and three image buttons below are looked up from this layout, so it
        // must be inflated first.
        setContentView(R.layout.dnt_layout_main);
		// Color.parseColor throws IllegalArgumentException unless the resource is a color string
		// such as "#RRGGBB".
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getResources().getString(R.string.action_sherlock_bar_bg))));
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		// The title goes through Html.fromHtml, so it is drawn light and bold whatever the theme's
		// title color.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#f2f2f2'><b>" + getResources().getString(R.string.app_name) + "</b></font>"));
		// The spinner enabled by the window feature starts hidden; setLoading shows or hides it
		// later.
		setSupportProgressBarIndeterminateVisibility(false);
		final com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);		
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Must precede the adapter, because getItem hands out the mediaFragment field, which is
		// null until this runs.
		initMediaFragment();
		
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(1);
		// Keeps one page on each side of the current one alive instead of destroying it.
		viewPager.setOffscreenPageLimit(1);
		
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator takes its tab labels from the adapter's getPageTitle.
		tabIndicator.setViewPager(viewPager);
		
	    // finish() only schedules the close, so the rest of onCreate still runs after the hand-off
	    // to MainOffline.
	    if (!HttpHelper.isNetworkAvailable())
	    {
	    	Intent newView = new Intent(activity, MainOffline.class);
			newView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newView.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			activity.startActivity(newView);
			activity.finish();
	    	
	    }        
        // Runs on every creation, including each reload from the refresh item.
        startUpdateService();
        
	    genreButton = (ImageView) activity.findViewById(R.id.imgGenre);
	    genreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showGenreDialog();
			}
		});
	    
	    dmcaButton = (ImageView) activity.findViewById(R.id.imgDmca);
	    dmcaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDmcaDialog();
			}
		});
	    
	    faqButton = (ImageView) activity.findViewById(R.id.imgFaq);
	    faqButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showFaqDialog();
			}
		});		
	}
	
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // All items go to the default handling; the refresh item also arrives here, since its
        // listener returns false.
        return super.onOptionsItemSelected(item); 
    }	
	/**
	 * Shows or hides the spinner enabled in onCreate; it is public so code outside this activity
	 * can call it.
	 */
	public void setLoading(boolean loading) {
		setSupportProgressBarIndeterminateVisibility(loading);
	}

	public void initMediaFragment() {
		// String.format fills the two %d placeholders, so the fragment asks for a random batch
		// with from=0 and length=18.
		mediaFragment = new MediaGridFragment(activity,
				String.format("http://media-catalog.example/catalog/films.php?random=xxx&from=%d&length=%d", 0, 18));
	}
	
	public Fragment getMediaFragment(int index) {
		Fragment fragment;
		// Every index falls through default into case 0, so each position returns the same
		// instance; index 3 also yields mediaFragment.
		switch (index) {
		default:
		case 0:
			fragment = mediaFragment;
		}

		return fragment;
	}
	
	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning false leaves highlighting a suggestion to the view's default handling.
		return false;
	}
	
	@Override
	public boolean onSuggestionClick(int position) {
		// Needs suggester to be the adapter behind the search view's suggestions; the cursor row
		// at position supplies SUGGEST_COLUMN_TEXT_1 for the toast, and returning true marks the
		// click handled so the view doesn't act on it.
		Cursor c = (Cursor) suggester.getItem(position);
		Toast.makeText(this, "Suggestion clicked: " + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)), Toast.LENGTH_LONG).show();
		return true;
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
	 * position yet, then reattaches the stored one.
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Delegates to the outer activity, so every page gets the shared grid fragment.
			return getMediaFragment(position);
		}

		@Override
	    public CharSequence getPageTitle(int position) {
	        // Indexes pageTitles directly; positions must stay below its length, which getCount()
	        // reports.
	        return pageTitles[position];
	    }
		
		@Override
		public int getCount() {
			return pageTitles.length;
		}
	}	  
	
	@Override
	public void onBackPressed()
	{
		// Back routes through a confirmation dialog instead of closing at once.
		confirmExit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the repeat count of a back press is read but not acted upon
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
   }
	/**
	 * The dialog is not cancelable, so Back and outside taps are ignored; only Yes, which finishes
	 * the activity, or No, which closes the dialog, dismiss it.
	 */
	private void confirmExit()
	{
        // Creating Dialog Window
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
        // Setting Dialog Title and Icon
        alertDialog.setTitle(R.string.str_exit_now).setIcon(R.drawable.ic_cancel);
 
        // Setting Positive "Yes" Button
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getResources().getString(R.string.str_yes), 
        	new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				finish();
 				}
 			});
        
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(getResources().getString(R.string.str_no), 
        	new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                }
        });
        // Showing Alert Message
        alertDialog.create().show();
	}	
    /**
     * Builds a new dialog on each call with a custom style, no title bar and a transparent window,
     * so only the layout's own background shows.
     */
    public void showDmcaDialog()
    {
	    final Dialog dialog = new Dialog(activity, R.style.PauseDialog);
	    // Must come before setContentView, since a dialog's window features are fixed once content
	    // is set.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 
	    dialog.setContentView(R.layout.dialog_dmca);
	    dialog.setTitle(getResources().getString(R.string.dmca_warning));
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
        // Loads a font from assets by the path in a string resource; a missing asset makes
        // createFromAsset throw.
        Typeface tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_robbold));     
        // Looked up in the dialog's content, not the activity's layout; a missing id gives null
        // and the setters below throw.
        TextView txtTitleTop = (TextView)dialog.findViewById(R.id.txtTitle_Top);	    
        TextView txtPlsNote = (TextView)dialog.findViewById(R.id.txtPlsNote);
        Button btnGot_it = (Button)dialog.findViewById(R.id.btnGot_it);

        txtTitleTop.setTypeface(tf);

        // The string is parsed as HTML, so markup in the resource renders as formatting.
        txtPlsNote.setText(Html.fromHtml(getResources().getString(R.string.dmca_warning)));
	    
	    // Click the button to dismiss the dialog
	    btnGot_it.setOnClickListener(new View.OnClickListener() {
	 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	 
	    dialog.show();
    }
	
	/**
	 * Built the same way as showDmcaDialog, using the dialog_faq layout, the faq_detail body and a
	 * button with the btnClose id.
	 */
	public void showFaqDialog()
	{
		final Dialog dialog = new Dialog(activity, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialog_faq);
		dialog.setTitle(getResources().getString(R.string.dmca_warning));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		Typeface tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_robbold));     
		TextView txtTitleTop = (TextView)dialog.findViewById(R.id.txtTitle_Top);	    
		TextView txtPlsNote = (TextView)dialog.findViewById(R.id.txtPlsNote);
		Button btnClose = (Button)dialog.findViewById(R.id.btnClose);
		
		txtTitleTop.setTypeface(tf);
		
		txtPlsNote.setText(Html.fromHtml(getResources().getString(R.string.faq_detail)));
		
		// Click the button to dismiss the dialog
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Builds a new dialog on each call and gives each of the sixteen genre labels a listener that
	 * searches that genre and closes the dialog.
	 */
	public void showGenreDialog()
	{
		
		final Dialog dialog = new Dialog(activity, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialog_movie_genres);
		dialog.setTitle(activity.getResources().getString(R.string.please_note));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// Clicking a genre searches for it and closes the dialog
		actionText = (TextView)dialog.findViewById(R.id.txtAction);		
		adventureText = (TextView)dialog.findViewById(R.id.txtAdventure);
		biographyText = (TextView)dialog.findViewById(R.id.txtBiography);
		comedyText = (TextView)dialog.findViewById(R.id.txtComedy);
		classicText = (TextView)dialog.findViewById(R.id.txtClassic);
		crimeText = (TextView)dialog.findViewById(R.id.txtCrime);
		dramaText = (TextView)dialog.findViewById(R.id.txtDrama);
		horrorText = (TextView)dialog.findViewById(R.id.txtHorror);
		historyText = (TextView)dialog.findViewById(R.id.txtHistory);
		mysteryText = (TextView)dialog.findViewById(R.id.txtMystery);
		sciFiText = (TextView)dialog.findViewById(R.id.txtSciFi);
		sportText = (TextView)dialog.findViewById(R.id.txtSport);
		romanceText = (TextView)dialog.findViewById(R.id.txtRomance);
		thrillerText = (TextView)dialog.findViewById(R.id.txtThriller);
		westernText = (TextView)dialog.findViewById(R.id.txtWestern);
		warText = (TextView)dialog.findViewById(R.id.txtWar);
		
		actionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                // The genre name comes from string resources when clicked, not from the label's
                // text, so both can differ.
                searchGenre(getResources().getString(R.string.action));
                dialog.cancel();
			}
		});
		
		adventureText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.adventure));
                dialog.dismiss();
			}
		});
		
		biographyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.biography));
                dialog.cancel();
			}
		});
		
		comedyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.comedy));
                dialog.cancel();
			}
		});
		
		classicText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.classic));
                dialog.cancel();
			}
		});
		crimeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.crime));
                dialog.cancel();
			}
		});
		
		dramaText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.drama));
                dialog.cancel();
			}
		});
		
		horrorText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.horror));
                dialog.cancel();
			}
		});
		
		historyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.history));
                dialog.cancel();
			}
		});
		
		mysteryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.mystery));
                dialog.cancel();
			}
		});
		
		sciFiText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.sci_fi));
                dialog.cancel();
			}
		});
		
		sportText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.sport));
                dialog.cancel();
			}
		});
		
		romanceText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.romance));
                dialog.cancel();
			}
		});
		
		thrillerText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.thriller));
                dialog.cancel();
			}
		});
		
		westernText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.western));
                dialog.cancel();
			}
		});
		
		warText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                searchGenre(getResources().getString(R.string.war));
                dialog.cancel();
			}
		});
		// Shown only after all sixteen listeners are attached.
		dialog.show();
	}
	
	/**
	 * The encoded genre is appended to the genre_url resource, so "Science Fiction" is sent as
	 * "Science+Fiction", while the raw name goes under "title" for display. No NO_HISTORY flag is
	 * set, so the result screen stays on the back stack.
	 */
	public void searchGenre(String genre)
	{
		try {
            String encodedGenre = URLEncoder.encode(genre, "utf-8");
            Intent searchGenreIntent = new Intent();
			searchGenreIntent.setClass(activity, MediaSearch.class);
            searchGenreIntent.putExtra("VIDEO_SEARCH_URL", getResources().getString(R.string.genre_url) + encodedGenre);
            searchGenreIntent.putExtra("title", genre);
			activity.startActivity(searchGenreIntent);
		
        } catch (UnsupportedEncodingException e) {
			// On failure only the stack trace is printed and no screen opens.
			e.printStackTrace();
		}
	}
}
