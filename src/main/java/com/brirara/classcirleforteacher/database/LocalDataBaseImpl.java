/*
 * Implements SQLDataBase and holds a context, a database handle and a static instance field, none
 * of them assigned here.
 */
package com.brirara.classcirleforteacher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LocalDataBaseImpl implements SQLDataBase {
	private Context mcontext;
	private SQLiteDatabase db;
	public static LocalDataBaseImpl db_impl;

}
