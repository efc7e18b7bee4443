/*
 * Static helpers over java.io.File and streams, sharing one 8192-byte copy loop and a UTF-8
 * reader. Readers and the asset copier catch IOException, log it through DLog and return "", null
 * or false, while copyFile passes the exception on. Deleting and size counting walk folders
 * recursively.
 */
package com.zz.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: folders, copies, reads, sizes and names.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** Makes the folder (and its parents) when it does not exist yet. */
	public static boolean createMediaFolder(String path) {
		if (path == null) return false;
		File dir = new File(path);
		// True when the folder is already there or was made; false for a path taken by a plain
		// file or one that cannot be created.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static void copyFile(File src, File dst) throws IOException {
		// The stream opened here is closed by the overload it is passed to.
		copyFile(new FileInputStream(src), dst);
	}

	/** Copies the stream into dst and closes it. */
	public static void copyFile(InputStream in, File dst) throws IOException {
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) parent.mkdirs();
		try (InputStream is = in; OutputStream out = new FileOutputStream(dst)) {
			copy(is, out);
		}
	}

	/** Copies an asset to dstPath; gives dstPath, or null when the copy fails. */
	public static String copyAssetFile(Context context, String assetName, String dstPath) {
		try {
			copyFile(context.getAssets().open(assetName), new File(dstPath));
			return dstPath;
		} catch (IOException e) {
			DLog.e(TAG, "copyAssetFile " + assetName + ": " + e);
			return null;
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFileByPath(String path) {
		return path != null && delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles gives null for a plain file, so files skip the loop. Children are removed
		// first because a folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) delete(child);
		}
		// Only the result for this file is returned; a child that could not be deleted shows up as
		// this folder's delete failing.
		return file.delete();
	}

	/** The files under dir, its sub folders included. */
	public static List<File> getFileList(File dir) {
		List<File> list = new ArrayList<>();
		File[] children = dir.listFiles();
		if (children == null) return list;
		for (File child : children) {
			// Folders themselves are not listed, only the files found inside them at any depth.
			if (child.isDirectory()) list.addAll(getFileList(child));
			else list.add(child);
		}
		return list;
	}

	public static void deleteFileByList(List<File> files) {
		if (files == null) return;
		for (File file : files) delete(file);
	}

	/** Size in bytes of a file, or of everything in a folder. */
	public static long getFileSize(File file) {
		// A missing file counts as 0 bytes; a folder is the sum over all its descendants.
		if (file == null || !file.exists()) return 0;
		if (file.isFile()) return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) size += getFileSize(child);
		}
		return size;
	}

	public static String byteToFormat(long bytes) {
		return FormatUtils.formatBytesInByte(bytes);
	}

	/** Text of an asset, or "" when it cannot be read. */
	public static String getAssetsFileString(Context context, String assetName) {
		try (InputStream in = context.getAssets().open(assetName)) {
			return readString(in);
		} catch (IOException | NullPointerException e) {
			DLog.e(TAG, "getAssetsFileString " + assetName + ": " + e);
			return "";
		}
	}

	/** Text of a file, or "" when it cannot be read. */
	public static String getFileString(Context context, File file) {
		try (InputStream in = new FileInputStream(file)) {
			return readString(in);
		} catch (IOException e) {
			DLog.e(TAG, "getFileString " + file + ": " + e);
			return "";
		}
	}

	/** Writes text to the file, replacing it. */
	public static boolean write(String path, String content) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) parent.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write((content == null ? "" : content).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			DLog.e(TAG, "write " + path + ": " + e);
			return false;
		}
	}

	/** The suffix of a file name or url, dot included (".png"), or "" when it has none. */
	public static String getFileSuffix(String name) {
		if (name == null) return "";
		int end = name.length();
		// The query and the fragment are cut off first, whichever starts earlier. Example:
		// "a/b.png?w=1#top" becomes "a/b.png" and gives ".png".
		int q = name.indexOf('?');
		if (q >= 0) end = q;
		int hash = name.indexOf('#');
		if (hash >= 0 && hash < end) end = hash;
		String path = name.substring(0, end);
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name, so "dir.v2/file" gives "".
		if (dot < 0 || dot < path.lastIndexOf('/')) return "";
		return path.substring(dot);
	}

	public static String getMIMEType(File file) {
		String suffix = getFileSuffix(file.getName());
		String type = null;
		if (suffix.length() > 1) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.substring(1).toLowerCase(Locale.US));
		}
		return type == null ? "*/*" : type;
	}

	/** A colour as "#AARRGGBB", as Color.parseColor reads it. */
	public static String toHexEncoding(int color) {
		// Eight upper-case hex digits including alpha, so Color.RED gives "#FFFF0000".
		return String.format(Locale.US, "#%08X", color);
	}

	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// The loop stops at the first read that returns 0 or -1, and the caller owns closing both
		// streams.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
	}
}
