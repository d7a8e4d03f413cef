/*
 * Static helpers that map NewsItem objects to and from rows of the News table. Writes build
 * ContentValues with fillContentValues, and reads go through fromCursor and readCursor. Both query
 * methods return the columns listed in projection, and single-row operations match on the
 * identifier column.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.fentaria.kleek.model.NewsItem;

public class NewsTable extends TableBase
{
    public static long insert(SQLiteDatabase db,NewsItem item)
    {
        return db.insert("News","_id",toContentValues(item));
    }

    public static int update(SQLiteDatabase db,NewsItem item)
    {
        ContentValues values = toContentValues(item);
        // The id is bound as its decimal text, which holds no LIKE wildcards, so only the row
        // whose identifier reads the same is matched.
        String selection = "identifier LIKE ?";
        String[] selectionArgs = { String.valueOf(item.getId()) };
        return db.update("News",values,selection,selectionArgs);
    }

    public static int deleteAll(SQLiteDatabase db)
    {
        return db.delete("News",null,null);
    }


    /**
     * Returns how many rows were removed; AddNewsTask uses this to drop news no longer in the
     * incoming list.
     */
    public static int deleteByIdentifier(SQLiteDatabase db,long id)
    {
        String selection = "identifier LIKE ?";
        String[] selectionArgs = { String.valueOf(id) };
        return db.delete("News",selection,selectionArgs);
    }

    public static ContentValues toContentValues(NewsItem item)
    {
        ContentValues value = new ContentValues();
        fillContentValues(value,item);
        return value;
    }

    /**
     * Returns a new item, not null, even when reading the row fails.
     */
    public static NewsItem fromCursor(Cursor cursor)
    {
        NewsItem item = new NewsItem();
        readCursor(cursor,item);
        return item;
    }

    public static void fillContentValues(ContentValues value,NewsItem item)
    {
        value.put("identifier"  ,item.getId());
        value.put("name"        ,item.getTitle());
        value.put("preview"     ,item.getPreview());
        value.put("description" ,item.getDescription());
        value.put("link"        ,item.getLink());
    }

    /**
     * Columns are read in order. If one is missing, getColumnIndexOrThrow throws, the error is
     * logged and the item keeps only the fields set before it. Example: a cursor without
     * description still yields identifier, name and preview.
     */
    public static void readCursor(Cursor cursor,NewsItem item)
    {
        try
        {
            item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("identifier")));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            item.setPreview(cursor.getString(cursor.getColumnIndexOrThrow("preview")));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            item.setLink(cursor.getString(cursor.getColumnIndexOrThrow("link")));
        }
        catch (Exception e)
        {
            Log.e("DatabaseNews", e.toString());
        }
    }

    /**
     * Unfiltered and unsorted; AddNewsTask reads only the identifier column from it.
     */
    public static Cursor queryAll(SQLiteDatabase db)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("News");
        return builder.query(db,projection,null,null,null,null,null);
    }

    public static Cursor queryByIdentifier(SQLiteDatabase db,long id)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("News");
        String[] selectionArgs = { String.valueOf(id) };
        String selection = "identifier LIKE ?";
        return builder.query(db,projection,selection,selectionArgs,null,null,null);
    }

    public static final String[] projection =
    {
            "_id",
            "identifier",
            "name",
            "preview",
            "description",
            "link"
    };
}
