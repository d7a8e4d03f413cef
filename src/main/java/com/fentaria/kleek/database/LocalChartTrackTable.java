/*
 * Reads and writes the LocalChartTracks table through static helpers that work on a database the
 * caller supplies. Each row links a local chart id to a track id at a TrackIndex position. Inserts
 * and updates both build their values through toContentValues and fillValues, so the three stored
 * columns are always written together. Rows are matched on the ChartId and TrackId pair for
 * single-row delete, update and lookup.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentaria.kleek.model.LocalChartItem;
import com.fentaria.kleek.model.TrackItem;

public class LocalChartTrackTable extends TableBase {

    /**
     * Projection used by queryChartTrack; fillValues never sets _id.
     */
    public static final String[] COLUMNS = new String[]{"_id", "ChartId", "TrackId", "TrackIndex"};

    /**
     * A null where clause deletes every row; the result is the number of rows removed.
     */
    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("LocalChartTracks", null, null);
    }

    /**
     * localChart must be non-null because its id is read to match the row; returns the number of
     * rows deleted, 0 when the pair is absent.
     */
    public static int deleteTrack(SQLiteDatabase database, LocalChartItem localChart, final long trackId) {
        return database.delete("LocalChartTracks", "ChartId == ? AND TrackId == ?", new String[]{String.valueOf(localChart.getId()), String.valueOf(trackId)});
    }

    public static int deleteByChart(SQLiteDatabase database, long chartId) {
        return database.delete("LocalChartTracks", "ChartId == ?", new String[]{String.valueOf(chartId)});
    }

    /**
     * _id is passed as the null-column hack; SQLiteDatabase.insert returns the new row id, or -1
     * on error.
     */
    public static long insertTrack(SQLiteDatabase database, LocalChartItem chart, TrackItem track, int index) {
        return database.insert("LocalChartTracks", "_id", toContentValues(chart, track, index));
    }

    public static ContentValues toContentValues(LocalChartItem chart, TrackItem track, int index) {
        ContentValues values = new ContentValues();
        fillValues(values, chart, track, index);
        return values;
    }

    /**
     * For chartId 5 the SQL becomes SELECT * FROM Tracks a INNER JOIN LocalChartTracks b ON
     * a.identifier=b.TrackId WHERE b.ChartId=? ORDER BY TrackIndex, so rows come back in chart
     * order with the columns of both tables.
     */
    public static Cursor queryTracksByChart(SQLiteDatabase database, long chartId) {
        String sql = String.format(
                "SELECT * FROM %s a INNER JOIN %s b ON a.%s=b.%s WHERE b.%s=? ORDER BY %s",
                "Tracks", "LocalChartTracks", "identifier", "TrackId", "ChartId", "TrackIndex");
        return database.rawQuery(sql, new String[]{String.valueOf(chartId)});
    }

    public static Cursor queryChartTrack(SQLiteDatabase database,
                                         long chartId,
                                         long trackId) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("LocalChartTracks");

        return builder.query(database, COLUMNS, "ChartId == ? AND TrackId == ?", new String[]{String.valueOf(chartId), String.valueOf(trackId)}, null, null, null);
    }

    public static void fillValues(ContentValues values, LocalChartItem chart, TrackItem track, int index) {
        values.put("ChartId", chart.getId());
        values.put("TrackId", track.getId());
        values.put("TrackIndex", index);
    }

    /**
     * Rewrites ChartId, TrackId and TrackIndex on the row matched by the same pair, so in effect
     * only the index changes; returns the rows affected, 0 when no row matches.
     */
    public static int updateTrack(SQLiteDatabase database, LocalChartItem chart, TrackItem track, int index) {
        return database.update("LocalChartTracks", toContentValues(chart, track, index), "ChartId == ? AND TrackId == ?", new String[]{String.valueOf(chart.getId()), String.valueOf(track.getId())});
    }
}
