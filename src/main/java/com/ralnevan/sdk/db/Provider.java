/*
 * Content provider that maps three path URIs onto the SQLite tables stats, TagQueue and
 * RegistrationQueue, and runs insert, query, update and delete on them. The matcher and database
 * helper it depends on are both built in onCreate. Each operation matches the URI to a table and
 * gets a database from openWritableDatabase. If no database can be had, it returns null or zero
 * instead of failing. Delete and update notify on the URI passed in, insert notifies on a new row
 * URI, and query cursors watch the URI they were asked for. The metrics/# URI is matched only by
 * getType; every other method throws UnsupportedOperationException for it.
 */
package com.ralnevan.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;

/**
 * DB answers to public methods of the following URIS: 
 * 	1. content://authority/metrics 
 * 	2. content://authority/metrics/# (type lookup only)
 * 	3. content://authority/tags 
 * 	4. content://authority/registrations 
 */
public class Provider extends ContentProvider {
	
	private static final int METRICS_URI_MATCH = 100;
	/**
	 * The row code is the metrics code plus one, giving 101. The codes only need to differ from
	 * one another within this matcher.
	 */
	private static final int METRICS_ROW_URI_MATCH = METRICS_URI_MATCH + 1;
	private static final int TAGS_URI_MATCH = 200;
	private static final int REGISTRATIONS_URI_MATCH = 300;
	/**
	 * This is static and rebuilt by each onCreate, so every instance of the provider uses the last
	 * matcher built.
	 */
	private static UriMatcher uriMatcher;
	private b databaseHelper;
	@SuppressWarnings("unused")
	private e settingsStore;

	/**
	 * returns writable instance to database, or null if it cannot be opened
	 */
	private SQLiteDatabase openWritableDatabase(b dbHelper) {

		/*
		 * exceptions are logged and null is returned instead
		 */
		SQLiteDatabase writableDataBase = null;
		try {
			// A null helper skips the open and also yields null, so callers must check the result
			// in both cases.
			if (dbHelper != null) {
				writableDataBase = dbHelper.getWritableDatabase();
			}
		}

		catch (Exception e) {
			com.ralnevan.sdk.d.d.b("Provider", "Error while getting writableDataBase");
		}

		return writableDataBase;

	}

