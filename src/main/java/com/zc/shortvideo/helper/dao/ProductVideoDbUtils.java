/*
 * Keeps a user's product drafts and task lists in one SQLite table, where each row holds a
 * JSON-serialized ProductUserInfo keyed by uid and a flag column that is "0" for products and "1"
 * for tasks. A single shared instance picks its database in the constructor and, the first time it
 * is ever built, wipes the table. The async methods run their work through RxJavaUtil, then show
 * toasts or call an OnDbLinstener. They read through getProductOrTaskList and write through
 * saveProductOrTaskInfo, which updates the row for the current uid and flag or inserts a new one.
 * The current uid comes from getUerId, which falls back to the guest id when no user id is set.
 */
package com.zc.shortvideo.helper.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.tools.SPUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.ProductUserInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.permissions.PermissionsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductVideoDbUtils {
    public static final String TABLENAME = "VideoProductEdit";
    public static final String IDColum = "_id";
    public static final String UIDColum = "uid";
    public static final String UserName = "userName";
    public static final String VideoInfoProduct = "videoInfoProduct";
    public static final String IsProduct = "isProduct";
    private static final String TAG = "ProductVideoDbHelper";
    /**
     * Preference key whose true value means the one-time wipe in the constructor has already run.
     */
    public static final String IsDeleted = "SP_DB_IsEeleted";
    /**
     * Uid for rows saved while no user id is set; getUerId returns the same literal, and
     * getTaskWithGuide moves these rows to the current user.
     */
    private static final String guestUid = "guest7777";

    private static ProductVideoDbUtils instance;

    private SQLiteDatabase db;
    /**
     * Mirrors the stored preference flag during construction, so the wipe happens only while that
     * flag is still false.
     */
    private boolean isDelete = false;
    private OnSaveLinstener linstener;


    /**
     * Double-checked lazy creation; cxt is used only by the first call, and later calls return the
     * existing instance whatever context they pass.
     */
    public static ProductVideoDbUtils getInstance(Context cxt) {
        if (instance == null) {
            synchronized (ProductVideoDbUtils.class) {
                if (instance == null) {
                    instance = new ProductVideoDbUtils(cxt);
                }
            }
        }
        return instance;
    }


    public ProductVideoDbUtils(Context context) {
        boolean canReadDb = PermissionsUtils.checkStoragePermission(context);
        //是否有sd卡内存
        if (canReadDb && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file database under Constants.DB_PATH is used only with storage permission and
            // mounted external storage; the directory is created first because
            // openOrCreateDatabase does not create parent folders.
            if (!new File(Constants.DB_PATH).exists()) {
                new File(Constants.DB_PATH).mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(Constants.DB_PATH + "VideoMastHelpDB", null);
            //强制更新数据库
            if (db.getVersion() != 1) {
                // The version acts as a create-once marker: a fresh file reports 0, so the table
                // is created and the version set to 1, and later opens skip this block.
                db.execSQL("create table if not exists " + TABLENAME + "(_id integer primary key autoincrement," + UIDColum + " text," + UserName + " text," + VideoInfoProduct + " text," + IsProduct + " text)");
                db.setVersion(1);
            }
        } else {
            // Without storage access the database comes from ProductVideoDbHelper built on the
            // application context, not on the passed context.
            db = new ProductVideoDbHelper(MyApplication.getInstance()).getWritableDatabase();
        }
        // If the stored flag is still false, every row is deleted and the flag is saved as true,
        // so rows already present at the first run are cleared once and kept on every later start.
        if (!isDelete) {
            isDelete = SPUtils.getInstance().getBoolean(IsDeleted, false);
        }
        if (!isDelete) {
            deleteAllInfo();
            isDelete = true;
            SPUtils.getInstance().put(IsDeleted, isDelete);
        }
    }

    /**
     * Debug helper: only logs each row that matches selection with its selectionArgs.
     */
    public void query(String selection, String[] selectionArgs) {
        Cursor c = db.query(TABLENAME, new String[]{IDColum, UIDColum, UserName, VideoInfoProduct, IsProduct},
                selection, selectionArgs, null, null, null, null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndexOrThrow(IDColum));
            String uid = c.getString(c.getColumnIndexOrThrow(UIDColum));
            String username = c.getString(c.getColumnIndexOrThrow(UserName));
            String info = c.getString(c.getColumnIndexOrThrow(VideoInfoProduct));
            String product = c.getString(c.getColumnIndexOrThrow(IsProduct));
            DLog.e(TAG, "query 数据表结构及信息----------start---------------: ");
            DLog.e(TAG, "query 数据表结构 id: " + id);
            DLog.e(TAG, "query 数据表结构 uid: " + uid);
            DLog.e(TAG, "query 数据表结构 name: " + username);
            DLog.e(TAG, "query 数据表结构 info: " + info);
            DLog.e(TAG, "query 数据表结构 is_product : " + product);
            DLog.e(TAG, "query 数据表结构及信息----------end---------------: ");
        }
        c.close();
    }


    /**
     * The result of the synchronous overload goes to listener.onCompleted and any failure to
     * listener.onError; a null listener simply drops both.
     */
    public void getProductOrTaskList(boolean isProduct, OnDbLinstener listener) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<ProductUserInfo>() {
            @Override
            public ProductUserInfo doInBackground() throws Throwable {
                return getProductOrTaskList(isProduct);
            }

            @Override
            public void onFinish(ProductUserInfo list) {
                if (listener != null) {
                    listener.onCompleted(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });


    }

    public void getTaskWithGuide(OnDbLinstener listener) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<ProductUserInfo>() {
            @Override
            public ProductUserInfo doInBackground() throws Throwable {
                // Guest rows are read before the current user's task rows so both can be merged,
                // then written back under the current uid; the guest rows are deleted only after
                // the save, so a throwing save leaves them in place.
                ProductUserInfo guest = getGuestTask();
                ProductUserInfo task = getProductOrTaskList(false);

                // Guest items are appended after the user's items, e.g. user pending [a, b] and
                // guest pending [c] give [a, b, c].
                if (task.getList() != null) {
                    if (guest.getList() != null) {
                        task.getList().addAll(guest.getList());
                    }
                } else if (guest.getList() != null) {
                    task.setList(guest.getList());
                }

                if (task.getListDone() != null) {
                    if (guest.getListDone() != null) {
                        task.getListDone().addAll(guest.getListDone());
                    }
                } else if (guest.getList() != null) {
                    task.setList(guest.getList());
                }


                // Writes the merged pending and done lists as the task row (flag "1") of the
                // current uid.
                saveProductOrTaskInfo(task.getList(), task.getListDone(), false);
                deleteWithUid(guestUid);
                return task;
            }

            @Override
            public void onFinish(ProductUserInfo list) {
                if (listener != null) {
                    listener.onCompleted(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public void saveInfosItemOnAsyn(final CreateItemInfo info, final boolean isProductInfo, final Context context) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<List<CreateItemInfo>>() {
            @Override
            public List<CreateItemInfo> doInBackground() throws Throwable {
                // Only product saves do any work; for tasks the list stays null, nothing is
                // written and onFinish gets null without a toast.
                List<CreateItemInfo> list = null;
                if (isProductInfo) {//保存精品视频
                    ProductUserInfo userInfo = getProductOrTaskList(isProductInfo);
                    list = userInfo.getList();
                    // An item with the same url replaces the stored one in place and keeps its
                    // position; otherwise it is appended. Example: stored urls [u1, u2]; saving u2
                    // overwrites index 1, saving u3 gives [u1, u2, u3].
                    int index = getSimpleUrlPosition(list, info.getUrl());
                    if (index != -1) {
                        list.set(index, info);
                    } else {
                        list.add(info);
                    }
                    // The two-argument save passes no done list, so the product row is rewritten
                    // with an empty done list.
                    saveProductOrTaskInfo(list, isProductInfo);

                }

                return list;
            }

            @Override
            public void onError(Throwable e) {
                if (isProductInfo) {//保存精品视频
                    ToastUtils.show(context, context.getString(R.string.center_save_product_error_hint));
                }
                DLog.e(TAG, "onError 保存信息失败: ");
            }

            @Override
            public void onFinish(List<CreateItemInfo> list) {
                if (isProductInfo) {//保存精品视频
                    ToastUtils.show(context, context.getString(R.string.center_save_product_hint));
                }
            }
        });
    }

    public void saveInfosItemWithoutChangeOnAsyn(final CreateItemInfo info, final boolean isProductInfo, final Context context) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Unlike saveInfosItemOnAsyn, an existing url is never overwritten: doInBackground
                // returns false, nothing is saved and onFinish shows no toast.
                List<CreateItemInfo> list = null;
                if (isProductInfo) {//保存精品视频
                    ProductUserInfo userInfo = getProductOrTaskList(isProductInfo);
                    list = userInfo.getList();
                    int index = getSimpleUrlPosition(list, info.getUrl());
                    if (index != -1) {
                        return false;
                    } else {
                        if (list != null) {
                            list.add(info);
                        }
                    }
                    saveProductOrTaskInfo(list, isProductInfo);

                }

                // For tasks this also returns true without saving, but the success toast in
                // onFinish is still gated on isProductInfo.
                return true;
            }

            @Override
            public void onError(Throwable e) {
                if (isProductInfo) {//保存精品视频
                    ToastUtils.show(context, context.getString(R.string.center_save_product_error_hint));
                }
                DLog.e(TAG, "onError 保存信息失败: ");
            }

            @Override
            public void onFinish(Boolean isSave) {
                if (isProductInfo && isSave) {//保存精品视频
                    ToastUtils.show(context, context.getString(R.string.center_save_product_hint));
                }
            }
        });
    }

    /**
     * Matches the whole url, so a draft is found only by its own address; the first match wins.
     * Returns -1 when there is none.
     */
    private int getSimpleUrlPosition(List<CreateItemInfo> list, String rul) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            CreateItemInfo itemInfo = list.get(i);
            // equals is called on each stored url, so every stored item needs a non-null url; a
            // null rul simply matches nothing.
            if (itemInfo.getUrl().equals(rul)) {
                return i;
            }
        }
        return index;
    }

    public void deleteInfosItemOnAsyn(final int postion, final boolean isProductInfo, final Context context) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<List<CreateItemInfo>>() {
            @Override
            public List<CreateItemInfo> doInBackground() throws Throwable {
                List<CreateItemInfo> list = null;
                if (isProductInfo) {//保存精品视频
                    ProductUserInfo userInfo = getProductOrTaskList(isProductInfo);
                    list = userInfo.getList();
                }

                if (list != null) {
                    // postion indexes the product list as read from the database; an index outside
                    // it throws here, before anything is written.
                    list.remove(postion);
                }
                // For tasks the list is still null, so this writes the task row of the current uid
                // with both lists empty.
                saveProductOrTaskInfo(list, isProductInfo);
                return list;
            }

            @Override
            public void onError(Throwable e) {
                if (isProductInfo) {//保存精品视频
                    ToastUtils.show(context, context.getString(R.string.center_save_product_error_hint));
                }
                DLog.e(TAG, "onError 保存信息失败: ");
            }

            @Override
            public void onFinish(List<CreateItemInfo> s) {

            }
        });
    }

    public void saveInfosOnAsyn(final List<CreateItemInfo> list, final boolean isProductInfo, final Context context) {
        saveInfosOnAsyn(list, null, isProductInfo, context);
    }

    /**
     * Writes both lists as one row for the current uid, storing a null list as empty; onFinish
     * ignores the result.
     */
    public void saveInfosOnAsyn(final List<CreateItemInfo> list, final List<CreateItemInfo> list_done, final boolean isProductInfo, final Context context) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                return saveProductOrTaskInfo(list, list_done, isProductInfo);
            }

            @Override
            public void onError(Throwable e) {
                if (isProductInfo) {//保存精品视频
                    ToastUtils.show(context, context.getString(R.string.center_save_product_error_hint));
                }
                DLog.e(TAG, "onError 保存信息失败: ");
            }

            @Override
            public void onFinish(Boolean isSave) {

            }
        });
    }


    /**
     * Reads every row of the current uid with the flag for the requested kind and concatenates
     * their lists, so several rows with the same uid and flag merge into one result; with no rows
     * the fresh ProductUserInfo is returned as built.
     */
    public ProductUserInfo getProductOrTaskList(boolean isProduct) {
        String uid = getUerId();
        if(TextUtils.isEmpty(uid)){
            return new ProductUserInfo();
        }
        // Products are stored with flag "0" and tasks with "1"; every query and write in this
        // class uses the same mapping.
        String product = "0";
        if (!isProduct) {
            product = "1";
        }
        String table = TABLENAME;

        ProductUserInfo videoList = new ProductUserInfo();
        Cursor c = null;
        String[] args = {uid, product};
        c = db.query(table, new String[]{IDColum, UIDColum, UserName, VideoInfoProduct, IsProduct}, "uid=? and " + IsProduct + "=?", args, null, null, null, null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndexOrThrow(IDColum));
            String id_uid = c.getString(c.getColumnIndexOrThrow(UIDColum));
            String username = c.getString(c.getColumnIndexOrThrow(UserName));
            String info = c.getString(c.getColumnIndexOrThrow(VideoInfoProduct));
            String product_task = c.getString(c.getColumnIndexOrThrow(IsProduct));

            // Each row's JSON is parsed back into ProductUserInfo; only its two lists are used,
            // not the other columns read above.
            ProductUserInfo temp = JSON.parseObject(info, ProductUserInfo.class);
            videoList.getList().addAll(temp.getList());
            videoList.getListDone().addAll(temp.getListDone());
        }
        c.close();
        return videoList;
    }

    //获取guest 任务数据库
    public ProductUserInfo getGuestTask() {
        ProductUserInfo videoList = new ProductUserInfo();
        Cursor c = null;
        String[] args = {guestUid};
        // Unlike getProductOrTaskList, this query ignores the flag, so the guest's product and
        // task rows are merged together.
        c = db.query(TABLENAME, new String[]{IDColum, UIDColum, UserName, VideoInfoProduct, IsProduct}, "uid=?", args, null, null, null, null);
        while (c.moveToNext()) {
            String info = c.getString(c.getColumnIndexOrThrow(VideoInfoProduct));
            ProductUserInfo temp = JSON.parseObject(info, ProductUserInfo.class);
            videoList.getList().addAll(temp.getList());
            videoList.getListDone().addAll(temp.getListDone());
        }
        return videoList;
    }

    /**
     * True when at least one row for the current uid and flag has a non-empty uid;
     * saveProductOrTaskInfo uses it to choose between update and insert.
     */
    private boolean hasBaseData(boolean isProduct) {
        boolean hasBase = false;
        String product = "0";
        if (!isProduct) {
            product = "1";
        }
        String uid = getUerId();
        String[] args = {uid, product};
        String table = TABLENAME;
        Cursor c = db.query(table, new String[]{IDColum, UIDColum, UserName, VideoInfoProduct, IsProduct}, "uid=? and " + IsProduct + "=?", args, null, null, null, null);
        while (c.moveToNext()) {
            String id_uid = c.getString(c.getColumnIndexOrThrow(UIDColum));
            if (!TextUtils.isEmpty(id_uid)) {
                hasBase = true;
                break;
            }
        }
        return hasBase;
    }


    private boolean saveProductOrTaskInfo(List<CreateItemInfo> items, boolean isProduct) {
        return saveProductOrTaskInfo(items, null, isProduct);
    }


    /**
     * Builds a ProductUserInfo with the current uid and both lists, serializes it to JSON and
     * upserts it: rows matching the uid and flag are updated, otherwise one row is inserted; both
     * branches return true.
     */
    private boolean saveProductOrTaskInfo(List<CreateItemInfo> items, List<CreateItemInfo> items_done, boolean isProduct) {
        ContentValues cv = new ContentValues();
        String uid = getUerId();

        ProductUserInfo videoInfo = new ProductUserInfo();
        videoInfo.setUid(uid);
        // Null lists become empty ones, so the stored JSON always carries both arrays for later
        // reads to addAll.
        if (items == null) {
            items = new ArrayList<>();
        }

        if (items_done == null) {
            items_done = new ArrayList<>();
        }
        videoInfo.setList(items);
        videoInfo.setListDone(items_done);
        String dbData = JSON.toJSONString(videoInfo);

        cv.put(UIDColum, uid);
        cv.put(VideoInfoProduct, dbData);
        if (isProduct) cv.put(IsProduct, "0");
        else cv.put(IsProduct, "1");


        if (isProduct) {//存储精品

            if (hasBaseData(isProduct)) {
                updataVideoInfo(uid, isProduct, cv);
            } else {
                db.insert(TABLENAME, null, cv);
            }
            return true;
        } else {
            if (hasBaseData(isProduct)) {
                updataVideoInfo(uid, isProduct, cv);
            } else {
                db.insert(TABLENAME, null, cv);
            }
            return true;
        }
    }

    private void deleteVideoInfo(String uid, boolean isProduct, List<CreateItemInfo> items) {
        String product = "0";
        if (!isProduct) {
            product = "1";
        }
        String table = TABLENAME;
        String[] ar = new String[]{uid, product};
        // Deletes every row of the given uid and flag; items is not read.
        db.delete(table, UIDColum + "=? and " + IsProduct + "=? ", ar);
    }

    private void updataVideoInfo(String uid, boolean isProduct, ContentValues cv) {
        String product = "0";
        if (!isProduct) {
            product = "1";
        }
        String table = TABLENAME;
        String[] ar = new String[]{uid, product};
        // Every row matching the uid and flag gets the same values, so duplicates all receive the
        // new JSON.
        db.update(table, cv, UIDColum + "=? and " + IsProduct + "=?", ar);
    }


    public void deleteWithId(String id) {
        db.delete(TABLENAME, IDColum + "=?", new String[]{id});
    }

    public void deleteWithUid(String id) {
        // Removes the rows of that uid under both flags, products and tasks alike.
        db.delete(TABLENAME, UIDColum + "=?", new String[]{id});
    }

    public void deleteAllInfo() {
        // _id is autoincrement starting at 1, so "_id > 0" matches every row.
        db.delete(TABLENAME, IDColum + ">?", new String[]{"0"});
    }

    //删除已办的任务
    public void deleteTaskDone() {
        // Matches on the flag alone, so it removes the task rows of every uid, with their pending
        // and done lists; product rows stay.
        db.delete(TABLENAME, IsProduct + "=?", new String[]{"1"});
    }


    private void deleteTable() {
        // The statement has no "if exists", so it throws when the table is absent.
        db.execSQL("drop table " + TABLENAME);

    }

    public void setOnSaveLinstener(OnSaveLinstener l) {
        this.linstener = l;
    }

    public interface OnSaveLinstener {
        void OnFinish();
    }

    public interface OnDbLinstener {
        void onCompleted(ProductUserInfo data);

        void onError();
    }

    public String getUerId() {
        String uid = "guest7777";
        // TextUtils.isEmpty covers both null and "", so the result is never empty and equals
        // guestUid when no user id is set.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().user_id)) {
            uid = MyApplication.getInstance().getUserInfo().user_id;
        }
        return uid;
    }

    public boolean isLogin() {
        return MyApplication.getInstance().getUserInfo().isLogin;
    }

}
