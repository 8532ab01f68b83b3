package com.util.dntmediacenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.Thread.State;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide loader. It caches downloaded images as files named by the URL's hashCode and loads
 * them on one background thread that drains a request queue.
 */
public class ImageLoader {
	private static ImageLoader instance = null;
	private static final String TAG = ImageLoader.class.getSimpleName();
	private File cacheDir;

	/**
	 * Used for fast lookups of bitmaps on the file system
	 */
	private Map<String, File> bitmapFiles = new ConcurrentHashMap<String, File>();
	RequestQueue requestQueue = new RequestQueue();
	ImageLoaderThread loaderThread = new ImageLoaderThread();

	/**
	 * Creates a new ImageLoader instance.
	 * 
	 * @param context
	 */
	private ImageLoader(Context context) {
		// Uses external storage only when it is mounted and writable. Otherwise it falls back to
		// the app's private cache directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					"Android/data/com.movietimeplus");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * Gets an <code>ImageLoader</code> instance. The instance is based on a
	 * singleton pattern.
	 * 
	 * @param context
	 * @return
	 */
	public static ImageLoader getInstance(final Context context) {
		// Created on the first call. Later calls ignore the context they pass.
		if (instance == null)
			instance = new ImageLoader(context);
		return instance;
	}

	/**
	 * Sets an image to an image view, given the url.
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultResource
	 *            Resource ID of default image to show while loading
	 * @param progressBar
	 */
	public void display(final String url, final ImageView imageView,
			final int defaultResource, final ProgressBar progressBar,
			final int imageId) {

		if (url == null) {
			imageView.setBackgroundResource(defaultResource);
		} else {
			// The tag records the URL this view now expects. The loader thread posts a result only
			// if the tag still matches, so a recycled view never shows an older image.
			imageView.setTag(url);
			// Only URLs already recorded in bitmapFiles are decoded here, on the calling thread.
			// Every other URL goes through the queue.
			if ("".equals(url) || bitmapFiles.get(url) == null) {
				enqueue(url, imageView, defaultResource, progressBar, imageId);
				imageView.setImageDrawable(null);
				if (defaultResource != -1) {
					imageView.setBackgroundResource(defaultResource);
				}
			} else {
				final Bitmap bitmap = decodeSampledFile(bitmapFiles.get(url),
						imageId);
				if (bitmap != null) {
					imageView.setBackgroundDrawable(null);
					imageView.setImageBitmap(bitmap);
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Enqueues an image request. The queue is processed only when all previous
	 * requests are processed, either they are succeeded or failed.
	 * 
	 * @param url
	 * @param imageView
	 * @param progressBar
	 */
	private void enqueue(final String url, final ImageView imageView,
			final int defaultResId, final ProgressBar progressBar,
			final int imageId) {
		// Drops earlier requests for the same view first, so only the latest request for a view is
		// ever loaded.
		requestQueue.removePendingFor(imageView);
		final ImageRequest p = new ImageRequest(url, imageView, defaultResId,
				progressBar, imageId);
		synchronized (requestQueue.pending) {
			requestQueue.pending.add(p);
			// Wakes the loader thread if it is waiting on the empty list.
			requestQueue.pending.notifyAll();
		}
		// The thread is started on the first request and only once. A thread that has ended is not
		// started again.
		if (loaderThread.getState() == State.NEW) {
			loaderThread.start();
		}
	}

	/**
	 * Loads a bitmap from the cache of from the web.
	 * 
	 * @param url
	 * @return {@code Bitmap} object
	 */
	public Bitmap loadBitmap(final String url, final int imageId) {
		// Tries the cached file first and downloads into it only when that file does not decode.
		// Returns null for a null URL or when the download or decode fails. Blocks on network and
		// disk.
		Bitmap bitmap = null;

		if (url != null) {
			// For example, a URL whose hashCode is -12345 is cached as the file "-12345".
			String hash = String.valueOf(url.hashCode());
			final File f = new File(cacheDir, hash);
			bitmap = decodeSampledFile(f, imageId);
			if (bitmap != null) {

			} else {
				try {
					try (InputStream is = new URL(url).openStream();
							OutputStream os = new FileOutputStream(f)) {
						copyStream(is, os);
					}
					bitmap = decodeSampledFile(f, imageId);
				} catch (Exception ex) {
					// A broken transfer leaves no partial file in the cache.
					f.delete();
				} catch (OutOfMemoryError e) {
					bitmap = null;
				}
			}
			// Only files that decoded are recorded, so display() decodes synchronously only for
			// known-good entries.
			if (bitmap != null)
				bitmapFiles.put(url, f);
		}
		return bitmap;
	}

	public void copyStream(final InputStream is, final OutputStream os)
			throws IOException {
		// Copies in 1 KB chunks until end of stream. Neither stream is closed here.
		final byte[] buffer = new byte[1024];
		while (true) {
			int count = is.read(buffer, 0, buffer.length);
			if (count == -1)
				break;
			os.write(buffer, 0, count);
		}
	}

	/**
	 * Decodes a {@code Bitmap} object from file, halving its size while both
	 * sides stay at least the required size.
	 * 
	 * @param file
	 * @param reqSize
	 * @return {@code Bitmap} object
	 */
	private Bitmap decodeSampledFile(final File file, final int reqSize) {

		// First decode with inJustDecodeBounds=true to check dimensions
		Bitmap b = null;
		try {
			Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inPurgeable = true;

			InputStream in = new FileInputStream(file);
			// This pass only fills outWidth and outHeight without allocating pixels. The file is
			// opened again below because this stream has been consumed.
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Example: 1000x800 with reqSize 200 halves to 500x400, then 250x200. The next halving
			// would give 125, which is below 200, so scale is 4.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < reqSize || height_tmp / 2 < reqSize) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			in = new FileInputStream(file);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			// Any failure yields null, and callers treat null as "not cached".
			System.gc();
		}
		return b;
	}

	/**
	 * An image loading request. It is counted failed if the request image does
	 * not exist or the image cannot be downloaded.
	 * 
	 */
	private static class ImageRequest {
		public String url;
		public ImageView view;
		public ProgressBar progressBar;
		public int placeholderRes;
		/**
		 * Passed to decodeSampledFile as reqSize, the minimum kept for both sides.
		 */
		public int reqWidth;

		public ImageRequest(final String url, final ImageView view,
				final int placeholderRes, final ProgressBar progressBar,
				final int reqWidth) {
			this.url = url;
			this.view = view;
			this.placeholderRes = placeholderRes;
			this.progressBar = progressBar;
			this.reqWidth = reqWidth;
		}
	}

	/**
	 * A runnable thread task that updates the view with the given image.
	 * 
	 */
	private static class BitmapUpdater implements Runnable {

		Bitmap bitmap;
		ImageView view;
		ProgressBar progressBar;
		int placeholderRes;

		/**
		 * Touches views, so it must run on the main thread. It is posted there through the main
		 * looper.
		 */
		public BitmapUpdater(final Bitmap bitmap, final ImageView view,
				final int placeholderRes, final ProgressBar progressBar) {
			this.bitmap = bitmap;
			this.view = view;
			this.placeholderRes = placeholderRes;
			this.progressBar = progressBar;
		}

		@Override
		public void run() {
			if (bitmap != null) {
				view.setBackgroundDrawable(null);
				view.setImageBitmap(bitmap);
			} else if (placeholderRes != -1) {
				view.setBackgroundResource(placeholderRes);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A runnable thread task that loads the next image from the request queue.
	 */
	class ImageLoaderThread extends Thread {

		/**
		 * Takes requests oldest first and runs until interrupted.
		 */
		@Override
		public void run() {
			try {
				while (true) {
					// sleep waiting for next pending object
					if (requestQueue.pending.size() == 0) {
						synchronized (requestQueue.pending) {
							// Checked again under the lock, so a request queued since is not
							// missed.
							if (requestQueue.pending.size() == 0)
								requestQueue.pending.wait();
						}
					} else {
						// loads the image and update the view
						ImageRequest p;
						synchronized (requestQueue.pending) {
							// Takes the next pending request, unless the UI thread removed it
							// since the check above.
							if (requestQueue.pending.size() == 0)
								continue;
							p = requestQueue.pending.remove(0);
						}
						// Loads outside the lock, so enqueue on the UI thread is not blocked while
						// a download runs.
						final Bitmap bitmap = loadBitmap(p.url, p.reqWidth);
						// the expected bitmap view needs to be prepared
						// in case of view recycling
						final Object expectedView = p.view.getTag();
						// The cast requires that these views carry only String tags, as set by
						// display().
						if (expectedView != null
								&& ((String) expectedView).equals(p.url)) {
							final BitmapUpdater b = new BitmapUpdater(bitmap,
									p.view, p.placeholderRes, p.progressBar);
							// Views are changed only on the main thread, so the update is posted
							// there.
							new Handler(Looper.getMainLooper()).post(b);
						}
					}
					// An interrupt ends the loop here, or through InterruptedException while
					// waiting.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * A request queue that controls the loading queue of requests.
	 * 
	 */
	private static class RequestQueue {

		// The pending requests are stored in a list, so that if a view has
		// multiple async requests pending, only the lastly enqueued
		// request is executed and the rest are removed.
		private List<ImageRequest> pending = new ArrayList<ImageRequest>();

		/**
		 * Matches views by identity. i advances only when nothing was removed, because remove
		 * shifts the later items down.
		 */
		public void removePendingFor(final ImageView view) {
			synchronized (pending) {
				int i = 0;
				while (i < pending.size()) {
					if (pending.get(i).view == view) {
						pending.remove(i);
					} else {
						i++;
					}
				}
			}

		}
	}

}
