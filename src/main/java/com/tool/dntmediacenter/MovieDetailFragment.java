/*
 * Shows one movie's details and wires up its actions. onCreate restores the host activity and the
 * movie, using the "movie" key of the saved state, before onCreateView runs. onCreateView inflates
 * the layout and adds an embedded YouTube player that cues the VIDEO_PATH extra from the host's
 * launch intent. It then fills the text fields from the movie and attaches the click handlers.
 * Those handlers share the movie item: in-app play and external YouTube both use its videoUrl, the
 * favorite icon calls addToFavorites, and the report email includes the videoUrl and the app
 * version read in onCreate.
 */
package com.tool.dntmediacenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dntmediacenter.MediaFavorite;
import com.base.dntmediacenter.MediaPlay;
import com.dntmediacenter.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.startapp.android.publish.StartAppAd;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;

import java.util.List;

/**
 * Detail screen for one movie: plays its trailer in an embedded YouTube player and offers in-app
 * play, external YouTube, favorites and an error report. Built through the two-argument
 * constructor; one that the system recreates takes its host activity and its saved movie.
 */
public class MovieDetailFragment extends Fragment {
	private ScrollView scrollView;
	private Button inAppPlayButton;
	private Button youtubeButton;
	private Button reportButton;

	private TextView titleView;
	private TextView directorView;
	private TextView lengthView;
	private TextView descriptionView;
	private TextView imdbView;
	/**
	 * Filled in onCreate with this app's own package info; the report handler reads versionName
	 * and versionCode from it.
	 */
	PackageInfo packageInfo;
	private TextView viewerView;
	private ImageView favoriteIcon;
	private TextView loginHintView;
	
	Typeface titleTypeface;
	Typeface regularTypeface;
	Typeface decoratorTypeface;
	
	/**
	 * Extras of the host activity's launch intent, not of this fragment; they are read only for
	 * VIDEO_PATH.
	 */
	private Bundle intentExtras;
	/**
	 * Video id cued in the embedded player; it stays null when the host intent has no extras or no
	 * VIDEO_PATH.
	 */
	private String videoPath;
	private Activity hostActivity;
	private String reportedVideoUrl;
	private StartAppAd startAppAd;
	private Media_Item movieItem;

	/**
	 * Keeps the activity and item in fields rather than arguments; the item is kept in the saved
	 * state.
	 */
	public MovieDetailFragment(Activity activity, Media_Item item) {
		super();
		this.hostActivity = activity;
		this.movieItem = item;
	}

	public MovieDetailFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment built through the no-argument constructor has no host yet, so it takes one
		// from getActivity(), which is available once the fragment is attached.
		if (hostActivity == null) {
			hostActivity = getActivity();
		}
		// A retained instance keeps its fields, so the saved copy is read only when the field is
		// still empty.
		if (movieItem == null && savedInstanceState != null) {
			movieItem = (Media_Item) savedInstanceState.getSerializable("movie");
		}

