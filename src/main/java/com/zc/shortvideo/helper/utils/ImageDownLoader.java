/*
 * Loads images by URL through three tiers: an in-memory LruCache keyed by the HASH.md5sum of the
 * URL, then a file of that name under Constants.IMAGECACHE_PATH, then an OkHttp download on a pool
 * of four threads. Downloads are written to a ".temp" sibling first. That file is renamed to the
 * final name only when the byte count matches the declared length and the result decodes, so a
 * partial download is never read back as a cache hit. Results from the pool reach the listener
 * through a Handler created on the calling thread. The static ImageView helpers compare a view tag
 * so that late results do not overwrite a view that now shows another URL. The static
 * downloadImage(String) and downloadVideo run the same download synchronously and return a path,
 * so they block their caller.
 */
package com.zc.shortvideo.helper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zc.shortvideo.helper.R;
import com.zz.utils.DLog;
import com.zz.utils.DrawableUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步加载图片工具
 *
 * @用法
 * 第一啊图片的时候先判断一下缓存路径是否已经存在，可能的话就先显示一下图片上来再通过此工具恢复就可以提高先的速度
 * Bitmap bmp= showCacheBitmap(HASH.md5sum(FileUrl.JPG[position]));
 * 							if(bmp==null){
 * 								ImageDownLoader.getInstance(mContext).downloadImage(FileUrl.JPG[position], new onImageLoaderListener() {
 *
 * 								@Override
 * 								public void onImageLoader(Bitmap bmp, String url) {
 * 									ImageView iv=(ImageView) mView.findViewWithTag(url);
 * 									if (iv!=null&&bmp!=null) {
 * 										iv.setImageBitmap(bmp);
 *
 *                                    }
 *                                }
 *            });
 *        }
 */
public class ImageDownLoader {

	/**
	 * 异步加载图片接口
	 *
	 */
	public interface onImageLoaderListener {
		/**
		 * Runs on the thread that called downloadImage; bitmap is null when both download attempts
		 * failed.
		 */
		void onImageLoader(Bitmap bitmap, String url);
	}

	/**
	 * Limit and sizes are in bytes; the field is null below GINGERBREAD or after Terminate, and
	 * then every cache method behaves as an empty cache.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Built lazily by getThreadPool; cancelTask shuts it down and nulls it, so the next download
	 * builds a fresh pool.
	 */
	private ExecutorService mImageThreadPool = null;

