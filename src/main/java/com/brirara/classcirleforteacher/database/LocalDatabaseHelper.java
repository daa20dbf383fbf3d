/*
 * Opens the local SQLite file minilearnsql.db at schema version 1 through SQLiteOpenHelper. When
 * no database file exists yet, onCreate runs six CREATE TABLE statements: collected packages, play
 * history, download packages and movies, and local download packages and movies. Each statement
 * uses IF NOT EXISTS, so running it again against existing tables changes nothing. The table names
 * match the DBValue constants, and onUpgrade is empty, so raising DB_VERSION runs no migration.
 */
package com.brirara.classcirleforteacher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocalDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "minilearnsql.db";
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on databases
	 * already installed at version 1.
	 */
	private static final int DB_VERSION = 1;
	
	/**
	 * An INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted without _id gets the next
	 * free id automatically.
	 */
	private static final String DB_CREATE_COLLECT = "CREATE TABLE IF NOT EXISTS collectpackagetable ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "collectPackageId INTEGER,"
			+ "collectPackageName TEXT,"
			+ "collectPackageImage TEXT,"
			+ "collectPackageClassName TEXT,"
			+ "collectPackageTitle TEXT,"
			+ "collectPackageType TEXT)";
	
	private static final String DB_CREATE_COLLECTSUBJECT = "CREATE TABLE IF NOT EXISTS collectpackagetable ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "collectPackageId INTEGER,"
			+ "collectsubjectId INTEGER,"
			+ "collectsubjectName TEXT)";

	private static final String DB_CREATE_COLLECT_SUBJECT = "CREATE TABLE IF NOT EXISTS collectlist";

	/**
	 * SQLite has no separate date storage class, so historyMoviePlayDate holds whatever text or
	 * number the caller inserts.
	 */
	private static final String DB_CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS historytable ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "historyMovieId TEXT,"
			+ "historyMovieName TEXT,"
			+ "historyMovieType TEXT,"
			+ "historyMovieImage TEXT,"
			+ "historyMoviePlayDate DATETIME,"
			+ "historyMoviePlayPosition INTEGER,"
			+ "historyMovieTotal INTEGER,"
			+ "historyMoviePlayUrl TEXT,"
			+ "historyPackageId TEXT,"
			+ "historyPackageName TEXT,"
			+ "historyPackageGrade TEXT,"
			+ "historyPackageTitle TEXT)";
    
	
	/**
	 * Queries must use the column names exactly as spelled here, for example dowpackageName.
	 */
	private static final String DB_CREATE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS downloadpackagetable("
			+ "_id INTEGER PRIMARY KEY,"
			+ "downpackageId TEXT,"
			+ "dowpackageName TEXT,"
			+ "downpackageGrade TEXT,"
			+ "downpackageType TEXT,"
			+ "downpackagetitle TEXT,"
			+ "downpackagestate TEXT)";
	
	/**
	 * Every column except _id is TEXT, so sizes, speed, state and thread id come back as strings
	 * for callers to parse.
	 */
	private static final String DB_CREATE_DOWNLOADMOVIE = "CREATE TABLE IF NOT EXISTS downloadmovietable("
			+ "_id INTEGER PRIMARY KEY,"
			+ "downmovieId TEXT,"
			+ "dowmovieName TEXT,"
			+ "downmoviePackageId TEXT,"
			+ "downmovieType TEXT,"
			+ "downmovieSzie TEXT,"
			+ "downmovieTotalSzie TEXT,"
			+ "downmoviepath TEXT,"
			+ "downmoviethreadid TEXT,"
			+ "downmovietitle TEXT,"
			+ "downmoviestate TEXT,"
			+ "downmoviespeed TEXT,"
			+ "downmoviegrade TEXT)";

	private static final String DB_CREATE_LOCALDOWNLOAD = "CREATE TABLE IF NOT EXISTS localdownloadpackagetable("
			+ "_id INTEGER PRIMARY KEY,"
			+ "localdownpackageId TEXT,"
			+ "localdowpackageName TEXT,"
			+ "localdownpackageGrade TEXT,"
			+ "localdownpackageType TEXT,"
			+ "localdownpackagetitle TEXT)";

	private static final String DB_CREATE_LOCALDOWNLOADMOVIE = "CREATE TABLE IF NOT EXISTS localdownloadmovietable("
			+ "_id INTEGER PRIMARY KEY,"
			+ "localdownmovieId TEXT,"
			+ "localdowmovieName TEXT,"
			+ "localdownmoviePackageId TEXT,"
			+ "localdownmovieType TEXT,"
			+ "localdownmovieSzie TEXT,"
			+ "localdownmovieTotalSzie TEXT,"
			+ "localdownmovieplaytime TEXT,"
			+ "localdownmoviepath TEXT,"
			+ "localdownmovietitle TEXT,"
			+ "localdownmoviestate TEXT)";
			
	/**
	 * A null CursorFactory means default cursors. The file is opened or created only on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public LocalDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside one transaction, so a failing statement leaves no
		// partial schema behind.
		db.execSQL(DB_CREATE_COLLECT);
		db.execSQL(DB_CREATE_HISTORY);
		db.execSQL(DB_CREATE_DOWNLOAD);
		db.execSQL(DB_CREATE_DOWNLOADMOVIE);
		db.execSQL(DB_CREATE_LOCALDOWNLOAD);
		db.execSQL(DB_CREATE_LOCALDOWNLOADMOVIE);
		Log.d("dbcreat", "创建表");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
