/*
 * Records template ids in template.db and checks whether one is recorded. Both public methods are
 * synchronized on the class, open a fresh database through TemplateDBOpenHelper and close the
 * cursor and database in finally on every path.
 */
package com.zc.shortvideo.helper.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zz.utils.HASH;

public class TemplateDBUtils {

    //获取SQLiteDatabase对象
    private synchronized static SQLiteDatabase getSQLiteDatabase(Context context) {
        TemplateDBOpenHelper dbOpenHelper = new TemplateDBOpenHelper(context);
        return dbOpenHelper.getWritableDatabase();
    }


    //添加模板id
    public synchronized static void addTemplate(Context context, String tid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getSQLiteDatabase(context);
            // Lookup and insert both use HASH.md5(tid), so the raw id is never stored and an id
            // already present is not inserted twice.
            cursor = db.rawQuery("select * from template where t_id=?", new String[]{HASH.md5(tid)});
            if (cursor == null || cursor.getCount() == 0) {
                db.execSQL("insert into template (t_id) values(?)", new Object[]{HASH.md5(tid)});
            }
        } catch (SQLException e) {
            // SQL errors are printed and swallowed, so a failed add returns normally with nothing
            // written.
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

    public synchronized static boolean isBuy(Context context, String tid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isBuy = false;
        try {
            db = getSQLiteDatabase(context);
            cursor = db.rawQuery("select * from template where t_id=?", new String[]{HASH.md5(tid)});
            if (cursor != null && cursor.getCount() > 0) {
                isBuy = true;
            }
        } catch (SQLException e) {
            // On an SQL error isBuy stays false, so the id reads as not recorded.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return isBuy;
    }


}
