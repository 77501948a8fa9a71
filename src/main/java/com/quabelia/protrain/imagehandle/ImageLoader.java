package com.quabelia.protrain.imagehandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs with a memory cache and a file cache in the app's cache folder.
 * DisplayImage loads in the background; getBitmap loads on the calling thread.
 */
public class ImageLoader {

	// Shared by every loader, so an image fetched by one screen is at hand for the next.
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sizes are in bytes, so the cache holds up to one eighth of the heap limit; a 256 MB
			// limit allows 32 MB of bitmaps.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	/**
	 * At most five downloads run at once; further submissions wait in the queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);

	private File cacheDir;
	/**
	 * Weak keys let a recycled or discarded view be collected; the map keeps only the last URL
	 * requested for each view.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Results are posted here so setImageBitmap runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		// A memory hit is shown at once, on the calling thread, and no task is queued.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// The image is always fetched into the caches, even when the view has since been
				// given another URL; only the display is skipped then.
				final Bitmap bmp = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bmp != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The file name is the URL's hash code, so the same URL finds its file again across runs.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			// A missing or undecodable file gives null, which triggers the download.
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (bitmap == null) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
				conn.disconnect();
				// Decoding from the saved file rather than the stream means the file and the
				// memory cache hold the same image.
				bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			}
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			return bitmap;
		} catch (Throwable ex) {
			// Any failure, OutOfMemoryError included, is logged and gives null; nothing is thrown
			// to the caller.
			Log.d("ImageLoader", "getBitmap " + url + ": " + ex);
			return null;
		}
	}
}
