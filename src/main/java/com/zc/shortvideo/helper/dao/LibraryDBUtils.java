/*
 * Caches gallery folders and their media rows in library.db. Every public method opens a fresh
 * writable database through getSQLiteDatabase, runs its queries, and closes cursor and database in
 * a finally block, so no handle outlives a call. The methods are static synchronized, so they
 * share the class lock and run one at a time. Folder rows are keyed by _id, and media rows point
 * at their folder through pid; deleteLibraryFolder removes both, while the other methods read or
 * write one table. SQLException is caught and printed, and whatever was gathered before it is
 * returned.
 */
package com.zc.shortvideo.helper.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.LibraryInfo;
import com.zc.shortvideo.helper.model.MediaData;
import com.zz.utils.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryDBUtils {

    /**
     * Builds a new helper on each call, so onCreate or onUpgrade may run here on first use; the
     * caller owns the returned database and must close it.
     */
    private static synchronized SQLiteDatabase getSQLiteDatabase(Context context){
        return new LibraryDBOpenHelper(context).getWritableDatabase();
    }

    /**
     * 插入一个图库文件夹到缓存库
     */
    public synchronized static int addLibraryFolder(Context context, LibraryInfo info) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        // Stays -1 when a folder with the same name already exists or the insert fails, so callers
        // get an _id only for a freshly added folder.
        int fid = -1;
        try {
            database = getSQLiteDatabase(context);
            cursor = database.rawQuery("select * from folder where name=?", new String[]{info.name});
            if (cursor == null || cursor.getCount() == 0) {
                database.execSQL("insert into folder (name,icon) values(?,?)",
                        new Object[]{info.name, DrawableUtils.bitmap2Byte(info.icon)});

                if (cursor != null) {
                    cursor.close();
                }
                // Re-queries by name to read the autoincrement _id just assigned, since execSQL
                // returns no row id.
                cursor = database.rawQuery("select * from folder where name=?", new String[]{info.name});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    fid = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return fid;
    }


    /**
     * 从缓存库删除一个图库文件夹
     */
    public synchronized static void deleteLibraryFolder(Context context, int fId) {
        SQLiteDatabase database = null;
        try {
            database = getSQLiteDatabase(context);
            // Deletes the folder row, then every content row whose pid matches, so its cached
            // media go with it.
            database.execSQL("delete from folder where _id=?", new Object[]{fId});
            database.execSQL("delete from content where pid=?", new Object[]{fId});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }


    /**
     * 从缓存库读取所有图库文件夹
     */
    public synchronized static List<LibraryInfo> getLibraryList(Context context) {
        List<LibraryInfo> list = new ArrayList<LibraryInfo>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getSQLiteDatabase(context);
            // Newest folders first, since the autoincrement _id grows with each insert.
            cursor = database.rawQuery("select * from folder order by _id desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LibraryInfo info = new LibraryInfo();
                    info.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    info.name = cursor.getString(cursor.getColumnIndex("name"));
                    byte[] buff = cursor.getBlob(cursor.getColumnIndex("icon"));
                    // A folder stored without an icon gets the bundled ic_folder drawable instead.
                    if (buff != null) {
                        info.icon = DrawableUtils.byte2Bitmap(context, buff);
                    } else {
                        info.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_folder);
                    }
                    list.add(info);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return list;
    }


    /**
     * 插入media数据到缓存库，返回新插入的数据
     */
    public synchronized static List<MediaData> addLibraryMedia(Context context, int fid, List<MediaData> mediaList) {
        // Collects only the items that were actually inserted; items whose path is already stored
        // under this fid are skipped. For a list of three where one path already exists for fid 5,
        // two rows are inserted and a list of two is returned.
        List<MediaData> errorList = new ArrayList<MediaData>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getSQLiteDatabase(context);
            for (int i = 0; i < mediaList.size(); i++) {
                MediaData data = mediaList.get(i);
                // Closes the previous iteration's cursor before the next query; the last one is
                // closed in finally.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = database.rawQuery("select * from content where path=? and pid=?",
                        new String[]{data.path, String.valueOf(fid)});
                if (cursor == null || cursor.getCount() == 0) {
                    // type stores 1 for video and 0 for image, matching how geMediaList decodes
                    // it.
                    database.execSQL("insert into content (path,type,pid,duration) values(?,?,?,?)",
                            new Object[]{data.path, (data.isVideo ? 1 : 0), fid, data.duration});
                    errorList.add(data);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        // If an SQLException stops the loop, the items inserted before it are still returned.
        return errorList;
    }



    /**
     * 从缓存库删除media数据
     */

    synchronized public static void deleteMediaList(Context context, List<MediaData> mediaList) {
        SQLiteDatabase database = null;
        try {
            database = getSQLiteDatabase(context);
            for (int i = 0; i < mediaList.size(); i++) {
                MediaData data = mediaList.get(i);
                // Rows are matched only by _id, so each item needs the id that geMediaList filled
                // in; its path and folder play no part.
                database.execSQL("delete from content where _id=?", new Object[]{data.id});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 从缓存库读取一个图库文件夹内仍存在的media数据
     */
    synchronized public static List<MediaData> geMediaList(Context context, int fid) {
        List<MediaData> mediaList = new ArrayList<MediaData>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getSQLiteDatabase(context);
            // Newest items first within the folder.
            cursor = database.rawQuery("select * from content where pid=? order by _id desc",
                    new String[]{String.valueOf(fid)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MediaData data = new MediaData();
                    data.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    data.path = cursor.getString(cursor.getColumnIndex("path"));
                    data.isVideo = (cursor.getInt(cursor.getColumnIndex("type")) == 1);
                    data.duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    // Rows whose file is gone from disk are left out of the result but remain in
                    // the table.
                    File mediaFile = new File(data.path);
                    if (mediaFile.exists()) {
                        mediaList.add(data);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return mediaList;
    }
}
