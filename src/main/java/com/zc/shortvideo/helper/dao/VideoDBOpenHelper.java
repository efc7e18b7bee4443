/*
 * Opens the internal-storage video.db at version 7 and creates the video_record and video_works
 * tables with the same columns VideoCacheUtils creates for the external file. VideoCacheUtils
 * falls back to it when external storage is not mounted.
 */
package com.zc.shortvideo.helper.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频记录DB
 *
 */
public class VideoDBOpenHelper extends SQLiteOpenHelper {

	public static final String SqLiteName = "video.db";
	public static final int mVersion = 7;

	public VideoDBOpenHelper(Context context) {
		super(context, SqLiteName, null, mVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists video_record "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "path TEXT,"
				+ "current LONG,"
				+ "duration LONG,"
				+ "time LONG)");
		db.execSQL("create table if not exists video_works "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "path TEXT,"
				+ "template_id TEXT,"
				+ "videoToken TEXT,"
				+ "thumb TEXT,"
				+ "thumb_b BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only re-runs onCreate. Because of "if not exists", existing tables and rows
		// stay as they are and only missing tables are added.
		onCreate(db);
	}

}
