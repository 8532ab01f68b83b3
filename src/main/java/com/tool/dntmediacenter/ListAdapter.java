/*
 * Binds Media_Item rows for a list, showing placeholder text for empty fields and a favourite
 * button that depends on network state. getView reuses a row through the ListViewHolder in its tag
 * and resets every view on each bind, because a recycled row keeps the last item's text and
 * visibility. When HttpHelper reports a network, the favourite icon comes from a MediaQuery lookup
 * on movieId; offline the button is hidden. Tapping the row opens MediaDetail. Tapping the
 * favourite button saves the item as a favourite, or opens MediaFavorite when it already is one.
 */
package com.tool.dntmediacenter;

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
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;

import java.util.List;

public class ListAdapter extends ArrayAdapter<Media_Item> {
    /**
     * Kept in each inflated row's tag, so rebinding that row skips findViewById.
     */
    static class ListViewHolder {
        ImageView poster;
        TextView title;
        TextView description;
        TextView viewer;
        TextView watchlistButton;
        TextView videoLength;
        TextView preview;        
        TextView imdb;
    }
    
    private static final String TAG = ListAdapter.class.getCanonicalName(); 
    /**
     * Created from assets each time a new row is inflated; that row's title and description are
     * set with them.
     */
    private Typeface titleTypeface, mainTypeface, decoratorTypeface;
    private Context context;
    public ListAdapter(Context context, List<Media_Item> objects) {
        this(context, 0, objects);
    }

    /**
     * context is assigned here, for both constructors; getView dereferences it.
     */
    public ListAdapter(Context context, int resource, List<Media_Item> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dnt_listview, null);
            holder.poster = (ImageView) convertView.findViewById(R.id.film_poster);
            holder.title = (TextView) convertView.findViewById(R.id.txtTieude);
            holder.description = (TextView) convertView.findViewById(R.id.txtMieuta);
            holder.viewer = (TextView) convertView.findViewById(R.id.txtViewer);
            holder.watchlistButton = (TextView) convertView.findViewById(R.id.txtAdd_watchlist);
            holder.videoLength = (TextView) convertView.findViewById(R.id.txtVideoLength);
            holder.preview = (TextView) convertView.findViewById(R.id.txtPreview);
            holder.imdb   = (TextView) convertView.findViewById(R.id.txtImdb);
            
            // Font asset paths come from string resources. The typefaces are loaded again for
            // every newly inflated row, but not for recycled rows.
            titleTypeface = Typeface.createFromAsset(context.getAssets(), context
                            .getResources().getString(R.string.font_title_bold));
            mainTypeface = Typeface.createFromAsset(context.getAssets(), context
                    .getResources().getString(R.string.font_mainfont));
            decoratorTypeface = Typeface.createFromAsset(context.getAssets(), context
                    .getResources().getString(R.string.font_decorator));
            holder.title.setTypeface(titleTypeface);
            holder.description.setTypeface(mainTypeface);
            
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        final Media_Item item = getItem(position);
        // Parenthesised parts are stripped, but the empty test checks the raw title. A title of
        // "(HD)" passes the test and shows empty text, while "" shows str_updating.
        String nameString = item.title.replaceAll("\\(.*?\\)","");
        if (!item.title.equals("")){
            holder.title.setText(nameString);}
        else{
        	holder.title.setText(context.getString(R.string.str_updating));
        }
        // An empty description also falls back to the str_updating text.
        if(!item.des.equals("")){
            holder.description.setText(item.des);}
        else{ 
            holder.description.setText(context.getString(R.string.str_updating));
            }
        // Setting "" in the else branch clears a viewer count that a recycled row still shows.
        if (!item.viewer.equals("")){
            holder.viewer.setText(item.viewer);
        }else{
            holder.viewer.setText("");
        }
        // INVISIBLE, not GONE, keeps the length's space in the row, so the layout does not shift
        // between rows.
        if (item.videoLength.equals("")){
            holder.videoLength.setVisibility(View.INVISIBLE);
        }
        else{
            // A recycled row that hid the length shows it again.
            holder.videoLength.setVisibility(View.VISIBLE);
            holder.videoLength.setText(item.videoLength);
        }
        
        // An empty rating clears the text a recycled view kept.
        if(! item.imdb.equals("")){
        	holder.imdb.setText(item.imdb+"/"+"10");
        } else {
        	holder.imdb.setText("");
        }
        
        // The poster URL is logged on every bind before the load starts.
        String image_url = String.format("http://media.example/catalog/%s", item.imageUrl);
        Log.d(TAG, image_url);
        ImageLoader.getInstance(getContext()).display(image_url, holder.poster, R.drawable.ic_loading_image_default, null, 100);
		
        // Offline the favourite button is hidden, since favourite state is not checked; online it is
        // shown again on a recycled row.
        if (HttpHelper.isNetworkAvailable()) {
            holder.watchlistButton.setVisibility(View.VISIBLE);
            // A null result and an empty list both count as not favourite.
            List<Media_Item> is_favoritelist = MediaQuery.findFavoritesByMovieId(item.movieId);
            if (is_favoritelist != null && is_favoritelist.size() > 0) {
                holder.watchlistButton.setBackgroundResource(R.drawable.favorite);
            } else {
                holder.watchlistButton.setBackgroundResource(R.drawable.un_favorite);
            }
        } else {
            holder.watchlistButton.setVisibility(View.INVISIBLE);
        }
        
        // The row click sends the title, the whole item and videoUrl to MediaDetail under the same
        // keys the grid cell uses.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MediaDetail.class);
                intent.putExtra("VIDEO_SEARCH_URL", item.title);
                intent.putExtra("VIDEO_OBJECT", item);
                intent.putExtra("VIDEO_PATH", item.videoUrl);
                getContext().startActivity(intent);
            }
        });
        final ListViewHolder finalHolder = holder;
        holder.watchlistButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Queried again at click time, so a save made after binding is seen. The button is
                // only visible, and so clickable, when the network was up at bind time.
                List<Media_Item> array_forfavorite = MediaQuery.findFavoritesByMovieId(item.movieId);
                if (array_forfavorite != null && array_forfavorite.size() > 0) {
                    finalHolder.watchlistButton.setBackgroundResource(R.drawable.favorite);
                    // The intent is built with the constructor's context and started with
                    // getContext(); both refer to the context passed to the adapter.
                    Intent intent = new Intent(context, MediaFavorite.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VIDEO_OBJECT", item);
                    getContext().startActivity(intent);
                } else {
                    Log.d(TAG, "favorite video " + item.title);
                    item.is_favorite = 1;
                    item.save();
                    // The icon turns to favorite at once, and the next bind confirms it through
                    // the lookup.
                    finalHolder.watchlistButton.setBackgroundResource(R.drawable.favorite);
                    Toast.makeText(getContext(), R.string.add_favorite, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

}
