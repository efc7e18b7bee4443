/*
 * Starts the album picker and turns its answer into a decoded bitmap. The activity calls
 * getByAlbum, then passes its own onActivityResult arguments to onActivityResult here.
 * getFilePathByUri turns the returned uri into a readable file path. It first tries the media
 * store's data column, and otherwise copies the stream into the cache folder under a name hashed
 * from the uri.
 */
package com.zz.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the system album.
 */
public class SelectPicUtil {

	/** Request code of the album pick; the result comes back to the activity with it. */
	public static final int PICK_FROM_ALBUM = 801;

	public static void getByAlbum(Activity activity) {
		// ACTION_PICK on the external images collection opens the album picker.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	/** The picked picture as a bitmap, or null when the result is not a picked picture. */
	public static Bitmap onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Other request codes, a cancel, or an answer without a uri all give null, so the activity
		// can pass every result through this method.
		if (requestCode != PICK_FROM_ALBUM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return null;
		}
		String path = getFilePathByUri(activity, data.getData());
		// decodeFile answers null when the file cannot be decoded; it decodes at full size with no
		// sampling.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * A file path for the uri: the file itself, the media store's path, or else a copy of the
	 * content in the cache folder. Null when none can be had.
	 */
	public static String getFilePathByUri(Context context, Uri uri) {
		if (uri == null) return null;
		// A file uri, or one with no scheme at all (a bare path), already names a file, so its
		// path is returned without checking that the file exists.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		// The cursor closes through try-with-resources, and a query that throws is logged and
		// falls through to the copy below.
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = index < 0 ? null : cursor.getString(index);
				// The column's path is used only when it names an existing file, since it can be
				// empty or point to a file that is not there.
				if (path != null && new File(path).isFile()) return path;
			}
		} catch (Exception e) {
			DLog.e("SelectPicUtil", "query " + uri + ": " + e);
		}
		try {
			// openInputStream can answer null, which gives null without creating a file.
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) return null;
			// The copy's name comes from the uri's MD5, so the same uri always maps to the same
			// cache file name.
			File copy = new File(context.getCacheDir(), "pick_" + HASH.md5(uri.toString()));
			FileUtils.copyFile(in, copy);
			return copy.getAbsolutePath();
		} catch (IOException | SecurityException e) {
			// I/O and permission failures while opening or copying are logged and give null.
			DLog.e("SelectPicUtil", "copy " + uri + ": " + e);
			return null;
		}
	}
}
