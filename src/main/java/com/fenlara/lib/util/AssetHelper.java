package com.fenlara.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetHelper {

	/**
	 * Size, in dp, to use for resizing imagery. 
	 */
	private static final int DEFAULT_IMAGE_SIZE = 640;
	
	private static final String TAG = "Asset";
	
	/**
	 * This is used to match the URL density placeholder if the server is density-aware.
	 */
	private static Pattern urlDensityPattern = Pattern.compile("=s[\\d]+(\\.[\\w]+)?$");
	private static Pattern densityNumberPattern = Pattern.compile("[\\d]+");
	
	/**
	 * Check if we have a local cache of this media
	 */
	public static boolean cacheExists(Context context, final String urlString) {
		
		if (urlString != null) {
			URL url;
			try {
				url = new URL(getDensityAwareUrl(context, urlString));
			} catch (MalformedURLException e) {
				Log.w(TAG, "Malformed URL: " + urlString);
				return false;
			}
			
			// Check if the image has been cached locally
			File cache = getCacheFileFromUrl(context, url.toString());
			if (cache != null && cache.exists()) {
				return true;
			}
		}
		
		return false;
	}
	
	public static void cacheMedia(Context context, String imageUrl) {

		// The density-adjusted URL is what gets hashed, so the cache key matches the one used by
		// cacheExists and getCachedStream.
		imageUrl = getDensityAwareUrl(context, imageUrl);
		
		File cache = getCacheFileFromUrl(context, imageUrl);
		if (cache != null) {
			HttpURLConnection connection = null;
			InputStream is = null;
			OutputStream os = null;
			try {
				URL url = new URL(imageUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setUseCaches(false);
				int status = connection.getResponseCode();
				Log.d(TAG, "Got HTTP" + status + " " + imageUrl);
				if (status == HttpURLConnection.HTTP_OK) {

					is = new DoneHandlerInputStream(connection.getInputStream());
					os = new FileOutputStream(cache);

					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}

					os.flush();
					os.close();
					is.close();
					
					// An empty download is deleted so that cacheExists does not report it as a
					// usable cache entry next time.
					if (cache.length() == 0) {
						Log.d(TAG, "Invalid cache, removing: " + cache);
						if (cache.exists()) {
							cache.delete();
						}
					} else {
						Log.d(TAG, "Cached: " + cache);
					}
				}
			} catch (Exception e) {
				Log.w(TAG, "Error caching: " + cache, e);
				e.printStackTrace();
				// A download cut off after the cache file was opened is not a usable cache entry.
				if (os != null) cache.delete();
			} finally {
				try { if (os != null) os.close(); if (is != null) is.close(); } catch (IOException e) {}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

	}
	
	public static File getCacheFileFromUrl(Context context, final String imageUrl) {
		File cache = null;
		
		// Returns null when external storage is unavailable, which makes callers skip caching.
		if (context.getExternalCacheDir() != null) { 
			// Each byte is written as hex without zero padding, so names can be shorter than 32
			// characters; the same URL still always maps to the same name.
			final String name = md5(imageUrl);
			final String dirString = context.getExternalCacheDir().getAbsolutePath();
			// Create a subfolder named after the first hash character to cut down on potential limits of filecount in any 1 folder
			File outputDir = new File(dirString, name.charAt(0) + "");
			// The cache file is only returned when its subfolder exists or could be created;
			// otherwise null means no caching is possible.
			if (outputDir.exists() || outputDir.mkdirs()) {
				cache = new File(outputDir.getAbsolutePath() + File.separatorChar + name);
			}
		}
		
		return cache;
	}
	
	public static Drawable fetchBitmap(final Context context, final String imageUrl) {

		Drawable drawable = null;

		if (imageUrl != null) {

			// Downloads into the cache first so that later calls read from disk instead of the
			// network.
			if (!cacheExists(context, imageUrl)) {
				// Fetch and cache the media
				cacheMedia(context, imageUrl);
			}
			
			// Fetch this media from the cache
			InputStream is = getCachedStream(context, imageUrl);
			if (is != null) {
				// We found the image cached, extract it
				Bitmap b = BitmapFactory.decodeStream(new FlushedInputStream(is));
				try { is.close(); } catch (IOException e) {}
				if (b != null) {
					return new BitmapDrawable(context.getResources(), b);
				}
			} else {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(imageUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setUseCaches(true);
					int status = connection.getResponseCode();
					Log.d(TAG, "HTTP" + status + " " + imageUrl);
					if (status == HttpURLConnection.HTTP_OK) {
	
						Bitmap b = BitmapFactory.decodeStream(connection.getInputStream());
						if (b != null) {
							drawable = new BitmapDrawable(context.getResources(), b);
		
							connection.disconnect();
							return drawable;
						}
					}
				} catch (Exception e) {
					Log.w(TAG, "Error fetching: " + imageUrl, e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

		}

		// Every failure path, including an undecodable cached file, ends with the empty_bg
		// placeholder rather than null.
		Log.e(TAG, "Unable to download bitmap: " + imageUrl);
		drawable = context.getResources().getDrawable(R.drawable.empty_bg);
		
		return drawable;

	}  
	
	public static void fetchBitmapOnThread(final Context context, final String imageUrl, final ImageView imageView) {
		// The Handler is created on the calling thread, so the ImageView is updated there once the
		// background fetch finishes.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageView.setImageDrawable((Drawable) message.obj);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				final Drawable drawable = fetchBitmap(context, imageUrl); 
				final Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		};

		thread.start();
	}  
	
	public static String assetToString(Context context, String filename) {
		String str = null;
		
		final StringWriter stringWriter = new StringWriter();
		
		try {
			// open an input stream from the asset file
			final InputStream in = context.getAssets().open(filename);
			
			// copy the input stream to the string writer
			final char[] buffer = new char[1024];
			final Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int n = 0;
			while ((n = reader.read(buffer)) != -1) {
				stringWriter.write(buffer, 0, n);
			}
			
			// close the input stream
			in.close();
			
			// return converted string
			str = stringWriter.toString();
		} catch (IOException e) {
			e.printStackTrace();
	    }
		
		return str;
	}
	
	/**
	 * Request a density-specific image, if the URL is in the density-aware list. 
	 * 
	 * If there is no size placeholder, a size suffix based on DEFAULT_IMAGE_SIZE is
	 * appended. Otherwise, it will replace the "=s[\\d]+(\\.[\\w]+)?$" with the 
	 * most appropriate image size. 
	 */
	private static String getDensityAwareUrl(Context context, String imageUrl) {

		if (isUrlDensityAware(context, imageUrl)) {
			// The server is density-aware, so we need to request special image scaling
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			Matcher m = urlDensityPattern.matcher(imageUrl);
			if (m.find()) {
				// The server supports a custom image size, so we will 
				// request a custom image size based upon the device's density.
				String g = m.group();
				m = densityNumberPattern.matcher(g);
				m.find();
				// The first run of digits in the matched suffix is the requested size; the second
				// find always succeeds because the outer pattern requires at least one digit.
				final int normalSize = Integer.parseInt(m.group());
				if (normalSize > 0) {
					// The product is truncated toward zero; for example a placeholder of s100 on a
					// 1.5 density screen becomes s150.
					final int targetSize = (int) (normalSize * metrics.density);
					g = g.replaceAll(densityNumberPattern.pattern(), Integer.toString(targetSize));
					// Only the trailing suffix is replaced, since the pattern is anchored to the
					// end of the URL.
					imageUrl = imageUrl.replaceAll(urlDensityPattern.pattern(), g);
				}
			} else {
				// Without a size suffix the default is scaled by density, e.g. 640 at density 2.0
				// appends "=s1280".
				final int targetSize = (int) (DEFAULT_IMAGE_SIZE * metrics.density);
				imageUrl += "=s" + targetSize;
			}
		}
		
		return imageUrl;
	}
	
	/**
	 * Open the locally cached copy of this media, or return null if there is none.
	 */
	public static InputStream getCachedStream(Context context, final String address) {
		InputStream is = null;

		URL url;
		String addressDensity = null;
		try {
			addressDensity = getDensityAwareUrl(context, address);
			url = new URL(addressDensity);
		} catch (MalformedURLException e) {
			Log.e("Malformed URL: " + addressDensity);
			return null;
		}

		// Check if the image has been cached locally
		File cache = getCacheFileFromUrl(context, url.toString());
		if (cache != null && cache.isFile() && cache.canRead()) {
			try {
				is = new FileInputStream(cache);
				Log.d(TAG, "Requested cache item: " + cache);
				return is;
			} catch (IOException e) {
				return null;
			}
		}

		return null;
	}
	
	public static boolean isUrlDensityAware(Context ctx, String url) {
		String[] densityAwareUrls = ctx.getResources().getStringArray(R.array.density_aware_image_servers);
		for (String densityUrl: densityAwareUrls) {
			// A substring match against any configured server marks the URL as density-aware.
			if (url.contains(densityUrl)) {
				return true;
			}
		}
		return false;
	}
	
	private static String md5(final String s) {
	    try {
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++)
	            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // If MD5 is unavailable the raw URL is used as the file name.
	    return s;
	}
	
	/**
	 * Keeps skip() going until n bytes are skipped or the stream ends, reading a single byte
	 * whenever the wrapped stream skips zero.
	 */
	static class FlushedInputStream extends FilterInputStream {
	    public FlushedInputStream(InputStream inputStream) {
	        super(inputStream);
	    }

	    @Override
	    public long skip(long n) throws IOException {
	        long totalBytesSkipped = 0L;
	        while (totalBytesSkipped < n) {
	            long bytesSkipped = in.skip(n - totalBytesSkipped);
	            if (bytesSkipped == 0L) {
	                  int bite = read();
	                  if (bite < 0) {
	                      break;  // we reached EOF
	                  } else {
	                      bytesSkipped = 1; // we read one byte
	                  }
	           }
	            totalBytesSkipped += bytesSkipped;
	        }
	        return totalBytesSkipped;
	    }
	}
}
