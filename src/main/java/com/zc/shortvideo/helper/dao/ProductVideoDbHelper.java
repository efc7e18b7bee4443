/*
 * Opens the VideoMastHelpDB database and creates its single VideoProductEdit table, whose rows
 * hold a user id, a user name, product video info as text and an isProduct flag also stored as
 * text.
 */
package com.zc.shortvideo.helper.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductVideoDbHelper extends SQLiteOpenHelper {


    public static final String DB = "VideoMastHelpDB";
    public static final int mVersion = 1;
    private  static  final  String TAG="ProductVideoDbHelper";

    public ProductVideoDbHelper(Context context) {
        super(context, DB, null, mVersion);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + "VideoProductEdit" + "(" +
                "_id integer primary key autoincrement,"
                + "uid text,"
                + "userName text,"
                + "videoInfoProduct text,"
                + "isProduct text"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement is guarded by if not exists, so an upgrade keeps the existing table
        // and its rows unchanged.
        onCreate(db);

    }
}