	/**
	 * Set on the first getInstance call and cleared by Terminate, after which getInstance builds a
	 * new instance.
	 */
	public static ImageDownLoader imageDownLoader;
	/**
	 * 获取实例化对象
	 * @param context
	 * @return
	 */
	public synchronized static ImageDownLoader getInstance(Context context) {
		if (imageDownLoader == null) {
			imageDownLoader = new ImageDownLoader(context);
		}
		return imageDownLoader;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	@SuppressLint("NewApi")
	public ImageDownLoader(Context context) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// 获取运行程序的总内存
			long maxMemory = Runtime.getRuntime().
					maxMemory(); // 占用的最大类存

			// Budget is one eighth of the heap limit, e.g. a 268,435,456-byte heap gives
			// 33,554,432 bytes of bitmaps.
			final int cacheSize = (int) maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				// 计算每个缓存空间的大小
				protected int sizeOf(String key, Bitmap value) {

					// Row bytes times rows, e.g. a 1080-wide ARGB_8888 bitmap of 1920 rows costs
					// 4320 × 1920 = 8,294,400 bytes, so about four fit in a 32 MB budget.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		// Makes sure the cache folder exists before any file lookup or download writes into it.
		FileUtils.createMediaFolder(Constants.IMAGECACHE_PATH);

	}

	// 获取该类的线程池
	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					// At most four downloads run at once; further tasks wait in the executor
					// queue.
					mImageThreadPool = Executors.newFixedThreadPool(4);
				}
			}
		}
		return mImageThreadPool;
	}

	/**
	 * 将缓存记录到LruCache
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key is kept and later ones for the same key are ignored.
		if (getBitmapFromMemCache(key) == null) {
			if (bitmap != null && mMemoryCache != null)
				mMemoryCache.put(key, bitmap);
		}
	}


	/**
	 * 从LruCache中获取数据
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		if (mMemoryCache != null)
			return mMemoryCache.get(key);
		else {
			return null;
		}
	}


	/**
	 * 根据传入的url，异步获取图片。获取到后通过接口方法返还所需要的图片
	 * @param url
	 * @param listener
	 * @return
	 */
	public Bitmap downloadImage(final String url,
	                            final onImageLoaderListener listener) {
		// An empty or null URL returns null and never calls the listener.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		final String subUrl = HASH.md5sum(url);
		// A hit returns the bitmap synchronously and the listener is not called.
		Bitmap bitmap = showCacheBitmap(subUrl);
		// Recycled bitmaps and bitmaps with a side of 1 pixel or less count as misses and are
		// fetched again.
		if (bitmap != null && !bitmap.isRecycled() &&
				bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			return bitmap;
		}
		// The no-argument Handler binds to the caller's Looper, so this method must be called on a
		// Looper thread, normally the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (listener != null) {
					listener.onImageLoader((Bitmap) msg.obj, url);
				}
			}
		};

		getThreadPool().execute(new Runnable() {

			@Override
			public void run() {

				// true permits one retry inside getBitmapFormUrl.
				Bitmap mBitmap = getBitmapFormUrl(url, subUrl, true);

				// The message goes out even when the result is null, so the listener learns of
				// failures too.
				Message msg = handler.obtainMessage();
				msg.obj = mBitmap;
				handler.sendMessage(msg);

				//将图片加入到内存缓存
				addBitmapToMemoryCache(subUrl, mBitmap);

			}
		});
		// null here means the image is pending and will arrive through the listener.
		return null;
	}

	/**
	 * 全局已有的图片先显示出来
	 * @param mURL
	 * @return
	 * 需要通过MD5加密以后的值
	 */
	public Bitmap showCacheBitmap(String mURL) {
		if (getBitmapFromMemCache(mURL) != null) {
			return getBitmapFromMemCache(mURL);
			//本地有
		} else if (new File(Constants.IMAGECACHE_PATH, mURL).exists() && new File(Constants.IMAGECACHE_PATH, mURL).length() != 0) {
			// The path is built by string concatenation, so it matches the File(parent, child)
			// checks above only when IMAGECACHE_PATH ends with a separator.
			Bitmap bitmap = DrawableUtils.getBitmap(Constants.IMAGECACHE_PATH + mURL);
			// A file that decodes is promoted into memory; a null decode is not stored.
			addBitmapToMemoryCache(mURL, bitmap);
			return bitmap;
		} else {
			return null;
		}

	}

	/**
	 * urlPath is the remote address, url is the hashed file name, and boo says whether one more
	 * attempt is allowed.
	 */
	private Bitmap getBitmapFormUrl(String urlPath, String url,
	                                boolean boo) {
		OkHttpClient okHttpClient = new OkHttpClient();

		Bitmap bmp = null;
		File file = new File(Constants.IMAGECACHE_PATH, url);
		File fileSucc = new File(Constants.IMAGECACHE_PATH, url + ".temp");
		InputStream is = null;
		FileOutputStream fos = null;

		try {

			// Another task may already have finished this file; it is reused if it decodes to more
			// than 1×1.
			if (file.exists()) {
				Bitmap existing = DrawableUtils.getBitmap(file.getAbsolutePath());
				if (existing != null && existing.getWidth() > 1 && existing.getHeight() > 1) {
					return existing;
				}
			}


			long total = 0;
			final Request request = new Request.Builder().url(urlPath).build();
			Call call = okHttpClient.newCall(request);
			// The HTTP status is not checked here; an error body is rejected only by the length
			// and decode checks below.
			Response response = call.execute();
			is = response.body().byteStream();

			// Writing goes to the .temp name so that lookups by the final name never see a
			// half-written file.
			fos = new FileOutputStream(fileSucc);
			byte[] buf = new byte[1024 * 4];
			int len = 0;
			long length = response.body().contentLength();
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				total += len;

			}
			// -1 means the server sent no length and whatever was read is accepted; declaring
			// 50,000 bytes but delivering 30,000 rejects the file.
			if (length == -1 || length == total) {
				Bitmap b = DrawableUtils.getBitmap(fileSucc.getAbsolutePath());
				if (b != null && b.getWidth() > 1 && b.getHeight() > 1) {
					// The rename publishes the file under the name that showCacheBitmap and the
					// check above look for.
					fileSucc.renameTo(file);
					bmp = DrawableUtils.getBitmap(Constants.IMAGECACHE_PATH + url);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


		}
		// A failed first pass retries once with boo false, and that pass returns its result, null
		// or not.
		if (bmp == null && boo) {
			return getBitmapFormUrl(urlPath, url, false);
		} else {
			return bmp;
		}

	}

	public synchronized void cancelTask() {
		if (mImageThreadPool != null) {
			// Interrupts running downloads and drops queued ones; listeners of dropped tasks are
			// never called.
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}

	}

	public static void downloadImage(final Context context, final ImageView imageView, String url) {
		// The tag is set before loading, so a callback for an older URL on a reused view fails the
		// equals check below.
		imageView.setTag(R.id.tag_id, url);
		Bitmap bitMap = getInstance(context).downloadImage(url, new onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				Object id = imageView.getTag(R.id.tag_id);
				// On failure the view keeps whatever it showed before.
				if (url.equals(id) && bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}

			}
		});

		// A non-null return is a synchronous cache hit.
		if (bitMap != null) {
			imageView.setImageBitmap(bitMap);
		}
	}

	public static void downloadImage(final Context context, final ImageView imageView, String url, final int defaultImage) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultImage);
			return;
		}

		imageView.setTag(R.id.tag_id, url);
		Bitmap bitMap = getInstance(context).downloadImage(url, new onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				Object id = imageView.getTag(R.id.tag_id);
				if (url.equals(id)) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(defaultImage);
					}

				}

			}
		});

		if (bitMap != null) {
			imageView.setImageBitmap(bitMap);
		} else {
			// While the download is pending, the default image is shown until the listener
			// replaces it.
			imageView.setImageResource(defaultImage);
		}
	}

	/**
	 * 直接下载图片返回本地地址
	 * @param imageUrl
	 * @return
	 */
	public static String downloadImage(String imageUrl) {
		OkHttpClient okHttpClient = new OkHttpClient();

		String filePath = "";
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		File fileSucc = null;
		try {
			String subUrl = HASH.md5(imageUrl);

			FileUtils.createMediaFolder(Constants.IMAGECACHE_PATH);
			file = new File(Constants.IMAGECACHE_PATH, subUrl);
			fileSucc = new File(Constants.IMAGECACHE_PATH, subUrl + ".temp");
			// An existing final file is returned as is, without checking its size or content.
			if (file.exists()) {
				DLog.d("downloadImage", "该图片已下载");
				return file.getAbsolutePath();
			}

			final Request request = new Request.Builder().url(imageUrl).build();
			Call call = okHttpClient.newCall(request);
			Response response = call.execute();
			is = response.body().byteStream();
			// A non-2xx status returns the empty string, which callers treat as failure.
			if (!response.isSuccessful()) {
				return filePath;
			}

			fos = new FileOutputStream(fileSucc);
			long total = 0;
			byte[] buf = new byte[1024 * 4];
			int len = 0;
			long length = response.body().contentLength();
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				total += len;

			}
			// Same length rule as getBitmapFormUrl, but no decode check is made before the rename.
			if (length == -1 || length == total) {
				fileSucc.renameTo(file);
				filePath = file.getAbsolutePath();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


		}

		// An empty string means the download failed or was rejected.
		return filePath;
	}


	/**
	 * 直接下载视频返回本地地址
	 * @param url
	 * @return
	 */
	public static String downloadVideo(String url) {
		OkHttpClient okHttpClient = new OkHttpClient();

		String filePath = "";
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		File fileSucc = null;
		try {
			// The ".mp4" suffix keeps video files apart from image files with the same hash in the
			// shared folder.
			String subUrl = HASH.md5(url) + ".mp4";

			FileUtils.createMediaFolder(Constants.IMAGECACHE_PATH);
			file = new File(Constants.IMAGECACHE_PATH, subUrl);
			fileSucc = new File(Constants.IMAGECACHE_PATH, subUrl + ".temp");
			if (file.exists()) {
				return file.getAbsolutePath();
			}

			final Request request = new Request.Builder().url(url).build();
			Call call = okHttpClient.newCall(request);
			Response response = call.execute();
			is = response.body().byteStream();
			if (!response.isSuccessful()) {
				return filePath;
			}

			fos = new FileOutputStream(fileSucc);

			long total = 0;
			byte[] buf = new byte[1024 * 4];
			int len = 0;
			long length = response.body().contentLength();
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				total += len;

			}
			if (length == -1 || length == total) {
				fileSucc.renameTo(file);
				filePath = file.getAbsolutePath();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	/**
	 * Only the memory cache and the singleton are cleared; running downloads continue unless
	 * cancelTask is also called.
	 */
	public void Terminate() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			mMemoryCache = null;
		}
		imageDownLoader = null;
	}

}
