/*
 * Serves the one chat-log table over a single content URI. It opens the message database once in
 * onCreate and reuses that handle for every call. Each method checks the URI, then passes
 * selection and arguments straight to SQLite. Insert, update and delete notify observers, so
 * cursors returned by query see the change.
 */
package com.brirara.classcirleforteacher.message.chat.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;
import com.brirara.classcirleforteacher.message.database.MessageDatabaseHelper;

/**
 * @ClassName: ChatMessageProvider
 * @Description: 聊天记录的 ContentProvider，URI_CHAT_LOGS（content://com.brirara.classcirleforteacher.provider/UMESSAGE），
 * 表由 MessageDatabaseHelper 建在消息库里；每次写都通知观察者。
 */
public class ChatMessageProvider extends ContentProvider {
    protected final static int CHAT_MESSAGE = 1;

    protected final static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the table path is registered, so a row URI with an id appended, like the one insert
        // returns, fails check and throws.
        mUriMatcher.addURI(XmppValuePairs.URI_CHAT_LOGS.getAuthority(),
                XmppValuePairs.URI_CHAT_LOGS.getLastPathSegment(), CHAT_MESSAGE);
    }

    private SQLiteDatabase sqliteDB;

    @Override
    public boolean onCreate() {
        MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(getContext());
        sqliteDB = dbHelper.getWritableDatabase();
        // Returning false tells the system the provider could not start.
        return sqliteDB != null;
    }

    private static void check(Uri uri) {
        if (mUriMatcher.match(uri) != CHAT_MESSAGE) {
            throw new IllegalArgumentException("未知的URI:" + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        // With a null selection SQLite removes every row; observers are notified even when nothing
        // was deleted.
        int count = sqliteDB.delete(ChatMessageDAO.TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        check(uri);
        // There is a single MIME type because only the directory URI passes check.
        return "vnd.android.cursor.dir/UMESSAGE";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        // SQLiteDatabase.insert returns -1 on error, so rowId > 0 marks success; a failure becomes
        // an SQLException for the caller of ContentResolver.insert.
        long rowId = sqliteDB.insert(ChatMessageDAO.TABLE_NAME, "", values);
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(XmppValuePairs.URI_CHAT_LOGS, rowId);
            // The row URI sits under URI_CHAT_LOGS, so cursors from query whose notification URI
            // is the table URI are notified too.
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        // No grouping or having clause; a null projection returns every column.
        Cursor cursor = sqliteDB.query(ChatMessageDAO.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // notifyChange 通知的 URI 在它之下时，游标也会收到
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        // Notifies even when no row matched, so observers may re-query for nothing.
        int count = sqliteDB.update(ChatMessageDAO.TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
