package com.cs090.agent.db.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs090.agent.db.entity.User;

/**
 * 本地数据库：表 userdata 保存最后登录的账号（uid、uname）和加密后的密码（pwd）。
 * 所有实例共用一个 SQLiteOpenHelper，后台线程和主线程同时使用也不会互相锁住。
 */
public class DBManager {

    private static final String DB_NAME = "cs090agent.db";
    private static final int DB_VERSION = 1;

    private static DBHelper helper;

    public DBManager(Context context) {
        synchronized (DBManager.class) {
            if (helper == null) {
                helper = new DBHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * 执行查询 sql，用第一行的 uid、uname、pwd 建一个 User；没有数据时返回 null
     */
    public User getUserData(String sql) {
        User user = null;
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                user = new User();
                user.setUserid(cursor.getString(cursor.getColumnIndex("uid")));
                user.setUname(cursor.getString(cursor.getColumnIndex("uname")));
                user.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
            }
        } finally {
            cursor.close();
        }
        return user;
    }

    /**
     * 执行查询 sql，返回第一行的 id；没有数据时返回 -1
     */
    public int getUserId(String sql) {
        int id = -1;
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } finally {
            cursor.close();
        }
        return id;
    }

    /**
     * 执行带 ? 参数的增、删、改语句，成功返回 true
     */
    public boolean updateBySQL(String sql, Object[] bindArgs) {
        try {
            helper.getWritableDatabase().execSQL(sql, bindArgs);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清空表 table 的所有数据
     */
    public void deleteTableData(String table) {
        helper.getWritableDatabase().delete(table, null, null);
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE userdata (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, uname TEXT, pwd TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
