/*
 * Lists plain strings, such as genres, countries or a film's parts, and decides from the host
 * context what a tap does. getView labels rows either with the string itself or, in a KmDetail
 * context, as numbered parts with the last one marked END. On tap with a network, a KmDetail host
 * sends a viewer-count update for its current media. A MainActivity host instead opens MediaSearch
 * with a genre or country query built from the tapped string. Without a network a toast is shown.
 */
package com.tool.dntmediacenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dntmediacenter.MediaDetail;
import com.base.dntmediacenter.MediaSearch;
import com.dntmediacenter.R;
import com.util.dntmediacenter.HttpHelper;
import com.util.dntmediacenter.Media_Item;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MediaAdapter extends ArrayAdapter<String> {
    private static final String TAG = MediaAdapter.class.getCanonicalName();
    private Context context;
    /**
     * Compared case-insensitively with GenreFragment and CountryFragment to choose the query
     * parameter.
     */
    private String category;

    /**
     * Holds the single label TextView of a text_list_item row, kept in the row's tag.
     */
    static class MediaViewHolder {
        TextView label;

    }

    /**
     * getView calls methods on context and category, both set here; category names the fragment
     * that lists the items, "GenreFragment" or "CountryFragment".
     */
    protected MediaAdapter(Context context, List<String> objects, String category) {
        super(context, 0, objects);
        this.context = context;
        this.category = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaViewHolder holder;
       
        if (convertView == null) {
            holder = new MediaViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.text_list_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.text_name);             
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }
        final String item = getItem(position);
        // The host is told apart by a substring of context.toString(). A context that matches
        // neither name simply shows the string.
        if (this.context.toString().contains("KmDetail")){
        	// Positions are zero-based. With 3 items the labels read "Part 1", "Part 2" and "Part
        	// 3 (END) ".
        	if ( (position+1) == getCount()){
        		holder.label.setText("Part "+ (position + 1 )+" (END) " );
        	}else{
        		
            	holder.label.setText("Part "+ (position+1));      		
            	
        	}
        }else{
            holder.label.setText(item);
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Network state is checked when the row is tapped, not when it is bound.
               if( HttpHelper.isNetworkAvailable()){
                   if(context.toString().contains("KmDetail")){
                       // The cast requires the KmDetail host to be a MediaDetail. When getMedia
                       // returns null, no request is sent.
                       Media_Item media = ((MediaDetail)context).getMedia();
                       if ( media != null){
                       
                       String url="http://media.example/catalog/updateviewer.php?id=%s&viewer=%s";
                       // movieId and viewer fill the two %s slots. The reply is only logged and
                       // the list is not changed.
                       url = String.format(url, media.movieId, media.viewer);
                       HttpHelper.fetchAsync(url, new HttpHelper.HttpCallback() {
                           @Override
                           public void onResponse(String res) {
                               Log.d(TAG, res); //neu thanh cong
                           }

                           @Override
                           public void onError() {
                               Log.d(TAG, "Failed to update viewer");
                           }
                       });
                       }
                   }else if (context.toString().contains("MainActivity")){
                       Intent intent = new Intent();
                       String url ="";
                       String item_category = "";
                       
                       try {
                    	   // UTF-8 form encoding turns spaces into '+' and non-ASCII characters
                    	   // into %XX bytes, so "Hong Kong" becomes "Hong+Kong". If the exception
                    	   // occurs, item_category stays "".
                    	   item_category = URLEncoder.encode(item,"utf-8");
                       } catch (UnsupportedEncodingException e) {
                           e.printStackTrace();
                       }
                       // For any category other than the two fragments url stays "" and
                       // MediaSearch still starts with it.
                       if (category.equalsIgnoreCase("GenreFragment")){
                    	   url = String.format("http://media.example/catalog/dsfilm.php?genre=%s", item_category);
                       }else if(category.equalsIgnoreCase("CountryFragment")){
                    	   url = String.format("http://media.example/catalog/dsfilm.php?country=%s", item_category);
                       }
                       intent.setClass(getContext(),MediaSearch.class);
                       intent.putExtra("VIDEO_SEARCH_URL", url);
                       // This extra is the int resource id of app_name, not the resolved string.
                       intent.putExtra("title", R.string.app_name);
                       getContext().startActivity(intent);
                   }
               }else {
                   Toast.makeText(context
                                , context.getResources().getString(R.string.no_connect_redirect)
                                , Toast.LENGTH_LONG).show();
               }
           }
           
       });
        return convertView;
    }

}
