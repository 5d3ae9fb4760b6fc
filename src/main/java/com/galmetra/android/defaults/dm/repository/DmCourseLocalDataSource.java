/*
 * Reads and writes download rows in the dm_sco table through the shared AppDatabaseHelper. Rows
 * are saved whole, keyed by sco id. Later they are patched one column at a time by download id as
 * a download reports its status and byte counts.
 */
package com.galmetra.android.defaults.dm.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.app.core.db.AppDatabaseHelper;
import com.galmetra.android.defaults.app.mapper.DmSco;

/**
 * 课程下载项的本地记录（表 dm_sco）
 */
public class DmCourseLocalDataSource {

    public static DmSco getDmSco(String scoId) {
        Cursor cursor = AppDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT course_id, download_id, path, url, status, total, so_far FROM dm_sco WHERE sco_id = ?",
                new String[]{scoId});
        try {
            if (!cursor.moveToFirst()) {
                // No row for this sco id gives null, and the finally block still closes the
                // cursor.
                return null;
            }
            DmSco dmSco = new DmSco();
            dmSco.setScoId(scoId);
            dmSco.setCourseId(cursor.getString(0));
            // Column indexes follow the SELECT list: 0 is course_id, 1 is download_id, and so on.
            dmSco.setDownloadId(cursor.getInt(1));
            dmSco.setPath(cursor.getString(2));
            dmSco.setUrl(cursor.getString(3));
            // NULL columns map to null instead of 0. status is narrowed to a byte, so a stored 300
            // reads back as 44.
            dmSco.setStatus(cursor.isNull(4) ? null : (byte) cursor.getInt(4));
            dmSco.setTotal(cursor.isNull(5) ? null : cursor.getLong(5));
            dmSco.setSoFar(cursor.isNull(6) ? null : cursor.getLong(6));
            return dmSco;
        } finally {
            cursor.close();
        }
    }

    public static void saveDmSco(DmSco dmSco) {
        ContentValues values = new ContentValues();
        values.put("sco_id", dmSco.getScoId());
        values.put("course_id", dmSco.getCourseId());
        values.put("download_id", dmSco.getDownloadId());
        values.put("path", dmSco.getPath());
        values.put("url", dmSco.getUrl());
        values.put("status", dmSco.getStatus());
        values.put("total", dmSco.getTotal());
        values.put("so_far", dmSco.getSoFar());
        // REPLACE deletes any row with the same sco_id and inserts this one, so fields left unset
        // become NULL instead of keeping their old values.
        AppDatabaseHelper.getInstance().getWritableDatabase()
                .insertWithOnConflict("dm_sco", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateDmScoStatus(byte status, int downloadId) {
        update("status", status, downloadId);
    }

    public static void updateDmScoTotalBytes(Long total, int downloadId) {
        update("total", total, downloadId);
    }

    public static void updateDmScoSoFarBytes(Long soFar, int downloadId) {
        update("so_far", soFar, downloadId);
    }

    /**
     * Matches on download_id, not sco_id, so every row with that id changes, or none if no row has
     * it. value is unboxed, so it must be non-null.
     */
    private static void update(String column, Number value, int downloadId) {
        ContentValues values = new ContentValues();
        values.put(column, value.longValue());
        AppDatabaseHelper.getInstance().getWritableDatabase()
                .update("dm_sco", values, "download_id = ?", new String[]{String.valueOf(downloadId)});
    }
}
