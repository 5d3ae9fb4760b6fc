/*
 * Opens the app's SQLite database app.db at version 1 and creates every table on first open. There
 * is one download table with typed columns and four course tables that keep each record as JSON,
 * keyed by id, with a course_id column. getInstance keeps one helper per application Context.
 */
package com.galmetra.android.defaults.app.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmetra.android.defaults.MainApplication;

/**
 * 应用的本地数据库：各 LocalDataSource 的表都建在这里
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app.db";
    private static final int DB_VERSION = 1;
    private static AppDatabaseHelper instance;
    private final Context context;

    private AppDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** 随应用的 Context 创建（应用重新创建时换新） */
    public static synchronized AppDatabaseHelper getInstance() {
        Context context = MainApplication.getContext();
        // A new helper is built when the cached one belongs to a different Context than the one
        // MainApplication now holds.
        if (instance == null || instance.context != context) {
            instance = new AppDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 课程下载项（DmCourseLocalDataSource）
        db.execSQL("CREATE TABLE dm_sco (sco_id TEXT PRIMARY KEY, course_id TEXT, download_id INTEGER,"
                + " path TEXT, url TEXT, status INTEGER, total INTEGER, so_far INTEGER)");
        // 课程、章节信息与学习记录（els.repository），记录以 JSON 存放
        for (String table : new String[] { "els_course", "els_course_study_record", "els_sco_info", "els_sco_study_record" }) {
            db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, course_id TEXT, json TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
