package com.zz.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * System share sheet.
 */
public class ShareUtils {

	/** Offers the file to any app that takes it, through the system chooser, as a content URI. */
	public static void sendFile(Context context, String path) {
		if (path == null) return;
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(FileUtils.getMIMEType(file));
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, "分享");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
