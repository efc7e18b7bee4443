/*
 * Creates and upgrades library.db, with a folder table of gallery folder names and icon blobs and
 * a content table of media rows linked to a folder by pid.
 */
package com.zc.shortvideo.helper.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LibraryDBOpenHelper extends SQLiteOpenHelper {
	public static final int mVersion = 2;
	public static final String SqLiteName = "library.db";

	public LibraryDBOpenHelper(Context context) {
		super(context, SqLiteName, null, mVersion);
	}

	//folder （用来缓存插入到缓存库的图库文件夹,icon 文件夹的图标）
	//content （用来缓存插入到缓存库的图库文件夹内的视频或图片）
	//      pid     缓存的文件所属文件夹的id
	//      path    文件的路径
	//      type    文件的类型，0：图片  1：视频
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists folder (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT, icon BLOB)");
		db.execSQL("create table if not exists content (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "pid INTEGER, type INTEGER, path TEXT)");
		// Adding duration by ALTER also reaches a content table left from an older schema; when
		// the column already exists, the SQLException is caught and printed.
		try {
			db.execSQL("ALTER TABLE content ADD COLUMN duration LONG");

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning onCreate keeps existing tables and rows and only adds the duration column.
		onCreate(db);
	}
}
