package com.brirara.classcirleforteacher.database;

import android.database.Cursor;

/**
 * Subclasses map a query Cursor to one object of type T.
 */
public abstract class LocalDatabaseBuilder<T> {
	/**
	 * @param cursor (查询结果cursor)
	 * @return 构建的对象
	 */
	public abstract T build(Cursor cursor);

}
