/*
 * Downloads a single url with a shared OkHttp client and stores it under savePath. The caller sets
 * url, folder, name and listener, then calls startDownload, which checks them, starts an
 * asynchronous call and writes the body into a .tmp file beside the target. Only a complete
 * download is renamed to the final name, so a failed or cancelled one never leaves a partial file
 * under it. Results reach the listener through a main-thread Handler, while the volatile flags
 * canceled and running are shared between the caller and the OkHttp callback thread.
 */
package com.zz.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one url to savePath/fileName. The listener is called on the main thread: progress in
 * percent as it goes, then onDownloaded with the file path, onError, or onCancel after cancel().
 */
public class DownloadUtils {

	private static final String TAG = "DownloadUtils";

	/**
	 * One client for all instances, so every download shares its connection pool and timeouts.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.build();

	public interface DownloadListener {
		void onDownloaded(String path);

		void onCancel();

		/** Percent done, 0 to 100. */
		void progress(int progress);

		void onError();
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String savePath;
	private String fileName;
	private String downloadUrl;
	private boolean createMediaFolder = true;
	private DownloadListener listener;
	private volatile Call call;
	private volatile boolean canceled;
	private volatile boolean running;

	public DownloadUtils(Context context) {
		this.mContext = context;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDownloadurl(String url) {
		this.downloadUrl = url;
	}

	/** Whether startDownload makes the save folder (on unless the caller made it). */
	public void setCreateMediaFolder(boolean createMediaFolder) {
		this.createMediaFolder = createMediaFolder;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the download in the background.
	 *
	 * @throws IOException when url, folder or name is missing or the folder cannot be made
	 */
	public void startDownload() throws IOException {
		if (downloadUrl == null || downloadUrl.isEmpty()) throw new IOException("no download url");
		if (savePath == null || fileName == null) throw new IOException("no save path or file name");
		if (createMediaFolder && !FileUtils.createMediaFolder(savePath)) {
			throw new IOException("cannot make " + savePath);
		}
		final File target = new File(savePath, fileName);
		final File temp = new File(savePath, fileName + ".tmp");
		// Both flags are reset before the call starts, so cancel works at once and an earlier
		// cancel does not carry over.
		canceled = false;
		running = true;
		Request request = new Request.Builder().url(downloadUrl).build();
		call = CLIENT.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				running = false;
				DLog.e(TAG, "download " + downloadUrl + ": " + e);
				temp.delete();
				// A cancelled call also ends here; its onCancel has already been posted, so no
				// error follows.
				if (!canceled) postError();
			}

			@Override
			public void onResponse(Call c, Response response) {
				try (Response r = response) {
					ResponseBody body = r.body();
					if (!r.isSuccessful() || body == null) {
						DLog.e(TAG, "download " + downloadUrl + " answered " + r.code());
						postError();
						return;
					}
					long total = body.contentLength();
					long done = 0;
					int lastPercent = -1;
					try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							// Checked after each read, so a cancel stops writing within one
							// 8192-byte buffer.
							if (canceled) break;
							out.write(buf, 0, n);
							done += n;
							// When the server gives no length, contentLength is -1 and no progress
							// is sent until the final 100.
							if (total > 0) {
								// Example: 200000 bytes in total with 8192 done gives 4; a percent
								// is posted only when it differs from the last one, so there are
								// at most 101 posts.
								int percent = (int) (done * 100 / total);
								if (percent != lastPercent) {
									lastPercent = percent;
									postProgress(percent);
								}
							}
						}
					}
					if (canceled) {
						temp.delete();
						return;
					}
					// Makes sure the listener sees 100 before onDownloaded, even when the length
					// was unknown.
					if (lastPercent != 100) postProgress(100);
					// Any older file with the target name is removed first, so the rename does not
					// meet it.
					if (target.exists()) target.delete();
					// A failed rename is thrown into the catch below, which removes the temp file
					// and reports an error.
					if (!temp.renameTo(target)) throw new IOException("cannot rename " + temp);
					final String path = target.getAbsolutePath();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) listener.onDownloaded(path);
						}
					});
				} catch (IOException e) {
					DLog.e(TAG, "download " + downloadUrl + ": " + e);
					temp.delete();
					if (!canceled) postError();
				} finally {
					// Cleared on every way out, so a later cancel() on a finished download does
					// nothing.
					running = false;
				}
			}
		});
	}

	/** Stops a running download; the listener gets onCancel. */
	public void cancel() {
		// Ignored when nothing has started, when the download has ended, or when cancel was
		// already called, so onCancel is posted at most once per download.
		if (call == null || !running || canceled) return;
		canceled = true;
		call.cancel();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onCancel();
			}
		});
	}

	private void postProgress(final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Progress posted before a cancel but run after it is dropped.
				if (listener != null && !canceled) listener.progress(percent);
			}
		});
	}

	private void postError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onError();
			}
		});
	}
}
