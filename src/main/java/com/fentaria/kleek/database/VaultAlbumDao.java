/*
 * Marks albums as belonging to the vault by storing their identifiers in VaultAlbums, each row
 * with the fixed type "Albums". Full album data lives in the Albums table, so both read paths join
 * the two tables on identifier. queryAlbumsByIdentifier runs that join for one album, while
 * buildJoinQuery only returns the SQL text for the caller to run.
 */
package com.fentaria.kleek.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VaultAlbumDao extends TableBase
{
	public static final String[] vaultAlbumColumns = new String[] { "_id",
																	"identifier", 
																	"type" };
	
	public static long insertAlbum(SQLiteDatabase db, long identifier)
	{
		// Returns the new row id, or -1 if the insert fails.
		return db.insert("VaultAlbums", "_id", toContentValues(identifier));
	}
	
	/**
	 * Writes back the identifier and type values the row already has, so its content does not
	 * change. The return value still counts matched rows, and is 0 if the album is not in the
	 * vault.
	 */
	public static int updateAlbum(SQLiteDatabase db, long identifier)
	{
		return db.update("VaultAlbums", toContentValues(identifier), 
					"identifier == ?", 
					new String[]{String.valueOf(identifier)});
	}
	
	public static int deleteByIdentifier(SQLiteDatabase db, long identifier)
	{
		return db.delete("VaultAlbums", 
						"identifier == ?", 
						new String[]{ String.valueOf(identifier) });
	}
	
	public static int deleteAll(SQLiteDatabase db)
	{
		return db.delete("VaultAlbums", null, null);
	}
	
	/**
	 * Returns rows only when the album is in both tables; an identifier that is in the vault but
	 * missing from Albums gives an empty cursor.
	 */
	public static Cursor queryAlbumsByIdentifier(SQLiteDatabase db, long identifier)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append("VaultAlbums").append(" a");
		sb.append(" INNER JOIN ").append("Albums").append(" b");
		sb.append(" ON ").append("a").append(".").append("identifier");
		sb.append("=").append("b").append(".").append("identifier");		
		sb.append(" WHERE ").append("b").append(".").append("identifier");
		sb.append("=?");
        
        return db.rawQuery(sb.toString(), new String[] { String.valueOf(identifier) });
	}
	
	// join of vault albums with albums, ordered only when a sort order is given
	public static String buildJoinQuery(String sortOrder)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append("VaultAlbums").append(" a");
		sb.append(" INNER JOIN ").append("Albums").append(" b");
		sb.append(" ON ").append("a").append(".").append("identifier");
		sb.append("=").append("b").append(".").append("identifier");
		
		// sortOrder is appended verbatim. For example, "b.identifier DESC" gives "SELECT * FROM
		// VaultAlbums a INNER JOIN Albums b ON a.identifier=b.identifier ORDER BY b.identifier
		// DESC".
		if (sortOrder != null)
			sb.append(" ORDER BY ").append(sortOrder);
		
		return sb.toString();		
	}
	
	// convert to map
	public static ContentValues toContentValues(long identifier)
	{
		ContentValues v = new ContentValues();
		putValues(v, identifier);
		return v;
	}
	
	public static void putValues(ContentValues values, long identifier)
	{
		values.put("identifier", identifier);
		// Every row gets this same type value, whatever the identifier.
		values.put("type", "Albums");
	}
}
