/*
 * Loads images by URL through a disk cache and a background worker. loadImage returns a bitmap at
 * once if its file exists in the app cache folder; otherwise it queues the URL and returns null. A
 * single worker thread drains the shared queue, serves items from a soft-reference memory cache or
 * downloads them, writes new downloads to disk and posts each bitmap to the item's listener
 * through a Handler. The worker stops when the queue is empty, and loadImage starts a fresh thread
 * when the next item arrives.
 */
package de.talvifen.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.Thread.State;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {

	private Context context;

	/**
	 * Passed to Bitmap.compress; PNG ignores the quality value, so it only matters if imageFormat
	 * is changed.
	 */
	private int compressQuality = 70;

	/**
	 * Keyed by the URL string; soft references let the garbage collector reclaim bitmaps, so a
	 * lookup can return a cleared entry.
	 */
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private CompressFormat imageFormat = CompressFormat.PNG;
	private String path;

	private Thread thread;
	private QueueRunner runner;
	private final ArrayList<QueueItem> queue = new ArrayList<QueueItem>();
	/**
	 * Created without a Looper, so it binds to the constructing thread's looper and every listener
	 * callback runs on that thread.
	 */
	private final Handler handler = new Handler();

	private final class QueueItem {
		public URL url;
		public ImageLoadedListener listener;
	}

	public ImageLoader(Context context) {
		this.runner = new QueueRunner();
		this.context = context;
		this.path = (this.context.getApplicationContext().getCacheDir().toString() + "/imgcache");

		new File(this.path).mkdirs();

		this.thread = new Thread(this.runner);
	}

	/**
	 * The name is the URL's hash in hex plus the format name, e.g. a hash of -1 gives
	 * "ffffffff.PNG"; different URLs with equal hashes share one file.
	 */
	private File getImageFile(String imageUrl) {
		String fileName = Integer.toHexString(imageUrl.hashCode()) + "."
				+ this.imageFormat.name();
		File file = new File(this.path + "/" + fileName);
		return file;
	}

	private String getFullPath(String imageUrl) {
		String fileName = Integer.toHexString(imageUrl.hashCode()) + "."
				+ this.imageFormat.name();
		return this.path + "/" + fileName;
	}

	public Bitmap loadImage(String imageUrl, ImageLoadedListener imageLoaded)
			throws MalformedURLException {
		File file = getImageFile(imageUrl);

		// A disk hit never calls the listener; only queued loads report through it.
		if (file.exists()) {
			String uri = getFullPath(imageUrl);
			Drawable d = Drawable.createFromPath(uri);
			if (d != null) {
				return ((BitmapDrawable) d).getBitmap();
			}
		}

		QueueItem item = new QueueItem();
		item.url = new URL(imageUrl);
		item.listener = imageLoaded;

		// The queue and the thread are handed over under the queue's lock, which the worker takes
		// to remove an item or to find the queue empty.
		synchronized (this.queue) {
			this.queue.add(item);

			// A thread can only be started once, so a terminated one is replaced before starting.
			if (this.thread.getState() == State.NEW) {
				this.thread.start();
			} else if (this.thread.getState() == State.TERMINATED) {
				this.thread = new Thread(this.runner);
				this.thread.start();
			}
		}
		return null;
	}

	/**
	 * Returns null if the stream fails or the data cannot be decoded; errors are only printed.
	 */
	public static Bitmap downloadPicture(URL url) {
		Bitmap bm = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		try {
			is = url.openStream();
			bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
		} catch (MalformedURLException ex) {
			System.out.println("url-exception");
		} catch (IOException ex) {
			System.out.println("io-exception");
		} finally {
			try {
				if (is != null)
					is.close();
				if (bis != null)
					bis.close();
			} catch (IOException ex) {
				System.out.println("io-exception");
			}
		}
		return bm;
	}

	public interface ImageLoadedListener {
		public void imageLoaded(Bitmap imageBitmap);
	}

	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				while (true) {
					final QueueItem item;
					synchronized (ImageLoader.this.queue) {
						// A worker that finds the queue empty leaves a new thread for loadImage
						// to start, as it may still count as running when the next item comes.
						if (ImageLoader.this.queue.size() == 0) {
							ImageLoader.this.thread = new Thread(this);
							return;
						}
						item = ImageLoader.this.queue.remove(0);
					}

					// On a memory hit the bitmap is read again inside the posted task, so if it
					// was collected meanwhile the listener receives null.
					if (ImageLoader.this.cache.containsKey(item.url
							.toString())
							&& ImageLoader.this.cache.get(item.url
									.toString()).get() != null) {
						ImageLoader.this.handler.post(new Runnable() {
							@Override
							public void run() {
								if (item.listener != null) {
									SoftReference<Bitmap> imageReference = ImageLoader.this.cache
											.get(item.url.toString());
									if (imageReference != null)
										item.listener.imageLoaded(imageReference
												.get());
								}
							}
						});

					} else {
						// A failed download drops the item, and its listener is never called.
						final Bitmap bmp = ImageLoader.downloadPicture(item.url);
						if (bmp != null) {
							ImageLoader.this.cache.put(item.url.toString(),
									new SoftReference<Bitmap>(bmp));
							// Disk write failures are swallowed; the bitmap still reaches the
							// listener.
							try {
								File file = getImageFile(item.url.toString());
								file.createNewFile();

								try (FileOutputStream ostream = new FileOutputStream(
										file)) {
									bmp.compress(ImageLoader.this.imageFormat,
											ImageLoader.this.compressQuality,
											ostream);
								}
							} catch (Throwable e) {
							}
							ImageLoader.this.handler.post(new Runnable() {
								@Override
								public void run() {
									if (item.listener != null) {
										item.listener.imageLoaded(bmp);
									}
								}
							});
						}
					}
				}
			}
		}
	}
}
