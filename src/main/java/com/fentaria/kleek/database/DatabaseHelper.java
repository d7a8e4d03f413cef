package com.fentaria.kleek.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite file and owns its schema. The name is given by the caller, so one class
 * can manage more than one database file. Every table's name and columns here must match the
 * column arrays and raw SQL in the DAO classes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the platform call onUpgrade on existing installs. That upgrade
     * drops every table and rebuilds it, so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * No cursor factory is passed, so queries return the platform's default cursors.
     */
    public DatabaseHelper(Context context, String databaseName) {
        // The helper opens nothing here. The file is created or upgraded on the first call to
        // getReadableDatabase or getWritableDatabase.
        super(context, databaseName, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not yet exist. Each content table keeps its own _id
     * row key and a separate UNIQUE identifier. The DAOs look rows up and change them by that
     * identifier, never by _id. A second insert with the same identifier fails the UNIQUE
     * constraint. The join tables hold plain integer ids with no foreign keys, so deleting a
     * parent row leaves its track links behind. A new table needs a matching DROP in onUpgrade, or
     * an upgrade will fail when it tries to create a table that still exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create album table
        db.execSQL("CREATE TABLE [Albums] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[genreid] INTEGER,[genrename] VARCHAR,[preview] VARCHAR,[sharingurl] VARCHAR,[onhomescreen] BOOLEAN DEFAULT 'FALSE');");
        // create chart table
        db.execSQL("CREATE TABLE [Charts] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[genreid] INTEGER,[genrename] VARCHAR,[preview] VARCHAR,[sharingurl] VARCHAR,[onhomescreen] BOOLEAN DEFAULT 'FALSE');");
        // create local chart table
        db.execSQL("CREATE TABLE [LocalCharts] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[genreid] INTEGER,[genrename] VARCHAR,[preview] VARCHAR,[sharingurl] VARCHAR,[onhomescreen] BOOLEAN DEFAULT 'FALSE');");
        // create diary table
        db.execSQL("CREATE TABLE [Diaries] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[genreid] INTEGER,[genrename] VARCHAR,[preview] VARCHAR,[sharingurl] VARCHAR,[onhomescreen] BOOLEAN DEFAULT 'FALSE');");
        // create genre table
        db.execSQL("CREATE TABLE [Genres] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR);");
        // create news table
        db.execSQL("CREATE TABLE [News] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[preview] VARCHAR,[description] VARCHAR,[link] VARCHAR);");
        // create playlist table
        db.execSQL("CREATE TABLE [Playlists] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[genreid] INTEGER,[genrename] VARCHAR,[preview] VARCHAR,[sharingurl] VARCHAR,[onhomescreen] BOOLEAN DEFAULT 'FALSE');");
        // create reward table
        db.execSQL("CREATE TABLE [Rewards] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[genreid] INTEGER,[genrename] VARCHAR,[preview] VARCHAR,[sharingurl] VARCHAR,[onhomescreen] BOOLEAN DEFAULT 'FALSE');");
        // create territory table
        db.execSQL("CREATE TABLE [Territories] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] VARCHAR UNIQUE,[name] VARCHAR,[DisplayName] VARCHAR);");
        // create track table
        db.execSQL("CREATE TABLE [Tracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[CPID] INTEGER,[catType] VARCHAR,[imageType] VARCHAR,[ISRC] VARCHAR,[UPC] VARCHAR,[desc] VARCHAR,[duration] INTEGER,[filesize] INTEGER,[explicitContent] BOOLEAN DEFAULT 'FALSE',[packshot] VARCHAR,[preListen] VARCHAR,[downloadUrl] VARCHAR,[releasedDate] TIMESTAMP,[trackNumber] INTEGER,[parentId] INTEGER,[parentTitle] VARCHAR,[artistId] INTEGER,[artistName] VARCHAR,[genreId] INTEGER,[genreName] VARCHAR,[price] VARCHAR,[CPName] VARCHAR,[RDCNT] INTEGER,[DownloadTraceId] VARCHAR);");
        // create album track table
        db.execSQL("CREATE TABLE [AlbumTracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[AlbumId] INTEGER,[TrackId] INTEGER,[TrackIndex] INTEGER);");
        // create chart track table
        db.execSQL("CREATE TABLE [ChartTracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[ChartId] INTEGER,[TrackId] INTEGER,[TrackIndex] INTEGER);");
        // create local chart track table
        db.execSQL("CREATE TABLE [LocalChartTracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[ChartId] INTEGER,[TrackId] INTEGER,[TrackIndex] INTEGER);");
        // create diary track table
        db.execSQL("CREATE TABLE [DiaryTracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[DiaryId] INTEGER,[TrackId] INTEGER,[TrackIndex] INTEGER);");
        // create playlist track table
        db.execSQL("CREATE TABLE [PlaylistTracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[PlaylistId] INTEGER,[TrackId] INTEGER,[TrackIndex] INTEGER);");
        // create reward track table
        db.execSQL("CREATE TABLE [RewardTracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[RewardId] INTEGER,[TrackId] INTEGER,[TrackIndex] INTEGER);");
        // create vault album table
        db.execSQL("CREATE TABLE [VaultAlbums] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create vault chart table
        db.execSQL("CREATE TABLE [VaultCharts] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create vault local chart table
        db.execSQL("CREATE TABLE [VaultLocalCharts] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create vault diary table
        db.execSQL("CREATE TABLE [VaultDiaries] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create vault playlist table
        db.execSQL("CREATE TABLE [VaultPlaylists] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create vault reward table
        db.execSQL("CREATE TABLE [VaultRewards] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create favourite album table
        db.execSQL("CREATE TABLE [FavouriteAlbums] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create favourite chart table
        db.execSQL("CREATE TABLE [FavouriteCharts] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create favourite local chart table
        db.execSQL("CREATE TABLE [FavouriteLocalCharts] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create favourite diary table
        db.execSQL("CREATE TABLE [FavouriteDiaries] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create favourite playlist table
        db.execSQL("CREATE TABLE [FavouritePlaylists] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create favourite reward table
        db.execSQL("CREATE TABLE [FavouriteRewards] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create event table
        db.execSQL("CREATE TABLE [Events] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[EventObjectId] INTEGER,[EventType] VARCHAR,[Timestamp] TIMESTAMP);");
        // create user activity table
        db.execSQL("CREATE TABLE [UserActivity] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[ActivityType] INTEGER,[ActivityCount] INTEGER,[UserId] INTEGER,[ContentId] INTEGER,[Setting] VARCHAR,[Timestamp] TIMESTAMP);");
        // create hero playlist table
        db.execSQL("CREATE TABLE [HeroPlaylists] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[name] VARCHAR,[genreid] INTEGER,[genrename] VARCHAR,[preview] VARCHAR,[sharingurl] VARCHAR,[onhomescreen] BOOLEAN DEFAULT 'FALSE',[homebanner] VARCHAR);");
        // create hero playlist tracks
        db.execSQL("CREATE TABLE [HeroPlaylistTracks] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[PlaylistId] INTEGER,[TrackId] INTEGER,[TrackIndex] INTEGER);");
        // create favourite hero playlist table
        db.execSQL("CREATE TABLE [FavouriteHeroPlaylists] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
        // create vault hero playlist table
        db.execSQL("CREATE TABLE [VaultHeroPlaylists] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[identifier] INTEGER UNIQUE,[type] VARCHAR);");
    }

    /**
     * Schema changes do not migrate data. Every known table is dropped and the schema is rebuilt
     * from scratch, so cached content and user lists such as favourites, vault entries, events and
     * activity do not survive a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The platform only calls onUpgrade when the stored version is lower than
        // DATABASE_VERSION, so in practice this branch always runs.
        if( oldVersion != newVersion) {
            // delete albums table
            db.execSQL("DROP TABLE IF EXISTS Albums");
            // delete chart table
            db.execSQL("DROP TABLE IF EXISTS Charts");
            // delete local chart table
            db.execSQL("DROP TABLE IF EXISTS LocalCharts");
            // delete diary table
            db.execSQL("DROP TABLE IF EXISTS Diaries");
            // delete genre table
            db.execSQL("DROP TABLE IF EXISTS Genres");
            // delete news table
            db.execSQL("DROP TABLE IF EXISTS News");
            // delete playlist table
            db.execSQL("DROP TABLE IF EXISTS Playlists");
            // delete reward table
            db.execSQL("DROP TABLE IF EXISTS Rewards");
            // delete territory table
            db.execSQL("DROP TABLE IF EXISTS Territories");
            // delete track table
            db.execSQL("DROP TABLE IF EXISTS Tracks");
            // delete album track table
            db.execSQL("DROP TABLE IF EXISTS AlbumTracks");
            // delete chart track table
            db.execSQL("DROP TABLE IF EXISTS ChartTracks");
            // delete local chart track table
            db.execSQL("DROP TABLE IF EXISTS LocalChartTracks");
            // delete diary track table
            db.execSQL("DROP TABLE IF EXISTS DiaryTracks");
            // delete playlist track table
            db.execSQL("DROP TABLE IF EXISTS PlaylistTracks");
            // delete reward track table
            db.execSQL("DROP TABLE IF EXISTS RewardTracks");
            // delete vault album table
            db.execSQL("DROP TABLE IF EXISTS VaultAlbums");
            // delete vault chart table
            db.execSQL("DROP TABLE IF EXISTS VaultCharts");
            // delete vault local chart table
            db.execSQL("DROP TABLE IF EXISTS VaultLocalCharts");
            // delete vault diary table
            db.execSQL("DROP TABLE IF EXISTS VaultDiaries");
            // delete vault playlist table
            db.execSQL("DROP TABLE IF EXISTS VaultPlaylists");
            // delete vault reward table
            db.execSQL("DROP TABLE IF EXISTS VaultRewards");
            // delete favourite album table
            db.execSQL("DROP TABLE IF EXISTS FavouriteAlbums");
            // delete favourite chart table
            db.execSQL("DROP TABLE IF EXISTS FavouriteCharts");
            // delete favourite local chart table
            db.execSQL("DROP TABLE IF EXISTS FavouriteLocalCharts");
            // delete favourite diary table
            db.execSQL("DROP TABLE IF EXISTS FavouriteDiaries");
            // delete favourite playlist table
            db.execSQL("DROP TABLE IF EXISTS FavouritePlaylists");
            // delete favourite reward table
            db.execSQL("DROP TABLE IF EXISTS FavouriteRewards");
            // delete event table
            db.execSQL("DROP TABLE IF EXISTS Events");
            // delete user activity table
            db.execSQL("DROP TABLE IF EXISTS UserActivity");
            // delete hero playlist table
            db.execSQL("DROP TABLE IF EXISTS HeroPlaylists");
            // delete hero playlist tracks table
            db.execSQL("DROP TABLE IF EXISTS HeroPlaylistTracks");
            // delete favourite hero playlist table
            db.execSQL("DROP TABLE IF EXISTS FavouriteHeroPlaylists");
            // delete vault hero playlist table
            db.execSQL("DROP TABLE IF EXISTS VaultHeroPlaylists");
        }
        // Rebuilds all tables after the drops. Any table created in onCreate but not dropped above
        // would make this CREATE fail.
        onCreate(db);
    }
}