		// Looks up this app's own version for the report email; if the lookup throws, packageInfo
		// keeps its previous value.
		PackageManager _manager = hostActivity.getPackageManager();
		try {
			packageInfo = _manager.getPackageInfo(hostActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		startAppAd = new StartAppAd(hostActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		 * The fragment was recreated without its activity
		 */
		if (hostActivity == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		// Inflates with the host's inflater and a null parent, so the root's layout_ attributes
		// are not resolved against a container.
		scrollView =
				(ScrollView) hostActivity.getLayoutInflater().inflate(R.layout.dnt_layout_movie_detai, null);
		scrollView.findViewById(R.id.info_layout);

		inAppPlayButton = (Button) scrollView.findViewById(R.id.btnInapp_player);
		youtubeButton = (Button) scrollView.findViewById(R.id.btnYoutube);
		titleView = (TextView) scrollView.findViewById(R.id.film_title);
		directorView = (TextView) scrollView.findViewById(R.id.txtDirector);
		descriptionView = (TextView) scrollView.findViewById(R.id.txtDes);
		lengthView = (TextView) scrollView.findViewById(R.id.txtTimer);
		imdbView = (TextView) scrollView.findViewById(R.id.txtImdb);
		reportButton = (Button) scrollView.findViewById(R.id.btnReport);
		favoriteIcon = (ImageView) scrollView.findViewById(R.id.imgAddFavorite);
		viewerView = (TextView) scrollView.findViewById(R.id.txtViewer);
		loginHintView = (TextView) scrollView.findViewById(R.id.txtLogintoplay);
		// The hint string resource holds HTML markup, which Html.fromHtml renders as styled text.
		loginHintView.setText(Html.fromHtml(getResources().getString(R.string.how_to_view)));

		// The player fragment goes through the activity's fragment manager into a container inside
		// this fragment's view; commit is asynchronous, so the transaction runs later, not at this
		// point.
		FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
		intentExtras = hostActivity.getIntent().getExtras();
		if (intentExtras != null) {
			videoPath = intentExtras.getString("VIDEO_PATH");
		}

		YouTubePlayerSupportFragment youTubeFrag = new YouTubePlayerSupportFragment();
		trans.add(R.id.youtube_layout, youTubeFrag);
		trans.commit();
		// Initialization is asynchronous; on success the video is cued (loaded without autoplay)
		// unless the player restored its own state, so a restored player keeps its position.
		youTubeFrag.initialize(getResources().getString(R.string.youtube_key), new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
					boolean wasRestored) {
				if (!wasRestored) {
					player.cueVideo(videoPath);
				}
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider,
					YouTubeInitializationResult errorReason) {
				// On failure only a toast is shown; the player area stays empty until the screen
				// is rebuilt.
				Toast.makeText(hostActivity, "Can not load video, please reload this page!",
						Toast.LENGTH_SHORT).show();
			}
		});

		// Font asset paths come from string resources, and the three typefaces are loaded again on
		// every onCreateView.
		titleTypeface =  Typeface.createFromAsset(hostActivity.getAssets(), hostActivity.getResources().getString(R.string.font_title_bold));
		regularTypeface = Typeface.createFromAsset(hostActivity.getAssets(), hostActivity.getResources().getString(R.string.font_regular));
		decoratorTypeface = Typeface.createFromAsset(hostActivity.getAssets(), hostActivity.getResources().getString(R.string.font_decorator));

	
		/**
		 * Chang the style of typeface
		 */

		titleView.setTypeface(titleTypeface);
		directorView.setTypeface(regularTypeface);
		descriptionView.setTypeface(regularTypeface);
		loginHintView.setTypeface(regularTypeface);

		inAppPlayButton.setTypeface(titleTypeface);
		youtubeButton.setTypeface(titleTypeface);

		// With no movie, the text fields keep their layout defaults and the favorite icon is left
		// unchanged.
		if (movieItem != null) {

			// Removes every parenthesised part, non-greedy so that each pair is removed
			// separately: "Up (2009) Part 2 (HD)" becomes "Up  Part 2 ", whereas a greedy match
			// would leave only "Up ".
			String replace_title = movieItem.title.replaceAll("\\(.*?\\)", "");

			viewerView.setText(movieItem.viewer);
			// An empty title shows the updating placeholder; equals is called on title, director,
			// des, videoLength and imdb, so all of them must be non-null.
			if (movieItem.title.equals("")) {
				titleView.setText(getString(R.string.str_updating));
			} else {
				titleView.setText(replace_title);
			}
			if (movieItem.director.equals("")) {
				directorView.setText("");
			} else {
				directorView.setText(movieItem.director);
			}

			if (movieItem.des.equals("")) {
				descriptionView.setText("");
			} else {
				descriptionView.setText(movieItem.des);
			}

			if (movieItem.videoLength.equals("")) {
				lengthView.setText("");
			} else {
				lengthView.setText(movieItem.videoLength);
			}

			if (movieItem.imdb.equals("")) {
				imdbView.setText("");
			} else {
				imdbView.setText(movieItem.imdb);
			}
			// Favorite state comes from a lookup by movieId, not from the item's is_favorite
			// field; any non-empty result counts as a favorite.
			List<Media_Item> favoriteList = MediaQuery.findFavoritesByMovieId(movieItem.movieId);
			if (favoriteList != null && favoriteList.size() > 0) {
				favoriteIcon.setImageResource(R.drawable.favorite);
			} else {
				favoriteIcon.setImageResource(R.drawable.un_favorite);
			}
		}

		/**
		 * Show dialog info
		 */

		loginHintView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Initialization
				final Dialog dialog = new Dialog(hostActivity, R.style.PauseDialog);
				// The no-title feature has to be requested before setContentView; requesting it
				// afterwards throws.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_faq);
				dialog.setTitle(getResources().getString(R.string.dmca_warning));
				// A transparent window background lets only the dialog layout's own background
				// show.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				// The dialog title's typeface is loaded from assets on each click.
				Typeface typeface =
						Typeface.createFromAsset(hostActivity.getAssets(), hostActivity
								.getResources().getString(R.string.font_robbold));

				TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle_Top);
				TextView txtPlsNote = (TextView) dialog.findViewById(R.id.txtPlsNote);
				Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

				txtTitle.setTypeface(typeface);
				txtPlsNote.setText(Html.fromHtml(getResources().getString(R.string.age_restristed)));

				btnClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();

			}
		});

		favoriteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the movie to the favorites, or opens the favorites screen if it is already
				// there.
				MovieDetailFragment.this.addToFavorites();
			}
		});

		inAppPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(hostActivity, MediaPlay.class);
				// Passes videoUrl under the same VIDEO_PATH key this screen reads from its own
				// intent; CLEAR_TOP brings an existing MediaPlay forward and closes the activities
				// above it in the task.
				i.putExtra("VIDEO_PATH", movieItem.videoUrl);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		youtubeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The vnd.youtube scheme followed by the videoUrl, meant to be handled by an
				// installed YouTube app.
				Intent intent =
						new Intent(android.content.Intent.ACTION_VIEW, Uri
								.parse("vnd.youtube:" + movieItem.videoUrl));
				// Without an app for the link a toast is shown instead of crashing.
				try {
					hostActivity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(hostActivity, "No YouTube app has been found.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (movieItem.videoUrl.equals("")) {
					reportedVideoUrl = movieItem.videoUrl;
				} else {
					reportedVideoUrl = movieItem.videoUrl;
				}

				// Builds a plain-text email whose recipient comes from a string resource; the
				// footer is app name plus "v" + versionName + "." + versionCode, e.g. name 1.2 and
				// code 5 give "v1.2.5".
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.authors_email)});
				i.putExtra(Intent.EXTRA_SUBJECT, "[MOVIES] Film error reports");
				i.putExtra(Intent.EXTRA_TEXT, "The film with ID (" + reportedVideoUrl + ") "
						+ "give me an error. Please fix it ASAP\nThank you.\n\n\n\n\n\n\n"
						+ "------------------------------\n" + getResources().getString(R.string.app_name)
						+ ": v" + packageInfo.versionName + "." + packageInfo.versionCode);
				try {
					// The chooser's title is the author email string; an ActivityNotFoundException
					// is caught and shown as a toast.
					startActivity(Intent.createChooser(i, getResources().getString(R.string.authors_email)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(hostActivity, "No email has been found.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		return scrollView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "movie", the key onCreate reads back; putSerializable requires Media_Item to
		// be Serializable.
		outState.putSerializable("movie", movieItem);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining keeps this instance and its fields across configuration changes, and onCreate
		// is not called again for the new activity.
		this.setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Never removes a favorite: with no stored favorite for the movieId it sets is_favorite to 1,
	 * saves the item, switches the icon and shows a toast; otherwise it opens MediaFavorite with
	 * CLEAR_TOP.
	 */
	public void addToFavorites() {
		List<Media_Item> favoriteList = MediaQuery.findFavoritesByMovieId(movieItem.movieId);
		if (favoriteList == null || favoriteList.size() <= 0) {
			movieItem.is_favorite = 1;
			movieItem.save();

			favoriteIcon.setImageResource(R.drawable.favorite);
			Toast.makeText(hostActivity, getResources().getString(R.string.add_favorite), Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(hostActivity,
					MediaFavorite.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}


}
