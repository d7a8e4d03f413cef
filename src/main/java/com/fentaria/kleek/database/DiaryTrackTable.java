/*
 * Keeps the ordered track list of each diary as link rows in DiaryTracks, one row per diary and
 * track pair with that track's position. Writes go through toContentValues, and the pair (DiaryId,
 * TrackId) is the key for update and single delete. queryByDiary reads the list back as full
 * Tracks rows in position order.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.model.TrackItem;

/**
 * Static helpers for the DiaryTracks link table. Each row ties a diary id to a track id and stores
 * the track's position in that diary.
 */
public class DiaryTrackTable extends TableBase {

    public static final String[] COLUMNS = new String[]{"_id", "DiaryId", "TrackId", "TrackIndex"};

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("DiaryTracks", null, null);
    }

    public static int deleteByDiary(SQLiteDatabase database, long diaryId) {
        return database.delete("DiaryTracks", "DiaryId == ?", new String[]{String.valueOf(diaryId)});
    }

    /**
     * Removes every link between this diary and the track, so a track inserted twice into the
     * diary loses both positions.
     */
    public static int deleteByDiaryAndTrack(SQLiteDatabase database, DiaryItem diary, long trackId) {
        return database.delete("DiaryTracks", "DiaryId == ? AND TrackId == ?", new String[]{String.valueOf(diary.getId()), String.valueOf(trackId)});
    }

    public static long insertRow(SQLiteDatabase database, DiaryItem diary, TrackItem track, int index) {
        return database.insert("DiaryTracks", "_id", toContentValues(diary, track, index));
    }

    /**
     * Rewrites the TrackIndex of an existing pair and writes the ids back unchanged. It returns 0
     * if the pair is not linked, and then insertRow is needed instead.
     */
    public static int updateRow(SQLiteDatabase database, DiaryItem diary, TrackItem track, int index) {
        return database.update("DiaryTracks", toContentValues(diary, track, index), "DiaryId == ? AND TrackId == ?", new String[]{String.valueOf(diary.getId()), String.valueOf(track.getId())});
    }

    public static ContentValues toContentValues(DiaryItem diary, TrackItem track, int index) {
        ContentValues values = new ContentValues();
        values.put("DiaryId", diary.getId());
        values.put("TrackId", track.getId());
        values.put("TrackIndex", index);
        return values;
    }

    /**
     * Joins Tracks to their link rows and orders by TrackIndex; only the diary id is bound as a
     * parameter.
     */
    public static Cursor queryByDiary(SQLiteDatabase database, long diaryId) {
        // Builds "SELECT * FROM Tracks a INNER JOIN DiaryTracks b ON a.identifier=b.TrackId WHERE
        // b.DiaryId=? ORDER BY TrackIndex". Tracks linked at indexes 2, 0, 1 come back as 0, 1, 2.
        // The inner join drops links whose track has no Tracks row.
        String sql = String.format(
                "SELECT * FROM %s a INNER JOIN %s b ON a.%s=b.%s WHERE b.%s=? ORDER BY %s",
                "Tracks", "DiaryTracks", "identifier", "TrackId", "DiaryId", "TrackIndex");
        return database.rawQuery(sql, new String[]{String.valueOf(diaryId)});
    }

    public static Cursor queryByDiaryAndTrack(SQLiteDatabase database, long diaryId, long trackId) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("DiaryTracks");
        return builder.query(database, COLUMNS, "DiaryId == ? AND TrackId == ?", new String[]{String.valueOf(diaryId), String.valueOf(trackId)}, null, null, null);
    }
}
