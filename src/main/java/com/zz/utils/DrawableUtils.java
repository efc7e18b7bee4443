/*
 * Converts between bitmaps, drawables and byte arrays, scales and crops bitmaps, and writes them
 * to files. Most methods give null back for a null or empty input. The scaling methods return the
 * input unchanged when the target size is not positive. The file writer picks PNG or JPEG from the
 * name and can recycle the bitmap when done.
 */
package com.zz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap / Drawable conversions, scaling and saving.
 */
public class DrawableUtils {

	private static final String TAG = "DrawableUtils";

	public static byte[] bitmap2Byte(Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Always PNG, which ignores the quality argument, so the bytes keep full detail and any
		// transparency.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap byte2Bitmap(Context context, byte[] data) {
		if (data == null || data.length == 0) return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Drawable bitmap2Drawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap drawable2Bitmap(Context context, Drawable drawable) {
		if (drawable == null) return null;
		// A BitmapDrawable's own bitmap is returned directly rather than being drawn again.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size, such as plain colours, report -1; the floor of 1 still gives a
		// valid 1 x 1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Decodes an image file; null when it is missing or unreadable. */
	public static Bitmap getBitmap(String path) {
		if (path == null || !new File(path).isFile()) return null;
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmap(Context context, int resId) {
		return drawable2Bitmap(context, ContextCompat.getDrawable(context, resId));
	}

	/** The path of an image file that exists, else null. */
	public static String getBitmapPath(String path) {
		if (path == null) return null;
		File file = new File(path);
		return file.isFile() ? file.getAbsolutePath() : null;
	}

	public static Bitmap scaleTo(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Scales the bitmap, keeping its aspect, to fit inside width x height. */
	public static Bitmap imageScaleMin(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) return bitmap;
		// Example: a 400 x 200 bitmap into 100 x 100 gives scale min(0.25, 0.5) = 0.25 and a 100 x
		// 50 result; taking the smaller factor keeps both sides inside the box.
		float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** Cuts the largest centred area of the bitmap with the aspect of width x height. */
	public static Bitmap imageCenterArea(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) return bitmap;
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		// First try the full width with the matching height, and if that is taller than the
		// bitmap, use the full height instead. Example: 400 x 300 to a 1 x 1 target gives height
		// 400, which is too tall, so a 300 x 300 area is cut from x = 50, y = 0.
		int cw = bw, ch = Math.round(bw * height * 1f / width);
		if (ch > bh) {
			ch = bh;
			cw = Math.round(bh * width * 1f / height);
		}
		// Clamping keeps rounding from asking for more pixels than the bitmap has.
		cw = Math.max(1, Math.min(cw, bw));
		ch = Math.max(1, Math.min(ch, bh));
		return Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2, cw, ch);
	}

	public static boolean saveToImage(Bitmap bitmap, String path) {
		return saveToImage(bitmap, path, false, 100);
	}

	/**
	 * Writes the bitmap to path, as PNG when the name ends in .png, else as JPEG at quality;
	 * recycles it afterwards when asked.
	 */
	public static boolean saveToImage(Bitmap bitmap, String path, boolean recycle, int quality) {
		if (bitmap == null || path == null) return false;
		File file = new File(path);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		// Only the .png suffix, in any case, selects PNG; every other name is written as JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			DLog.e(TAG, "saveToImage " + path + ": " + e);
			return false;
		} finally {
			// This runs in finally, so the bitmap is recycled even when writing fails; when
			// recycle is true the caller must not use it afterwards.
			if (recycle) bitmap.recycle();
		}
	}
}
