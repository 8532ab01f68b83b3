/*
 * Shows a splash screen that starts the media update service, spins a loading image and displays
 * the app version, then hands over to MainActivity. onCreate starts a background thread that waits
 * up to splashDelay milliseconds on its own monitor. A touch notifies that same monitor, so
 * tapping the screen ends the wait early. When the wait ends, the thread finishes this activity
 * and launches MainActivity, unless the splash is already finishing or destroyed.
 */
package com.base.dntmediacenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dntmediacenter.R;
import com.util.dntmediacenter.Media_UpdateService;

public class Splash extends Activity {

	private Thread splashThread;
	ImageView loadingImage;
	Animation.AnimationListener  animationListener;
	Context context;
	Typeface boldFont;
	Typeface titleFont;
	Typeface decoratorFont;
	/**
	 * Milliseconds the splash thread waits: the default 5000 gives five seconds unless a touch
	 * ends the wait sooner.
	 */
	protected int splashDelay = 5000;

	private void startUpdateService() {
		startService(new Intent(context, Media_UpdateService.class));
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dnt_layout_splash);
		context = this;
		// The service is started as soon as the layout is set, before the splash timer runs, so
		// leaving the splash early does not prevent the start call.
		startUpdateService();
		animationListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				System.out.println("End Animation!");
			}
		};
		loadingImage = (ImageView) findViewById(R.id.imgLoading);
		startLoadingAnimation();
		boldFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_robbold));
		titleFont= Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_title_bold));
		decoratorFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_decorator));
		TextView welcomeText = (TextView) findViewById(R.id.txtWelcome);
		TextView txt_version = (TextView) findViewById(R.id.txt_version);
		welcomeText.setTypeface(titleFont);
		txt_version.setTypeface(titleFont);
		final Splash splash = this;
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					// Inside the anonymous Thread, this is the thread object itself, the same
					// object onTouchEvent locks and notifies as splashThread. wait must hold that
					// monitor, or it throws IllegalMonitorStateException.
					synchronized (this) {
						wait(splashDelay);
					}
				} catch (InterruptedException ex) {
				}

				// An interrupt or a notify also lands here, so any early wake-up moves on to
				// MainActivity, unless the user left the splash or a rotation replaced it.
				// Finishing first keeps the splash off the back stack.
				if (splash.isFinishing() || splash.isDestroyed()) {
					return;
				}
				finish();

				Intent intent = new Intent();
				intent.setClass(splash, MainActivity.class);
				startActivity(intent);
			}
		};

		splashThread.start();
		android.content.pm.PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pinfo = null;
		}
		// If the package lookup fails, m_version stays empty and the label reads the version_app
		// string followed by a single space.
		String m_version = "";
		if(pinfo != null)
			m_version = pinfo.versionName;
		txt_version.setText(getResources().getString(R.string.version_app) + " " + m_version);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Only the initial press wakes the thread, because notifyAll on splashThread ends its
		// timed wait early. Returning true consumes every touch event, including moves and
		// releases.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashThread) {
				splashThread.notifyAll();
			}
		}
		return true;
	}
	
    public void startLoadingAnimation()
    {
        // Loads the rotate animation from resources and attaches the shared listener, which only
        // prints a line when the animation ends.
        Animation mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        mLoadingAnimation.setAnimationListener(animationListener);
        loadingImage.startAnimation(mLoadingAnimation);
    }

}
