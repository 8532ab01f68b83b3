/*
 * Binds each Media_Item to a grid cell inflated from dnt_gridview and wires the cell's icons to
 * the app's screens. getView reuses a recycled cell through the GridViewHolder kept in its tag. It
 * fills the text and the poster, then picks the favourite icon from a MediaQuery lookup on
 * movieId. Tapping the cell opens MediaDetail, the play icon opens MediaPlay with the video URL,
 * and the info icon builds a dialog from the same item. The favourite icon saves the item with
 * is_favorite set to 1, or opens MediaFavorite when a favourite row for that movieId already
 * exists.
 */
package com.tool.dntmediacenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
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
import com.base.dntmediacenter.MediaFavorite;
import com.base.dntmediacenter.MediaPlay;
import com.dntmediacenter.R;
import com.util.dntmediacenter.ImageLoader;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;

import java.util.List;

/**
 * getView inflates dnt_gridview itself rather than relying on the resource id given to the
 * superclass, so the two-argument constructor passes 0.
 */
public class GridAdapter extends ArrayAdapter<Media_Item>{	//-----Lop ke thua ArrayAdapter voi file view la dnt_gridview.xml
	
	/**
	 * Overwritten each time a new cell is inflated. Each cell's title keeps the Typeface object
	 * that was set on it at that time.
	 */
	private Typeface typeface; //----Bien ve font chu
	/**
	 * One holder belongs to one inflated cell and lives in its tag, so later binds of that cell
	 * skip findViewById.
	 */
	static class GridViewHolder { //-----Lop giu cac view cua mot item
		ImageView poster;
		TextView name;
		TextView imdb;
		TextView viewer;
		TextView length;
		TextView preview;
		ImageView infoButton; //----3 bien Image
		ImageView favouriteButton;
		ImageView playButton;
	}

	public GridAdapter(Context context, List<Media_Item> objects) {
		this(context, 0, objects);
	}
	public GridAdapter(Context context, int resource, List<Media_Item> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			// Views are looked up only here, once per new cell, and stored in the holder.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.dnt_gridview, null);
			holder.poster = (ImageView) convertView.findViewById(R.id.video_poster);	//----bat dau tim cac thanh phan cua cac items
			holder.name   = (TextView) convertView.findViewById(R.id.video_name);
			holder.imdb   = (TextView) convertView.findViewById(R.id.txtImdb);
			holder.viewer = (TextView) convertView.findViewById(R.id.txtViewer);
			holder.length = (TextView) convertView.findViewById(R.id.txtVideolength);
			holder.preview= (TextView) convertView.findViewById(R.id.txtPreview);
			holder.infoButton = (ImageView) convertView.findViewById(R.id.imgInfo);
			holder.favouriteButton = (ImageView) convertView.findViewById(R.id.imgFavourite);
			holder.playButton = (ImageView) convertView.findViewById(R.id.imgPlay);
			// The asset path comes from the font_title_bold string resource, and the font is
			// applied only to the title.
			typeface = Typeface.createFromAsset(getContext().getAssets(), 					//-----Tao font chu lay tu trong assets
					getContext().getResources().getString(R.string.font_title_bold));
			holder.name.setTypeface(typeface);
			
			convertView.setTag(holder);
		} else {
			// A recycled cell still carries the previous item's text, icon and listeners, so every
			// view and listener below is set again for the new item.
			holder = (GridViewHolder) convertView.getTag();
		}
		final Media_Item item = getItem(position);//-------------Lay du lieu cua mot items va thiet lap gia tri
        // Removes every parenthesised part, shortest match first. For example, "Name (2010) (HD)"
        // becomes "Name  " with its spaces kept.
        String nameString = item.title.replaceAll("\\(.*?\\)","");
        holder.name.setText(nameString);
        holder.preview.setText(item.des);
        holder.length.setText(item.videoLength);
        // Shows the rating out of ten: an imdb value of "7.5" is displayed as "7.5/10".
        holder.imdb.setText(item.imdb+"/"+"10");
        holder.viewer.setText(item.viewer);
        String urlimage="http://media.example/catalog/%s"; //----Thiet lap duong dan cho poster
        // The item's imageUrl fills the %s slot, giving the poster's full address.
        String image_url=String.format(urlimage, item.imageUrl);
          
        ImageLoader.getInstance(getContext()).display(image_url, holder.poster, R.drawable.ic_loading_image_default, null, 100);
        
