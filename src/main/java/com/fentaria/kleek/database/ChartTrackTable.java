/*
 * Keeps the ordered track list of each chart as link rows in ChartTracks, one row per chart and
 * track pair with that track's position. Writes go through toContentValues, and the pair (ChartId,
 * TrackId) is the key for update and single delete. queryByChart reads the list back as full
 * Tracks rows in position order.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.kleek.model.ChartItem;
import com.fentaria.kleek.model.TrackItem;

/**
 * Static helpers for the ChartTracks link table. Each row ties a chart id to a track id and stores
 * the track's position in that chart.
 */
public class ChartTrackTable extends TableBase {

    public static final String[] COLUMNS = new String[]{"_id", "ChartId", "TrackId", "TrackIndex"};

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("ChartTracks", null, null);
    }

    public static int deleteByChart(SQLiteDatabase database, long chartId) {
        return database.delete("ChartTracks", "ChartId == ?", new String[]{String.valueOf(chartId)});
    }

    /**
     * Removes every link between this chart and the track, so a track inserted twice into the
     * chart loses both positions.
     */
    public static int deleteByChartAndTrack(SQLiteDatabase database, ChartItem chart, long trackId) {
        return database.delete("ChartTracks", "ChartId == ? AND TrackId == ?", new String[]{String.valueOf(chart.getId()), String.valueOf(trackId)});
    }

    public static long insertRow(SQLiteDatabase database, ChartItem chart, TrackItem track, int index) {
        return database.insert("ChartTracks", "_id", toContentValues(chart, track, index));
    }

    /**
     * Rewrites the TrackIndex of an existing pair and writes the ids back unchanged. It returns 0
     * if the pair is not linked, and then insertRow is needed instead.
     */
    public static int updateRow(SQLiteDatabase database, ChartItem chart, TrackItem track, int index) {
        return database.update("ChartTracks", toContentValues(chart, track, index), "ChartId == ? AND TrackId == ?", new String[]{String.valueOf(chart.getId()), String.valueOf(track.getId())});
    }

    public static ContentValues toContentValues(ChartItem chart, TrackItem track, int index) {
        ContentValues values = new ContentValues();
        values.put("ChartId", chart.getId());
        values.put("TrackId", track.getId());
        values.put("TrackIndex", index);
        return values;
    }

    /**
     * Joins Tracks to their link rows and orders by TrackIndex; only the chart id is bound as a
     * parameter.
     */
    public static Cursor queryByChart(SQLiteDatabase database, long chartId) {
        // Builds "SELECT * FROM Tracks a INNER JOIN ChartTracks b ON a.identifier=b.TrackId WHERE
        // b.ChartId=? ORDER BY TrackIndex". Tracks linked at indexes 2, 0, 1 come back as 0, 1, 2.
        // The inner join drops links whose track has no Tracks row.
        String sql = String.format(
                "SELECT * FROM %s a INNER JOIN %s b ON a.%s=b.%s WHERE b.%s=? ORDER BY %s",
                "Tracks", "ChartTracks", "identifier", "TrackId", "ChartId", "TrackIndex");
        return database.rawQuery(sql, new String[]{String.valueOf(chartId)});
    }

    public static Cursor queryByChartAndTrack(SQLiteDatabase database, long chartId, long trackId) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("ChartTracks");
        return builder.query(database, COLUMNS, "ChartId == ? AND TrackId == ?", new String[]{String.valueOf(chartId), String.valueOf(trackId)}, null, null, null);
    }
}
