/*
 * Builds each row of a media list from a Media_Item: poster, cleaned title, description, viewer
 * count, video length and a favourite button. getView reuses rows through a ViewHolder stored as
 * the view's tag. It re-binds every field and both click listeners on each call, so a recycled row
 * does not keep another item's data or handlers. Tapping a row opens MediaDetail with the item.
 * The favourite button consults MediaQuery when the row is bound and again on click: it saves the
 * item when no favourite exists and opens MediaFavorite when one does.
 */
package com.seltavel.dntmediacenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dntmediacenter.MediaDetail;
import com.base.dntmediacenter.MediaFavorite;
import com.dntmediacenter.R;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.ImageLoader;
import com.util.dntmediacenter.Media_Item;
import com.util.dntmediacenter.MediaQuery;

import java.util.List;

public class MediaListAdapterListView extends ArrayAdapter<Media_Item> {

	private Context context;
	private Typeface titleTypeface;
	private Typeface mainTypeface;
	private Typeface decoratorTypeface;
	private final static String TAG = MediaListAdapterListView.class.getCanonicalName();

	/**
	 * Rows read the context field, which this constructor sets.
	 */
	protected MediaListAdapterListView(Context context, List<Media_Item> objects) {
		// Resource id 0 is passed because getView inflates its own row layout instead of relying
		// on ArrayAdapter's default view creation.
		super(context, 0, objects);
		this.context = context;
	}

	/**
	 * Caches a row's child views so findViewById runs only when that row is first inflated.
	 */
	static class ViewHolder {
		ImageView poster;
		TextView title;
		TextView description;
		TextView viewer;
		TextView favoriteButton;
		TextView videoLengthText;
		TextView previewText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.dnt_listview, null);
			holder.poster = (ImageView) convertView.findViewById(R.id.film_poster);
			holder.title = (TextView) convertView.findViewById(R.id.txtTieude);
			holder.description = (TextView) convertView
					.findViewById(R.id.txtMieuta);
			holder.viewer = (TextView) convertView.findViewById(R.id.txtViewer);
			holder.favoriteButton = (TextView) convertView
					.findViewById(R.id.txtAdd_watchlist);
			holder.videoLengthText = (TextView) convertView
					.findViewById(R.id.txtVideoLength);
			holder.previewText = (TextView) convertView
			.findViewById(R.id.txtPreview);


			// Typefaces are created only for newly inflated rows, not recycled ones, and each
			// creation replaces the adapter's typeface fields.
			titleTypeface = Typeface.createFromAsset(this.context.getAssets(),
					this.context.getResources().getString(
							R.string.font_title_bold));
			mainTypeface = Typeface.createFromAsset(this.context.getAssets(),
					this.context.getResources().getString(
							R.string.font_mainfont));
			decoratorTypeface = Typeface.createFromAsset(
					this.context.getAssets(), this.context.getResources()
							.getString(R.string.font_decorator));

			holder.title.setTypeface(titleTypeface);
			holder.description.setTypeface(mainTypeface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Media_Item media = getItem(position);

		// Removes every parenthesized group, matching the shortest span each time: "Film (HD)
		// (Sub)" becomes "Film  " with both spaces kept.
		String title = media.title.replaceAll("\\(.*?\\)", "");
		
		// The check reads the raw title: "(HD)" alone passes it and is shown as an empty string,
		// while only a truly empty title gets the updating text.
		if (!media.title.equals("")) {
			holder.title.setText(title);
		} else {
			holder.title.setText(this.context
					.getString(R.string.str_updating));
		}

		if (!media.des.equals("")) {
			holder.description.setText(media.des);
		} else {
			holder.description.setText(this.context
					.getString(R.string.str_updating));
		}
		if (!media.viewer.equals("")) {
			holder.viewer.setText(media.viewer);
		} else {
			// Clearing the text keeps a recycled row from showing the previous item's viewer
			// count.
			holder.viewer.setText("");
		}
		if (!media.videoLength.equals("")) {
			holder.videoLengthText.setVisibility(View.VISIBLE);
			holder.videoLengthText.setText(media.videoLength);
		} else {
			// INVISIBLE, unlike GONE, keeps the label's space in the row layout.
			holder.videoLengthText.setVisibility(View.INVISIBLE);
		}
		// The poster URL is the fixed files location with imageUrl appended unescaped. The shared
		// ImageLoader then loads it into this row's poster view.
		String path = String.format("http://media.example/files/%s", media.imageUrl);
		Log.d(TAG, path);
		ImageLoader.getInstance(getContext()).display(path, holder.poster,
				R.drawable.ic_loading_image_default, null, 100);
		// With no network the button is hidden, so favourites can only be toggled online.
		// Otherwise its background shows whether MediaQuery already holds a favourite for this
		// movieId.
		if (HttpHelper.isNetworkAvailable()) {
			holder.favoriteButton.setVisibility(View.VISIBLE);
			final List<Media_Item> favorites = MediaQuery
					.findFavoritesByMovieId(media.movieId);
			if (favorites != null && favorites.size() > 0) {
				holder.favoriteButton
						.setBackgroundResource(R.drawable.favorite);
			} else {
				holder.favoriteButton
						.setBackgroundResource(R.drawable.un_favorite);
			}
		} else {
			holder.favoriteButton.setVisibility(View.INVISIBLE);
		}

		// The listener captures this call's media and is replaced on every bind. VIDEO_SEARCH_URL
		// carries the title, not a URL.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), MediaDetail.class);
				i.putExtra("VIDEO_SEARCH_URL", media.title);
				i.putExtra("VIDEO_OBJECT", media);
				i.putExtra("VIDEO_PATH", media.videoUrl);
				getContext().startActivity(i);
			}
		});

		// Open the favorites screen if already saved, otherwise mark as favorite
		final ViewHolder holderRef = holder;
		// holder is assigned in two branches, so the anonymous listener needs the final copy
		// holderRef to reach the button.
		holder.favoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lookup is repeated at click time because a favourite may have been saved or
				// removed since the row was bound.
				final List<Media_Item> favorites = MediaQuery
						.findFavoritesByMovieId(media.movieId);
				if (favorites != null && favorites.size() > 0) {
					holderRef.favoriteButton
							.setBackgroundResource(R.drawable.favorite);
					Intent i = new Intent(context, MediaFavorite.class);
					// CLEAR_TOP reuses a MediaFavorite already in the task and closes the
					// activities above it.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("VIDEO_OBJECT",media);
					getContext().startActivity(i);
				} else {
					Log.d(TAG, "favorite video " + media.title);
					// Marks the item and persists it through its own save. The icon switches at
					// once, without waiting for a re-bind.
					media.is_favorite = 1;
					media.save();

					holderRef.favoriteButton
							.setBackgroundResource(R.drawable.favorite);
					Toast.makeText(getContext(), R.string.add_favorite,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;

	}
}
