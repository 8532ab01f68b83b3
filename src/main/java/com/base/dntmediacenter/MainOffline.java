/*
 * Shown while there is no network: it displays a static offline layout with a reload item, and
 * when onCreate finds the network available it opens MainActivity and closes itself. Back asks for
 * confirmation before closing, as in MainActivity.
 */
package com.base.dntmediacenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.dntmediacenter.R;
import com.util.dntmediacenter.HttpHelper;

public class MainOffline extends SherlockActivity {

	/**
	 * Set to this in onCreate and used as the context for the intent to MainActivity.
	 */
	private Activity activity;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(getResources().getString(R.string.refresh))
    		.setIcon(R.drawable.ic_refresh)
    		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            	// Restarting with the same intent reruns onCreate, which checks the network again;
            	// returning false lets the default handling continue.
            	finish();
        		startActivity(getIntent());
                return false;
            }
        })
    		.setShowAsAction(9);    	
        return true;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Requested before super.onCreate and setContentView, since window features can't be added
    	// after content exists.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	setTheme(R.style.Theme_Styled);	
        super.onCreate(savedInstanceState);
		activity = this; 
		// Color.parseColor throws IllegalArgumentException unless the resource is a valid color
		// string.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getResources().getString(R.string.action_sherlock_bar_bg))));
        setContentView(R.layout.dnt_main_offline);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		setSupportProgressBarIndeterminateVisibility(false);
	    // CLEAR_TOP removes any activities above an existing MainActivity in the task, NO_HISTORY
	    // keeps it off the back stack once left, and finish() removes this screen.
	    if (HttpHelper.isNetworkAvailable())
	    {
	    	Intent newView = new Intent(activity, MainActivity.class);
			newView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newView.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			activity.startActivity(newView);
			activity.finish();
	    	
	    }        
	}	
	@Override
	public void onBackPressed()
	{
		// Back routes through the confirmation dialog instead of closing immediately.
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
	 * Not cancelable, so only Yes, which finishes the activity, or No, which closes the dialog,
	 * dismiss it.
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
}
