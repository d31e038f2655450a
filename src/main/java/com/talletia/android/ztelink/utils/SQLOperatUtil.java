/*
 * Stores two kinds of records in a local SQLite database: device identities (IMEI, IMSI, firmware
 * version) and per-activity visit counters, each row holding one JSON string. A lazily created
 * singleton forwards every call to a DataBaseHelper. Each helper method opens the database, runs
 * its query or write, and closes it again before returning. Writers first read all rows, delete
 * those matching the new record, and then insert a fresh row, so a re-added record gets a new,
 * higher ID. The JSON constructors and toJsonString on the two record classes convert between rows
 * and objects.
 */
package com.talletia.android.ztelink.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.android.ztelink.component.SysApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SQLOperatUtil {
    private static SQLOperatUtil _instance = null;
    /**
     * This is built with the application instance, so SysApplication must already be set up when
     * getInstance is first called.
     */
    private DataBaseHelper _dataBaseHelper = new DataBaseHelper(SysApplication.getInstance());

    private SQLOperatUtil() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SQLOperatUtil getInstance() {
        if (_instance == null) {
            _instance = new SQLOperatUtil();
        }
        return _instance;
    }

    /**
     * Returns the last row of the unordered table query. When no device is stored it returns an
     * object with three empty strings, so callers never get null.
     */
    public SqlDeviceInfo getTopDeviceInfo() {
        ArrayList<SqlDeviceInfo> deviceInfos = getSqlDeviceInfo();
        if (deviceInfos.isEmpty()) {
            return new SqlDeviceInfo("", "", "");
        } else {
            return deviceInfos.get(deviceInfos.size() - 1);
        }
    }

    public ArrayList<SqlDeviceInfo> getSqlDeviceInfo() {
        return _dataBaseHelper.getDeviceInfo();
    }

    public void addSqlDeviceInfo(SqlDeviceInfo info) {
        _dataBaseHelper.addDeviceInfo(info);
    }

    public void addActivity(Activity activity){
        _dataBaseHelper.addActivity(activity);
    }

    /**
     * Returns every stored activity record, each carrying its own visit count.
     */
    public List<SqlActivityInfo> getActivityCount(){
        return _dataBaseHelper.getActivity();
    }

    public void clearAllData(){
        _dataBaseHelper.clearData();
    }

    public static class SqlActivityInfo {
        private int id;
        private String activityName;
        private int activityCount;
        public SqlActivityInfo(){}
        public SqlActivityInfo(String activityName, int count){
            this.activityName = activityName;
            this.activityCount = count;
        }
        /**
         * Both keys are read in one try block. If a key is missing, the exception is printed and
         * any field not yet read keeps its default, a null name or a count of 0.
         */
        public SqlActivityInfo(String jsonInfo) {
            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                activityName = jsonObject.getString("activityName");
                activityCount = jsonObject.getInt("activityCount");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getActivityName(){ return activityName;}
        public void setActivityName(String activityName){this.activityName = activityName;}
        public int getActivityCount(){ return activityCount;}
        public void setActivityCount(int activityCount){this.activityCount = activityCount;}
        /**
         * Returns an empty string if building the JSON fails.
         */
        public String toJsonString() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("activityName", activityName);
                jsonObject.put("activityCount", activityCount);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

    }

    public static class SqlDeviceInfo {
        private int id;
        private String imei;
        private String imsi;
        private String fwVersion;

        public SqlDeviceInfo() {
        }

        public SqlDeviceInfo(String imei, String imsi, String fwVersion) {
            this.imei = imei;
            this.imsi = imsi;
            this.fwVersion = fwVersion;
        }

        /**
         * Each key is parsed in its own try block, so a missing or malformed key leaves only that
         * field null. Unparseable input leaves all three fields null.
         */
        public SqlDeviceInfo(String jsonInfo) {
            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                imei = jsonObject.getString("imei");
            } catch (Exception ignored) {
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                imsi = jsonObject.getString("imsi");
            } catch (Exception ignored) {
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                fwVersion = jsonObject.getString("fwVersion");
            } catch (Exception ignored) {
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getImsi() {
            return imsi;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public String getFwVersion() {
            return fwVersion;
        }

        public void setFwVersion(String fwVersion) {
            this.fwVersion = fwVersion;
        }

        /**
         * Android's JSONObject.put removes a key whose value is null. A null field is therefore
         * omitted and reads back as null through the JSON constructor.
         */
        public String toJsonString() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imei", imei);
                jsonObject.put("imsi", imsi);
                jsonObject.put("fwVersion", fwVersion);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Compares field by field: null matches only null, and a non-null field uses
         * String.equals. The ID is ignored, so rows with the same three values count as equal. The
         * parameter type is SqlDeviceInfo, so this method is chosen only by calls with that static
         * type, as in addDeviceInfo.
         */
        public boolean equals(SqlDeviceInfo other) {
            if (other == null) {
                return false;
            }
            boolean result = true;
            if (this.imei != null) {
                result = this.imei.equals(other.getImei());
            } else {
                if (other.getImei() != null) {
                    return false;
                }
            }

            if (this.imsi != null) {
                result = result && this.imsi.equals(other.getImsi());
            } else {
                if (other.getImsi() != null) {
                    return false;
                }
            }

            if (this.fwVersion != null) {
                result = result && this.fwVersion.equals(other.getFwVersion());
            } else {
                if (other.getFwVersion() != null) {
                    return false;
                }
            }
            return result;
        }

    }

    /**
     * Each table has an autoincrement ID in column 0 and a JSON text column in column 1. The read
     * methods rely on this column order.
     */
    public static class DataBaseHelper extends SQLiteOpenHelper {
        private static final String SQL_NAME = "ZTELink.db";
        /**
         * Raising this number triggers onUpgrade on the next open, which drops and recreates every
         * table.
         */
        private static final int VERSION = 5;
        private static final String DEVICE_JSONSTRING = "DEVICE_JSONSTRING";
        private static final String ACTIVITY_JSONSTRING = "ACTIVITY_JSONSTRING";
        private static final String ID = "ID";
        private static final String TABLE_NAME_DEVICE = "Device";
        private static final String TABLE_NAME_ACTIVITY = "Activity";

        public DataBaseHelper(Context context) {
            super(context, SQL_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                String sql_device = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEVICE + "(" + ID + " integer primary key autoincrement," + DEVICE_JSONSTRING + " varchar(256))";
                String sql_activity = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ACTIVITY + "(" + ID + " integer primary key autoincrement," + ACTIVITY_JSONSTRING + " varchar(256))";
                db.execSQL(sql_device);
                db.execSQL(sql_activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // On any version increase, every table listed in sqlite_master is dropped and onCreate
            // then rebuilds the schema, so all stored devices and counters are lost. If an
            // exception occurs mid-loop, the cursor is closed and onCreate still runs.
            if (newVersion > oldVersion) {
                String sql = "select name from sqlite_master where type='table' order by name";

                Cursor cursor = db.rawQuery(sql, null);
                if (cursor == null) {
                    return;
                }
                try {
                    while (cursor.moveToNext()) {
                        String tablename = cursor.getString(0);
                        LogUtils.v("sql_test", "DROP TABLE " + tablename);
                        db.execSQL("DROP TABLE " + tablename);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                }
                onCreate(db);
            }
        }

        /**
         * Passes the same versions to onUpgrade, whose newVersion > oldVersion check then decides
         * whether anything is rebuilt.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.v("sql_test", "onDowngrade");
            onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * Reads first, because getDeviceInfo opens and closes the database itself. Only then is a
         * writable handle taken for the deletes and the insert. Every stored row equal to info is
         * deleted, so the table keeps one copy of it, and the new copy gets a higher autoincrement
         * ID. info must not be null, since toJsonString is called on it.
         */
        public void addDeviceInfo(SqlDeviceInfo info) {
            ArrayList<SqlDeviceInfo> deviceInfos = getDeviceInfo();
            SQLiteDatabase database = this.getWritableDatabase();

            for (SqlDeviceInfo deviceInfo : deviceInfos) {
                if (deviceInfo.equals(info)) {
                    database.delete(TABLE_NAME_DEVICE, "ID" + "=" + deviceInfo.getId(), null);
                    continue;
                }
            }
            ContentValues cv = new ContentValues();
            cv.put(DEVICE_JSONSTRING, info.toJsonString());
            database.insert(TABLE_NAME_DEVICE, null, cv);
            database.close();
        }

        /**
         * A row whose JSON cannot be parsed still produces an object, with null fields. The catch
         * skips only rows where reading the cursor itself throws.
         */
        public ArrayList<SqlDeviceInfo> getDeviceInfo() {
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.query(TABLE_NAME_DEVICE, null, null, null, null, null, null);
            ArrayList<SqlDeviceInfo> result = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        int id = cursor.getInt(0);
                        String jsonString = cursor.getString(1);
                        SqlDeviceInfo info = new SqlDeviceInfo(jsonString);
                        info.setId(id);
                        result.add(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            database.close();
            return result;
        }

        /**
         * Counts visits by the activity's simple class name. Example: a stored row with count 3 is
         * deleted and a row with count 4 is inserted. With no prior row, the new count is 1. If
         * several rows share the name, all of them are deleted and the count of the last one read
         * is used.
         */
        public void addActivity(Activity activity){
            String activityName = activity.getClass().getSimpleName();
            int count = 0;
            List<SqlActivityInfo> activityInfos = getActivity();
            SQLiteDatabase database = this.getWritableDatabase();
            for (SqlActivityInfo sqlActivityInfo : activityInfos) {
                if (sqlActivityInfo.getActivityName().equals(activityName)) {
                    count = sqlActivityInfo.getActivityCount();
                    database.delete(TABLE_NAME_ACTIVITY, "ID" + "=" + sqlActivityInfo.getId(), null);
                }
            }
            count++;
            ContentValues cv = new ContentValues();
            cv.put(ACTIVITY_JSONSTRING, new SqlActivityInfo(activityName, count).toJsonString());
            database.insert(TABLE_NAME_ACTIVITY, null, cv);
            database.close();
        }

        /**
         * Follows the same read pattern as getDeviceInfo: column 0 becomes the ID, and column 1 is
         * parsed as JSON.
         */
        public List<SqlActivityInfo> getActivity(){
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.query(TABLE_NAME_ACTIVITY, null, null, null, null, null, null);
            List<SqlActivityInfo> result = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        int id = cursor.getInt(0);
                        String jsonString = cursor.getString(1);
                        SqlActivityInfo info = new SqlActivityInfo(jsonString);
                        info.setId(id);
                        result.add(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            database.close();
            return result;
        }

        /**
         * Empties both tables with no where clause. The schema and the database version stay as
         * they are.
         */
        public void clearData(){
            SQLiteDatabase database = this.getWritableDatabase();
            database.delete(TABLE_NAME_DEVICE, null,  null);
            database.delete(TABLE_NAME_ACTIVITY, null,  null);
            database.close();
        }
    }

}
