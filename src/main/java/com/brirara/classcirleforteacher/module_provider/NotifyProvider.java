/*
 * Serves one SQLite table through a ContentProvider: a URI ending in the table segment selects the
 * whole table, and one with a numeric id after it selects one row. Queries, updates and deletes
 * pass the caller's selection through, and for the id form the id is prefixed with whereWithId.
 * Every write calls notifyChange and every query cursor registers for notifications on its URI, so
 * observers reload after changes. The database is opened once in onCreate and reused.
 */
package com.brirara.classcirleforteacher.module_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;
import com.brirara.classcirleforteacher.message.database.MessageDatabaseHelper;

/**
 * @ClassName: NotifyProvider
 */
public class NotifyProvider extends ContentProvider {
    /**
     * Codes returned by mUriMatcher: 1 for the table URI, 2 for the table URI plus a numeric id.
     */
    protected final static int CHAT_NOTIFY = 1;
    protected final static int CHAT_NOTIFY_ID = 2;

    protected final static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both patterns use only the last path segment of URI_NOTIFY_LOGS, so a matched id URI has
        // exactly two path segments and the id is segment 1.
        mUriMatcher.addURI(XmppValuePairs.URI_NOTIFY_LOGS.getAuthority(),
                XmppValuePairs.URI_NOTIFY_LOGS.getLastPathSegment(),
                CHAT_NOTIFY);
        mUriMatcher.addURI(XmppValuePairs.URI_NOTIFY_LOGS.getAuthority(),
                XmppValuePairs.URI_NOTIFY_LOGS.getLastPathSegment() + "/#",
                CHAT_NOTIFY_ID);
    }

    private SQLiteDatabase sqliteDB;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(context);
        sqliteDB = dbHelper.getWritableDatabase();

        // Returns true only when a writable database was obtained; later calls fetch it through
        // getDatabase.
        return sqliteDB != null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (mUriMatcher.match(uri)) {
            case CHAT_NOTIFY:
                count = getDatabase().delete("admin_message_table", selection, selectionArgs);
                break;
            case CHAT_NOTIFY_ID:
                // Segment 1 is the numeric id that matched "#".
                String id = uri.getPathSegments().get(1);
                count = getDatabase().delete("admin_message_table", whereWithId(id, selection), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("未知的URI:" + uri);
        }
        // Observers of the URI are told of the change even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Builds "_id=<id>" and appends the caller's selection in parentheses; e.g. id "7" and
     * "name=?" give "_id=7 AND (name=?)". The selection arguments apply only to the caller's part.
     */
    final protected String whereWithId(String id, String selection) {
        StringBuilder sb = new StringBuilder();
        sb.append(BaseColumns._ID + "=");
        sb.append(id);
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    final protected SQLiteDatabase getDatabase() {
        // Throws when onCreate could not open the database, rather than letting each operation
        // fail on null.
        if (sqliteDB == null) {
            throw new NullPointerException("SQLiteDatabase is NULL");
        }
        return sqliteDB;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType = null;

        switch (mUriMatcher.match(uri)) {
            case CHAT_NOTIFY:
                // Same vendor type for both forms; the dir and item prefixes tell collection from
                // single row.
                mimeType = "vnd.android.cursor.dir/UMESSAGE";
                break;
            case CHAT_NOTIFY_ID:
                mimeType = "vnd.android.cursor.item/UMESSAGE";
                break;
            default:
                throw new IllegalArgumentException("不支持的URI: " + uri);
        }

        return mimeType;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertedBookUri = null;
        // Only the table URI accepts inserts; an id URI falls through to the exception.
        if (mUriMatcher.match(uri) == CHAT_NOTIFY) {
            long rowId = getDatabase().insert("admin_message_table", "", values);
            // insert returns -1 on failure, so only a real row id yields a URI, which observers of
            // that row are notified on.
            if (rowId > 0) {
                insertedBookUri = ContentUris.withAppendedId(XmppValuePairs.URI_NOTIFY_LOGS, rowId);
                getContext().getContentResolver().notifyChange(insertedBookUri, null);
                return insertedBookUri;
            }
        }
        // Callers such as NotifyDAO do not catch this, so a failed insert reaches them as an
        // exception.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (mUriMatcher.match(uri)) {
            case CHAT_NOTIFY:
                cursor = getDatabase().query("admin_message_table", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CHAT_NOTIFY_ID:
                String id = uri.getPathSegments().get(1);
                cursor = getDatabase().query("admin_message_table",
                        projection, whereWithId(id, selection), selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("未知的URI:" + uri);
        }
        // Lets a cursor observer see later notifyChange calls on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        switch (mUriMatcher.match(uri)) {
            case CHAT_NOTIFY:

                count = getDatabase().update("admin_message_table", values, selection, selectionArgs);

                break;
            case CHAT_NOTIFY_ID:
                String id = uri.getPathSegments().get(1);

                count = getDatabase().update("admin_message_table", values, whereWithId(id, selection), selectionArgs);

                break;
            default:
                throw new IllegalArgumentException("未知的URI:" + uri);
        }
        // Notifies with the request URI, as delete does.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