	/**
	 * build a URI matcher for later matching
	 */
	void buildUriMatcher() {
		// With NO_MATCH as the root code, unregistered paths and the bare root match -1, which
		// lands in each method's default branch.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(b.a(), "metrics", METRICS_URI_MATCH);
		// The '#' wildcard matches only a numeric segment, so metrics/7 gets code 101 while
		// metrics/abc matches nothing.
		uriMatcher.addURI(b.a(), "metrics/#", METRICS_ROW_URI_MATCH);
		uriMatcher.addURI(b.a(), "tags", TAGS_URI_MATCH);
		uriMatcher.addURI(b.a(), "registrations", REGISTRATIONS_URI_MATCH);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		/*
		 * row id URIs are not handled for delete
		 */
		String tableName = null;

		// The table is chosen before the database is opened, so an unknown URI throws even when no
		// database is available.
		switch (uriMatcher.match(uri)) {
			case METRICS_URI_MATCH -> {
				tableName = "stats";
			}
			case TAGS_URI_MATCH -> {
				tableName = "TagQueue";
			}
			case REGISTRATIONS_URI_MATCH -> {
				tableName = "RegistrationQueue";
			}
			default -> throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		int numberOfDeletedRows = 0;
		SQLiteDatabase database = openWritableDatabase(databaseHelper);
		// If the database cannot be opened, 0 is returned and no notification is sent. When it
		// opens, observers are notified even if no row matched.
		if (database != null) {
			numberOfDeletedRows = database.delete(tableName, selection, selectionArgs);
			// notify about changes in DB
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return numberOfDeletedRows;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case METRICS_URI_MATCH -> {
				return "vnd.ralnevan.cursor.dir/stats";
			}
			case METRICS_ROW_URI_MATCH -> {
				return "vnd.ralnevan.cursor.item/stats";
			}
			case TAGS_URI_MATCH -> {
				return "vnd.ralnevan.cursor.dir/tags";
			}
			case REGISTRATIONS_URI_MATCH -> {
				return "vnd.ralnevan.cursor.dir/registrations";
			}
			default -> throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		com.ralnevan.sdk.d.d.a("Provider", "insert(uri=" + uri + ", values=" + values.toString() + ")");

		// Unlike delete and update, this code is only switched on after the database opens. If
		// opening fails, an unknown URI returns null instead of throwing.
		int uriType = uriMatcher.match(uri);

		/*
		 * row id URIs are not handled for insert
		 */

		SQLiteDatabase database = openWritableDatabase(databaseHelper);
		Uri resultUri = null;
		if (database != null) {
			long rowId;
			Uri tableUri;
			switch (uriType) {
				case METRICS_URI_MATCH -> {
					rowId = database.insert("stats", null, values);
					tableUri = b.d();
				}
				case TAGS_URI_MATCH -> {
					rowId = database.insert("TagQueue", null, values);
					tableUri = b.b();
				}
				case REGISTRATIONS_URI_MATCH -> {
					rowId = database.insert("RegistrationQueue", null, values);
					tableUri = b.c();
				}
				default -> throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
			// SQLiteDatabase.insert returns -1 on failure, which makes this throw, so a null
			// result means only that the database could not be opened. For example, row 42 in
			// stats gives b.d() with 42 appended.
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(tableUri, rowId);
				// notify about changes in DB
				getContext().getContentResolver().notifyChange(resultUri, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);

			}
		}

		return resultUri;

	}

	@Override
	public boolean onCreate() {
		// Every other method relies on the matcher and helper built here.
		settingsStore = new e(getContext());
		buildUriMatcher();
		databaseHelper = new b(getContext());
		if (databaseHelper == null) {
			return false;
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		com.ralnevan.sdk.d.d.a("Provider", "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		/*
		 * only "metrics", "tags" and "registrations" are handled; the sort
		 * order argument is not applied
		 */
		switch (uriMatcher.match(uri)) {
			case METRICS_URI_MATCH -> {
				queryBuilder.setTables("stats");
			}
			case TAGS_URI_MATCH -> {
				queryBuilder.setTables("TagQueue");
			}
			case REGISTRATIONS_URI_MATCH -> {
				queryBuilder.setTables("RegistrationQueue");
			}
			default -> throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		Cursor queryCursor = null;
		SQLiteDatabase database = openWritableDatabase(databaseHelper);
		if (database != null) {
			// Group-by and having are also passed as null, so rows come back ungrouped.
			queryCursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, null);
			// The cursor watches the requested URI, so a later notifyChange on it from delete or
			// update tells holders to requery.
			queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		// The result is null when the database cannot be opened.
		return queryCursor;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		com.ralnevan.sdk.d.d.a("Provider", "update(uri=" + uri + ", values=" + values.toString() + ")");
		/*
		 * row id URIs are not handled for update
		 */
		String tableName = null;

		// This uses the same URI-to-table mapping as delete and query, and it is resolved before
		// the database is opened.
		switch (uriMatcher.match(uri)) {
			case METRICS_URI_MATCH -> {
				tableName = "stats";
			}
			case TAGS_URI_MATCH -> {
				tableName = "TagQueue";
			}
			case REGISTRATIONS_URI_MATCH -> {
				tableName = "RegistrationQueue";
			}
			default -> throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		int numberOfUpdatedRows = 0;
		SQLiteDatabase database = openWritableDatabase(databaseHelper);
		// If the database cannot be opened, 0 is returned without notifying. Otherwise observers
		// are notified even when no row changed.
		if (database != null) {
			numberOfUpdatedRows = database.update(tableName, values, selection, selectionArgs);
			// notify about changes in DB
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return numberOfUpdatedRows;
	}

}
