/*
 * Stores video works (path, template id, token, thumbnails) and playback positions in a SQLite
 * database with two tables, video_record and video_works. Every public method gets a handle from
 * getSQLiteDatabase, runs its statements, and closes the cursor and the database in finally, so no
 * connection outlives a call. All methods are static synchronized on the class, so calls from
 * different threads run one at a time. A SQLException is printed and not rethrown: a write then
 * leaves the tables unchanged, and a read returns null or an empty list.
 */
package com.zc.shortvideo.helper.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zc.shortvideo.helper.model.VideoRecord;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.utils.DLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作本地database缓存数据
 *
 */
public class VideoCacheUtils {

	/**
	 * Chooses the database file. When external storage is mounted it opens DB_PATH + "video.db"
	 * directly and creates the tables itself. Otherwise VideoDBOpenHelper manages an internal
	 * database of the same name. The caller owns the returned handle and must close it.
	 */
	private static synchronized SQLiteDatabase getSQLiteDatabase(Context context) {
		SQLiteDatabase db;

		// 外部存储可用时使用 DB_PATH 下的数据库，否则使用应用内部数据库
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The directories are created first because openOrCreateDatabase creates the file but
			// not its missing parent directories.
			if (!new File(Constants.DB_PATH).exists()) {
				new File(Constants.DB_PATH).mkdirs();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Constants.DB_PATH + "video.db", null);

			// The version check makes table creation run once per file. Because of "if not
			// exists", a file at another version keeps its existing tables, columns and rows.
			if (db.getVersion() != 7) {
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

				// Stamping 7, the same number as VideoDBOpenHelper.mVersion, makes later opens
				// skip the create statements.
				db.setVersion(7);
			}
		} else {
			db = new VideoDBOpenHelper(context).getWritableDatabase();
		}

		return db;
	}

	/**
	 * 添加或更新视频作品信息
	 */
	public static synchronized void updateVideoWorks(Context context, VideoWorksInfo info) {
		DLog.d("VideoCacheUtils", "updateVideoWorks: " + info.path + "_templateId="
				+ info.template_id + "_videoToken=" + info.videoToken);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getSQLiteDatabase(context);
			// The row count for this path decides between update and insert, so callers can use
			// one method to add or refresh a work.
			cursor = db.rawQuery("select * from video_works " +
					"where path=?", new String[]{info.path});
			if (cursor != null && cursor.getCount() != 0) {
				// Only videoToken changes for a known path, so template_id and the thumbnails keep
				// the values from the first insert. Every row with this path is updated.
				db.execSQL("update video_works set videoToken=? where path=?",
						new Object[]{info.videoToken, info.path});
			} else {
				db.execSQL("insert into video_works "
								+ "(path,template_id,videoToken,thumb,thumb_b) "
								+ "values(?,?,?,?,?)",
						new Object[]{info.path, info.template_id, info.videoToken, info.thumb, info.thumb_b});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 视频作品改名后更新其路径
	 */
	public static synchronized void updateVideoWorksPath(Context context, int id, String path) {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase(context);
			// The row is matched by _id because path is the value being replaced.
			db.execSQL("update video_works set path=? where _id=?", new Object[]{path, id});
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除视频作品信息
	 */
	public static synchronized void deleteVideoWorks(Context context, int id) {
		DLog.d("VideoCacheUtils", "deleteVideoWorks: " + id);
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase(context);
			db.execSQL("delete from video_works where _id=?",
					new Object[]{id});
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获取单项视频作品信息
	 */
	public static synchronized VideoWorksInfo getVideoWorksInfo(Context context, String path) {
		VideoWorksInfo info = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getSQLiteDatabase(context);
			cursor = db.rawQuery("select * from video_works " +
					"where path=?", new String[]{path});
			// If several rows share the path, only the first one the cursor returns is read. When
			// none match, null is returned.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				info = new VideoWorksInfo();
				info.id = cursor.getInt(cursor.getColumnIndex("_id"));
				info.path = cursor.getString(cursor.getColumnIndex("path"));
				info.videoToken = cursor.getString(cursor.getColumnIndex("videoToken"));
				info.template_id = cursor.getString(cursor.getColumnIndex("template_id"));
				info.thumb = cursor.getString(cursor.getColumnIndex("thumb"));
				info.thumb_b = cursor.getBlob(cursor.getColumnIndex("thumb_b"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return info;
	}

	/**
	 * 获取所有视频作品信息
	 */
	public static synchronized List<VideoWorksInfo> getVideoWorksList(Context context) {
		List<VideoWorksInfo> list = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getSQLiteDatabase(context);
			// Because _id autoincrements, descending order lists the most recently inserted works
			// first.
			cursor = db.rawQuery("select * from video_works order by _id desc",
					null);

			if (cursor != null && cursor.getCount() > 0) {
				// A fresh cursor sits before the first row, so moveToNext visits every row from
				// the first one onward.
				while (cursor.moveToNext()) {
					VideoWorksInfo info = new VideoWorksInfo();
					info.id = cursor.getInt(cursor.getColumnIndex("_id"));
					info.path = cursor.getString(cursor.getColumnIndex("path"));
					info.videoToken = cursor.getString(cursor.getColumnIndex("videoToken"));
					info.template_id = cursor.getString(cursor.getColumnIndex("template_id"));
					info.thumb = cursor.getString(cursor.getColumnIndex("thumb"));
					info.thumb_b = cursor.getBlob(cursor.getColumnIndex("thumb_b"));
					list.add(info);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * 添加或更新视频播放记录
	 */
	public static synchronized void addVideoRecord(Context context, String path, long current, long duration) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getSQLiteDatabase(context);
			cursor = db.rawQuery("select * from video_record " +
					"where path=?", new String[]{path});
			if (cursor != null && cursor.getCount() != 0) {
				// Only current is rewritten. duration and time keep their values from the first
				// insert, so time marks when the path was first recorded, not the latest save.
				db.execSQL("update video_record set current=? where path=?", new Object[]{current, path});
			} else {
				// time is System.currentTimeMillis() at insert, in milliseconds since the epoch.
				db.execSQL("insert into video_record "
								+ "(path,current,duration,time) "
								+ "values(?,?,?,?)",
						new Object[]{path, current, duration, System.currentTimeMillis()});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获取视频播放记录
	 */
	public static synchronized VideoRecord getVideoRecord(Context context, String path) {
		VideoRecord record = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getSQLiteDatabase(context);

			cursor = db.rawQuery("select * from video_record "
					+ "where path=?", new String[]{path});

			// Returns null when the path has no record, so callers must handle a missing record.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				record = new VideoRecord();
				record.current = cursor.getLong(cursor.getColumnIndex("current"));
				record.duration = cursor.getLong(cursor.getColumnIndex("duration"));
				record.time = cursor.getLong(cursor.getColumnIndex("time"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		return record;
	}
}