        // Favourite state is queried per bind, so a recycled cell gets the image of its new item.
        List<Media_Item> array_forfavorite = MediaQuery.findFavoritesByMovieId(item.movieId);	//----Tao mot mang chi chua cac items trong Favorite
        // A null result and an empty list both count as not favourite.
        if (array_forfavorite != null && array_forfavorite.size() > 0){		//---neu trong day , hien anh favorite
        	holder.favouriteButton.setBackgroundResource(R.drawable.favorite); 
        } else {
        	holder.favouriteButton.setBackgroundResource(R.drawable.un_favorite);
        }
		
        //event of button 
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole item goes into VIDEO_OBJECT beside its title and videoUrl, so putExtra
				// requires Media_Item to be Serializable or Parcelable.
				Intent intent = new Intent(getContext(), MediaDetail.class);
				intent.putExtra("VIDEO_SEARCH_URL", item.title);
				intent.putExtra("VIDEO_OBJECT", item);
				intent.putExtra("VIDEO_PATH",item.videoUrl);
                getContext().startActivity(intent);
			}
		});
        // The anonymous listeners need a final reference. They change this holder's icon, which
        // belongs to the cell and not to the item.
        final GridViewHolder finalHolder=holder;
        holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The lookup is repeated at click time, so a favourite saved since the last bind
				// is seen.
				List<Media_Item> array_forfavorite = MediaQuery.findFavoritesByMovieId(item.movieId);
				if (array_forfavorite != null && array_forfavorite.size() > 0){
					finalHolder.favouriteButton.setBackgroundResource(R.drawable.favorite);
					Intent intent = new Intent(getContext(), MediaFavorite.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing MediaFavorite in the task back to
					// the top and finishes the activities above it, instead of stacking another
					// one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("VIDEO_OBJECT", item);
					getContext().startActivity(intent);
				}
				else{
					// Marks and saves this item, then switches the icon straight away without
					// rebinding the grid.
					item.is_favorite=1;
					item.save();
					finalHolder.favouriteButton.setBackgroundResource(R.drawable.favorite);
					Toast.makeText(getContext(), R.string.add_favorite, Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        holder.infoButton.setOnClickListener(new View.OnClickListener() { //-----Day hien ra mot Dialog
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, so nothing carries over between taps.
				final Dialog dialog = new Dialog(getContext(),R.style.PauseDialog);
			
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			    dialog.setContentView(R.layout.dialog_movie_info);
			    dialog.setTitle(getContext().getResources().getString(R.string.dmca_warning));

			    // The transparent window background lets the dialog_movie_info layout's own
			    // background show.
			    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			   
			 // set the custom dialog components - text, image and button
			    Typeface roboto_bold = Typeface.createFromAsset(getContext().getAssets(), getContext()
			    			.getResources().getString(R.string.font_robbold));
			    TextView txtHeader = (TextView) dialog.findViewById(R.id.txtTitle_Top);
			    TextView txtDetail = (TextView) dialog.findViewById(R.id.txtDetail);
			    Button   btnClose  = (Button) dialog.findViewById(R.id.btnClose);
			    ImageView imgPoster= (ImageView)  dialog.findViewById(R.id.imgPoster);
			    
			    txtHeader.setTypeface(roboto_bold);
			    String image_url=String.format("http://media.example/catalog/%s", item.imageUrl);
			    
			    ImageLoader.getInstance(getContext()).display(image_url, imgPoster, R.drawable.ic_launcher, null, 100);
			    
			    // This is a greedy match that removes everything from the first '[' to the last
			    // ']'. For example, "A [HD] B [Sub]" becomes "A ". Parentheses are kept here,
			    // unlike in the cell title.
			    String nameString = item.title.replaceAll("\\[.*\\]",""); // ---- mau [abc]
			    
			    txtHeader.setText(nameString);
			    // Html.fromHtml decodes the markup in director and des. Joining the results with +
			    // turns them into plain strings, so only the decoded text appears and not its
			    // styling.
			    txtDetail.setText(Html.fromHtml(item.director) + "\n\n" +
			    				  Html.fromHtml(item.des) 	   + "\n\n" +
			    				  "IMDb : " + item.imdb		   + "\n\n" +
			    				  "Genre : " + item.genre);
			    btnClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			 
			    dialog.show();
			}
		});
        holder.playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(getContext(),
                        MediaPlay.class);
                intent.putExtra("VIDEO_PATH",item.videoUrl);
                // CLEAR_TOP reuses an existing MediaPlay in the task and finishes the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
			}
		});
        return convertView;
	}

}
