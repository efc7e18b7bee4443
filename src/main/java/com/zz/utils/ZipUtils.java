/*
 * Extracts a zip archive under a target folder. Each entry's path is resolved against the folder
 * and checked to stay inside it. Folder entries are then created, and file entries are written out
 * through one shared 8 KB buffer.
 */
package com.zz.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/** Unpacks every entry of the zip under targetDir, keeping its folders. */
	public static void upZipFile(File zip, String targetDir) throws IOException {
		File root = new File(targetDir);
		if (!root.exists()) root.mkdirs();
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(root, entry.getName());
				// Canonical paths resolve ".." and links, so an entry named "../x" lands outside
				// the root and stops the whole unpack with an IOException; files already written
				// stay in place.
				String rootPath = root.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				// Appending the separator keeps a sibling folder such as "/data/out2" from passing
				// as inside "/data/out".
				if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator))
					throw new IOException("Entry is outside the target dir: " + entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				// A file entry may come before any entry for its folder, so the parent folders are
				// made here.
				if (parent != null && !parent.exists()) parent.mkdirs();
				// Each entry's stream and output file close after that entry, and an existing file
				// of the same name is overwritten.
				try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					int n;
					while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
				}
			}
		}
	}
}
