/*
 * Manages the app's SQLite database for MobiService. openDatabase copies a bundled raw resource to
 * the database path if no file exists, then opens it. If the stored version is 1, it deletes the
 * file and copies it again before setting the version to 2. The query methods reopen the database
 * through checkDB when it is null or closed. They return raw cursors over the newpress and
 * press_story tables, and the caller must close them.
 */
package com.garvefen.mobimassage.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.service.MobiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * DB 操作的中心类
 * 
 */
public class TableCollection {
    private static final String TAG = "TableCollection";

    private MobiService mService;

    public SQLiteDatabase db = null;

    public TableCollection(Context ct) {
        // The context must be a MobiService, because openFile reads the raw resource through it.
        mService = (MobiService) ct;
    }

    /**
     * 打开sqlite文件
     * 
     * @return
     */
    private SQLiteDatabase openFile() {
        MyLog.e(TAG, "openFile() ");
        SQLiteDatabase database = null;
        File dir = new File(DBConst.PATH_DB_DIR);
        File databaseFilename = new File(DBConst.PATH_DB_FILE);

        try {
            // mkdir creates only the last directory, so the parent directory must already exist.
            if (!dir.exists())
                dir.mkdir();
            if (!databaseFilename.exists()) {
                MyLog.e(TAG, "databaseFilename exists ");
                // 调用这个方法就可以获取到r目录下的所有资源，包括图片，视频，音频，也包括我们的DB文件
                InputStream is = mService.getResources().openRawResource(
                        R.raw.press);
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                // The resource is copied in 1024-byte chunks until read returns -1 at the end of
                // the stream.
                byte[] buffer = new byte[1024];

                int count = 0;
                // 开始复制db文件
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();

                fos.close();
                is.close();
            }

            database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
                    null);
            MyLog.d(TAG, "DATABASE VERSION=" + database.getVersion());

            return database;
        } catch (Exception e) {
            // Any failure is printed and null is returned. openDatabase then leaves db null and
            // skips the version handling.
            System.out.println(e.getMessage());
        }

        return null;
    }

    private void updateDatabase(int version) {
        switch (version) {
        // 当版本为1时，删除db文件并重新创建
        case 1:
            // A version 1 file is replaced. After it is closed and deleted, openFile finds no file
            // and copies the bundled resource again.
            db.close();
            File db_version1 = new File(DBConst.PATH_DB_FILE);
            db_version1.delete();
            db = openFile();
            break;
        default:
            break;
        }
    }

    public void openDatabase() {
        db = openFile();
        if (db == null) {
            return;
        }
        updateDatabase(db.getVersion());

        // The openFile call inside updateDatabase can return null, so db is checked again here.
        // Setting version 2 means the next open skips the rebuild.
        if (db != null) {
            // 保持版本与递增量一直
            db.setVersion(2);
            loadMapAndTable();
        }
    }

    public void closeDataBase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public void loadMapAndTable() {
    }

    private void checkDB() {
        if (db == null || !db.isOpen()) {
            MyLog.d(TAG, "openDatabase in checkDB");
            // Reopening goes through the full openDatabase path, including the version check.
            openDatabase();
        }
    }

    /**
     * Wraps a value in single quotes for an SQL text literal; for example, abc becomes 'abc'.
     */
    private String addQuote(String str) {
        return "'" + str + "'";
    }

    public Cursor getItem(int id){
        checkDB();
        // The id is an int and is appended directly; for example, id 5 gives "...where _id=5".
        String sContent = "select * from newpress where _id=" + id;
        return db.rawQuery(sContent, null);
    }
    
    public Cursor getItemByTypeAndNum(int type, int num){
        checkDB();
        String sContent = "select * from newpress where type_id = " + type + " and num = " + num;
        MyLog.d(TAG, sContent);
        return db.rawQuery(sContent, null);
    }
    
    public Cursor getItemByType(int type){
        checkDB();
        String sContent = "select * from newpress where type_id = " + type;
        return db.rawQuery(sContent, null);
    }
    
    public Cursor getStoryByType(int type){
        checkDB();
        String sContent = "select * from press_story where type_id = " + type;
        return db.rawQuery(sContent, null);
    }
    
}
