/*
 * Table-name constants. Each value matches the table name in one of the CREATE TABLE statements in
 * LocalDatabaseHelper.
 */
package com.brirara.classcirleforteacher.database;

public class DBValue {
	public static final String KEY_DOWNPACKAGE_TABLE = "downloadpackagetable";
	public static final String KEY_DOWNMOVIE_TABLE = "downloadmovietable";
	public static final String KEY_HISTORY_TABLE = "historytable";
	public static final String KEY_COLLECT_PACKAGE_TABLE = "collectpackagetable";
	public static final String KEY_LOCALDOWNPACKAGE_TABLE = "localdownloadpackagetable";
	public static final String KEY_LOCALDOWNMOVIE_TABLE = "localdownloadmovietable";


}
