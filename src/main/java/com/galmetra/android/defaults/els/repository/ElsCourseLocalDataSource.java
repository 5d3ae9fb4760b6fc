/*
 * Stores course info as JSON in SQLite, and provides package-level put, query, get and delete
 * helpers that the other local data sources reuse for their own tables. Each row holds id,
 * course_id and a json column; values are written with Gson and read back as the requested class.
 * put uses CONFLICT_REPLACE, so an insert that breaks a table constraint replaces the old row
 * rather than failing.
 */
package com.galmetra.android.defaults.els.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.app.core.db.AppDatabaseHelper;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的课程信息。课程、章节和学习记录的表（AppDatabaseHelper）都是 (id, course_id, json)。
 */
public class ElsCourseLocalDataSource {

    static final String COURSE = "els_course";
    private static final Gson GSON = new Gson();

    /**
     * Every helper gets the database from the AppDatabaseHelper singleton on each call.
     */
    static SQLiteDatabase db() {
        return AppDatabaseHelper.getInstance().getWritableDatabase();
    }

    /**
     * The whole value is serialised into json. courseId is stored in its own column so rows can be
     * filtered or deleted by course without parsing the JSON.
     */
    static void put(String table, String id, String courseId, Object value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("course_id", courseId);
        values.put("json", GSON.toJson(value));
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * column is joined into the where clause as text, so callers pass fixed column names; value is
     * bound as a parameter. The cursor is closed by try-with-resources, and no match yields an
     * empty list.
     */
    static <T> List<T> query(String table, String column, String value, Class<T> type) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().query(table, new String[] { "json" }, column + " = ?", new String[] { value },
                null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    /**
     * Returns the first row matching id, or null when there is none.
     */
    static <T> T get(String table, String id, Class<T> type) {
        List<T> list = query(table, "id", id, type);
        return list.isEmpty() ? null : list.get(0);
    }

    static void delete(String table, String column, String value) {
        db().delete(table, column + " = ?", new String[] { value });
    }

    public static void saveElsCourseInfo(ElsCourseInfo elsCourseInfo) {
        // Course rows use the course id as both the row id and the course_id.
        put(COURSE, elsCourseInfo.getId(), elsCourseInfo.getId(), elsCourseInfo);
    }

    public static ElsCourseInfo getElsCourseInfo(String courseId) {
        return get(COURSE, courseId, ElsCourseInfo.class);
    }

    public static void deleteElsCourseInfo(String courseId) {
        delete(COURSE, "id", courseId);
    }
}
