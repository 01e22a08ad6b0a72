/*
 * Defines the SQLite schema for one database file holding two tables: groupmember, with five text
 * columns, and operator, with those five plus five more. Both manager classes open the file
 * through this helper.
 */
package com.rallevik.schoolmaster.commun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MemberDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "imgroupmember.db";
    private static final int DATABASE_VERSION = 2;

    public MemberDBHelper(Context context) {
        //CursorFactory设置为null,使用系统默认的工厂类
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS groupmember(PersonId VARCHAR NOT NULL , Name VARCHAR, Picture VARCHAR, Phone VARCHAR, Tel VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS operator(PersonId VARCHAR NOT NULL , Name VARCHAR, Picture VARCHAR, Phone VARCHAR, Tel VARCHAR, Stype VARCHAR, StuId VARCHAR, StuName VARCHAR, ClassId VARCHAR, Relation VARCHAR)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS groupmember");
        db.execSQL("DROP TABLE IF EXISTS operator");
        onCreate(db);
    }
}
