/*
 * Maps Genre objects, an identifier plus a name, to and from rows of "Genres". insertGenre and
 * updateGenre both build their values with putValues inside toContentValues. On the read side,
 * queryAll or queryByIdentifier returns a cursor, and fromCursor turns its current row into a
 * Genre through readGenre. Lookups, updates and deletes all find a genre by its identifier column.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.fentaria.kleek.model.Genre;

public class GenreTable extends TableBase {

    public static final String[] columns = new String[] { "_id", "identifier", "name" };

    public static long insertGenre(SQLiteDatabase database, Genre genre) {
        return database.insert("Genres", "_id", toContentValues(genre));
    }

    public static ContentValues toContentValues(Genre genre) {
        ContentValues values = new ContentValues();
        putValues(values, genre);
        return values;
    }

    public static Cursor queryAll(SQLiteDatabase database) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Genres");
        return builder.query(database, columns, null, null, null, null, null);
    }

    public static Cursor queryByIdentifier(SQLiteDatabase database, long genreId) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Genres");

        // LIKE compares against the id's decimal text, e.g. genreId 42 becomes '42'. Digits
        // contain no wildcards, so only an identifier that reads 42 matches.
        String selection = "identifier LIKE ?";
        String[] selectionArgs = new String[] { String.valueOf(genreId) };

        return builder.query(database, columns, selection, selectionArgs, null, null, null);
    }

    public static Genre fromCursor(Cursor cursor) {
        Genre genre = new Genre();
        readGenre(cursor, genre);
        return genre;
    }

    // -------------------- Utilities -------------------- //

    public static void putValues(ContentValues values, Genre genre) {
        values.put("identifier", genre.getId());
        values.put("name", genre.getName());
    }

    /**
     * Errors such as a missing column are logged and swallowed, so the caller may receive a Genre
     * with some or none of its fields set.
     */
    public static void readGenre(Cursor cursor, Genre genre) {
        try {
            genre.setId(cursor.getLong(cursor.getColumnIndexOrThrow("identifier")));
            genre.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        } catch (Exception e) {
            Log.e("DatabaseGenre", e.toString());
        }
    }

    // -------------------- Cleanup -------------------- //

    public static int deleteAll(SQLiteDatabase database) {
        return database.delete("Genres", null, null);
    }

    public static int deleteByIdentifier(SQLiteDatabase database, long genreId) {
        String where = "identifier LIKE ?";
        String[] whereArgs = new String[] { String.valueOf(genreId) };
        return database.delete("Genres", where, whereArgs);
    }

    // -------------------- Update -------------------- //

    public static int updateGenre(SQLiteDatabase database, Genre genre) {
        // Overwrites identifier and name of each row matching genre.getId(). Returns the count
        // changed, so 0 means no such genre existed and nothing is inserted.
        String where = "identifier LIKE ?";
        String[] whereArgs = new String[] { String.valueOf(genre.getId()) };
        return database.update("Genres", toContentValues(genre), where, whereArgs);
    }

}
