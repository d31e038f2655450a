/*
 * Looks up APN configuration file names by CCMNC code in an SQLite database named auto_apn.db,
 * kept in the directory from FileShareBiz.initTransferDir. When the database file is absent it is
 * first copied from a raw resource into that directory. Each query then opens the database,
 * collects matching rows and closes it again. One instance is shared through getInstance.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.component.SysApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AutoAPNDataBaseHelper {
    public final static String DB_NAME = "auto_apn.db";

    /**
     * Holds the handle opened by the current query; closeDatabases closes whichever handle was
     * opened last.
     */
    private SQLiteDatabase _db;

    private String _fileDir = "";

    private static AutoAPNDataBaseHelper _instance = null;

    private Context _context = null;

    private AutoAPNDataBaseHelper() {
        // The directory string is joined directly to DB_NAME, so it must already end with a path
        // separator.
        _fileDir = FileShareBiz.getInstance().initTransferDir();

        _context = getContext();
    }

    public synchronized static AutoAPNDataBaseHelper getInstance() {
        if (_instance == null) {
            _instance = new AutoAPNDataBaseHelper();
        }

        return _instance;
    }

    private Context getContext() {
        return SysApplication.getInstance().getApplicationContext();
    }

    private SQLiteDatabase openDB(String path) {
        try {
            File file = new File(path);
            // The copy happens only when the file is absent, so an existing database is never
            // refreshed from the resource.
            if (!file.exists()) {
                InputStream is = _context.getResources().openRawResource(R.raw.auto_apn);
                // Writing to a ".tmp" sibling and then renaming means a copy cut off midway never
                // leaves a partial file at the real path, where it would later be opened as if
                // complete.
                File tmp = new File(path + ".tmp");
                boolean copied = false;
                try {
                    FileOutputStream fos = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[64 * 1024];
                        int count = 0;
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed: " + tmp.getPath());
                    }
                    copied = true;
                } finally {
                    // If anything fails before the rename succeeds, the partial temp file is
                    // removed; the resource stream is closed either way.
                    if (!copied) {
                        tmp.delete();
                    }
                    is.close();
                }
            }

            return SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copy failures are printed and give null, which getProviderFromDataBase turns into an
        // empty list.
        return null;
    }

    public void closeDatabases() {
        _db.close();
    }

    public List<String> getProviderFromDataBase(String ccmnc) {
        _db = openDB(_fileDir + DB_NAME);
        List<String> list = new ArrayList<String>();
        if (_db == null) {
            return list;
        }

        String sql = "select * from apn_list where CCMNC=?";
        // A bound parameter; String.valueOf turns a null ccmnc into the text "null" rather than
        // passing null.
        Cursor cursor = _db.rawQuery(sql, new String[]{String.valueOf(ccmnc)});
        try {
            while (cursor.moveToNext()) {
                int colCount = cursor.getColumnCount();
                if (colCount > 0) {
                    // Each matching row adds its ConfigFileName value, duplicates included.
                    String str = cursor.getString(cursor.getColumnIndex("ConfigFileName"));
                    list.add(str);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        closeDatabases();

        return list;
    }

}
