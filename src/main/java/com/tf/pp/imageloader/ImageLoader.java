package com.tf.pp.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tf.pp.util.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the UI thread into a file cache under the app's cache dir, and shows them
 * on their ImageView. A view shows only the last url asked for it.
 */
public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "thumbnails");
		cacheDir.mkdirs();
	}

	public void displayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * The cached file when there is one, else the download, kept only when it decodes.
	 */
	Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists())
			return BitmapFactory.decodeFile(file.getPath());
		File tmp = new File(cacheDir, file.getName() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				MediaUtils.copyStream(in, out);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(tmp.getPath());
			if (bitmap != null)
				tmp.renameTo(file);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			tmp.delete();
		}
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}
}
