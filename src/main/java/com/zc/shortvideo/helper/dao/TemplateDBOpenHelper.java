/*
 * Opens template.db at version 1 with one table, template, holding an autoincrement _id and a text
 * t_id.
 */
package com.zc.shortvideo.helper.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TemplateDBOpenHelper extends SQLiteOpenHelper {
    public static final int mVersion = 1;
    public static final String SqLiteName = "template.db";

    public TemplateDBOpenHelper(Context context) {
        super(context, SqLiteName, null, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //程序第一次创建数据库时调用，适合去创建表保存数据。
        db.execSQL("create table if not exists template (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "t_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement uses "if not exists", so an upgrade only adds a missing table and
        // keeps existing rows.
        onCreate(db);
    }
}
