/*
 * Builds each tile of the favourites grid from a Media_Item, showing the poster, cleaned title,
 * video length and a remove button. getView recycles tiles through a ViewHolder and rebinds text,
 * icon and click listeners on each call. Tapping a tile opens MediaDetail. The remove button only
 * acts when online. If MediaQuery has a favourite for the item, the button asks for confirmation,
 * then deletes that record and drops the item from this adapter. If not, it saves the item.
 */
package com.zalrevan.dntmediacenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dntmediacenter.MediaDetail;
import com.dntmediacenter.R;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.ImageLoader;
import com.util.dntmediacenter.Media_Item;
import com.util.dntmediacenter.MediaQuery;

import java.util.List;

public class MediaFavListAdapter extends ArrayAdapter<Media_Item> {

	private Typeface titleTypeface;
	private Context context;

	public MediaFavListAdapter(Context context, List<Media_Item> objects) {
		// Delegates with resource id 0, since getView inflates its own tile layout.
		this(context, 0, objects);
	}

	/**
	 * context is set here, for both constructors; getView and the click handlers read it.
	 */
	public MediaFavListAdapter(Context context, int textViewResourceId,
			List<Media_Item> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	static class ViewHolder {
		ImageView poster;
		TextView title;
		TextView addWatchlist;
		TextView videoLength;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.dnt_listview_favorite, null);
			holder.poster = (ImageView) convertView.findViewById(R.id.film_poster);
			holder.title = (TextView) convertView.findViewById(R.id.film_title);
			holder.addWatchlist = (TextView) convertView
					.findViewById(R.id.txtAdd_watchlist);
			holder.videoLength = (TextView) convertView
					.findViewById(R.id.txtVideolength);


			// Fonts are created only when a tile is first inflated; recycled tiles keep the
			// typeface already set on their title.
			titleTypeface = Typeface.createFromAsset(this.context.getAssets(),
					this.context.getResources().getString(
							R.string.font_title_bold));
			Typeface mainTypeface = Typeface.createFromAsset(
					this.context.getAssets(), this.context.getResources()
							.getString(R.string.font_mainfont));

			holder.title.setTypeface(titleTypeface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Media_Item media = getItem(position);

		// Drops each parenthesized part of the title, so "Show (2) (HD)" becomes "Show  ". The
		// empty check below still reads the raw title.
		String title = media.title.replaceAll("\\(.*?\\)", "");
		
		if (!media.title.equals("")) {
			holder.title.setText(title);
		} else {
			holder.title.setText(this.context
					.getString(R.string.str_updating));
		}
		
		if (!media.videoLength.equals("")) {
			holder.videoLength.setVisibility(View.VISIBLE);
			holder.videoLength.setText(media.videoLength);
		} else {
			// INVISIBLE, not GONE, so the tile keeps the label's space.
			holder.videoLength.setVisibility(View.INVISIBLE);
		}

		String path = String.format("http://media.example/files/%s",
				media.imageUrl);
		ImageLoader.getInstance(getContext()).display(path, holder.poster,
				R.drawable.ic_loading_image_default, null, 100);
		// Offline rows get the transparent cancel icon without a lookup. A recycled row shows the
		// button that a removal hid.
		holder.addWatchlist.setVisibility(View.VISIBLE);
		// The bind-time check uses findByMovieId, while the click handler uses
		// findFavoritesByMovieId. When this lookup is empty, the background is left as it was.
		if (HttpHelper.isNetworkAvailable()) {
			final List<Media_Item> favorites = MediaQuery
					.findByMovieId(media.movieId);
			if (favorites != null && favorites.size() > 0) {
				holder.addWatchlist.setBackgroundResource(R.drawable.ic_cancel);
			}
		} else {
			holder.addWatchlist
					.setBackgroundResource(R.drawable.ic_cancel_transparent);
		}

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

		// Confirm removal of a saved video, otherwise save it
		final ViewHolder holderRef = holder;

		holder.addWatchlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The favourite check is repeated on click. Offline taps only show a toast and
				// change nothing.
				if (HttpHelper.isNetworkAvailable()) {
					final List<Media_Item> favorites = MediaQuery
							.findFavoritesByMovieId(media.movieId);
					if (favorites != null && favorites.size() > 0) {
						final Dialog dialog = new Dialog(context,
								R.style.PauseDialog);
						// Window features must be requested before setContentView; otherwise the
						// window throws an AndroidRuntimeException.
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dnt_remove_favorite_item_layout);

						// set the custom dialog components - text and buttons
						dialog.setTitle(context.getResources().getString(
								R.string.please_note));
						Typeface mTypecaFont = Typeface.createFromAsset(
								context.getAssets(), context.getResources()
										.getString(R.string.font_robbold));
						TextView title = (TextView) dialog
								.findViewById(R.id.txtTitle_Top);
						TextView videoTitle = (TextView) dialog.findViewById(R.id.txtTitle);
						// The dialog shows the raw title, parentheses included, unlike the tile.
						videoTitle.setText(media.title);
						title.setTypeface(mTypecaFont);
						Button btnCancel = (Button) dialog
								.findViewById(R.id.btnCancel);
						Button btnGot_it = (Button) dialog
								.findViewById(R.id.btnGot_it);
						btnGot_it.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only the first favourite record of the movieId is deleted.
								favorites.get(0).delete();
								holderRef.addWatchlist
										.setVisibility(View.INVISIBLE);
								// ArrayAdapter.remove takes the item out of this adapter's list
								// and, with default settings, refreshes the grid, so the tile
								// disappears without a re-query.
								remove(media);
								Toast.makeText(getContext(),
										R.string.un_favorite,
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}
						});

						btnCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();

					} else {
						// Saves the item as loaded and shows the cancel icon at once.
						media.save();
						holderRef.addWatchlist
								.setBackgroundResource(R.drawable.ic_cancel);
						Toast.makeText(getContext(), R.string.add_favorite,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getContext(), R.string.no_delete_offline,
							Toast.LENGTH_LONG).show();
				}
			}
		});

		return convertView;

	}
}
