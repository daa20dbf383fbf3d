package com.brirara.classcirleforteacher.message.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;
import com.brirara.classcirleforteacher.message.chat.bean.HMessage;
import com.brirara.classcirleforteacher.utils.xmpp.StringUtils2;

/**
 * @ClassName: ChatMessageDAO
 * @Description: 聊天记录表（与 admin_message_table 同库）的建表语句和读写，经 ChatMessageProvider 访问。
 * 用户只存 id：纯 id、"id@im.example" 或带资源的 JID 都存成 "id"。
 * _Mark 是记录所属的本机用户，它等于 _to 时是收到的消息（显示在左边），否则是自己发出的（右边）。
 */
public final class ChatMessageDAO implements BaseColumns {

    public static final String TABLE_NAME = "UMESSAGE";

    public static final String KEY_From = "_from";
    public static final String KEY_To = "_to";
    public static final String KEY_Mark = "_Mark";
    public static final String KEY_Time = "_time";
    public static final String KEY_Message = "_message";
    public static final String KEY_Type = "_mType";
    /** 1 已读，0 未读 */
    public static final String KEY_Read = "_read";

    /**
     * Projection used by query; toHMessage depends on it containing the from, to, message, time
     * and type columns.
     */
    public static final String[] KEYS = new String[]{
            _ID,
            KEY_From,
            KEY_To,
            KEY_Mark,
            KEY_Time,
            KEY_Message,
            KEY_Type,
            KEY_Read};

    /**
     * 建表语句，MessageDatabaseHelper.onCreate 调用
     */
    public String getCreateSQL() {
        // IF NOT EXISTS makes this harmless on a database that already has the table. Every column
        // except _read is TEXT, so times are compared and sorted as text, not as numbers.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER primary key autoincrement,"
                + KEY_From + " TEXT," + KEY_To + " TEXT," + KEY_Mark + " TEXT," + KEY_Time + " TEXT,"
                + KEY_Message + " TEXT," + KEY_Type + " TEXT," + KEY_Read + " INTEGER)";
    }

    /**
     * "1"、"1@im.example"、"1@im.example/Smack" 都得到 "1"
     */
    private static String toId(String jid) {
        return StringUtils2.parseName(StringUtils2.parseBareAddress2(jid));
    }

    /**
     * 保存一条消息
     *
     * @param owner 本机用户（id 或 JID）
     * @param read  1 已读，0 未读
     */
    public static final void onSaveMessage(Context context, HMessage msg, String owner, int read) {
        ContentValues values = new ContentValues();
        // Reducing both ends through toId lets query match whether the caller passes a plain id or
        // a JID.
        values.put(KEY_From, toId(msg.getFrom()));
        values.put(KEY_To, toId(msg.getTo()));
        values.put(KEY_Mark, toId(owner));
        values.put(KEY_Time, msg.getDate());
        values.put(KEY_Message, msg.getMessage());
        values.put(KEY_Type, msg.getType());
        // Stored as an INTEGER; setMessageReading later changes it from 0 to 1.
        values.put(KEY_Read, read);
        // Goes through the provider, which throws SQLException when the row cannot be inserted;
        // the exception reaches the caller.
        context.getContentResolver().insert(XmppValuePairs.URI_CHAT_LOGS, values);
    }

    /**
     * 本机用户与一位好友的聊天记录，按保存顺序
     */
    public static final Cursor query(Context context, String ownerName, String friendJid) {
        String friend = toId(friendJid);
        return context.getContentResolver().query(XmppValuePairs.URI_CHAT_LOGS, KEYS,
                KEY_Mark + "=? AND (" + KEY_From + "=? OR " + KEY_To + "=?)",
                new String[]{toId(ownerName), friend, friend}, _ID + " asc");
    }

    /**
     * 把好友发来的消息标为已读
     */
    public static final void setMessageReading(Context context, String owner, String friendJid) {
        ContentValues v = new ContentValues();
        // Only rows sent by the friend change; the owner's outgoing rows keep the read flag they
        // were saved with.
        v.put(KEY_Read, 1);
        context.getContentResolver().update(XmppValuePairs.URI_CHAT_LOGS, v,
                KEY_Mark + "=? AND " + KEY_From + "=?",
                new String[]{toId(owner), toId(friendJid)});
    }

    /**
     * 游标当前行转成 HMessage
     */
    public static final HMessage toHMessage(Cursor cursor) {
        // getColumnIndex returns -1 for a column missing from the projection, so the cursor must
        // include these five columns and already be positioned on a row.
        return new HMessage(cursor.getString(cursor.getColumnIndex(KEY_From)),
                cursor.getString(cursor.getColumnIndex(KEY_To)),
                cursor.getString(cursor.getColumnIndex(KEY_Message)),
                cursor.getString(cursor.getColumnIndex(KEY_Time)),
                cursor.getString(cursor.getColumnIndex(KEY_Type)));
    }

    /**
     * 删除一个用户的全部聊天记录
     */
    public static final void onDeleteAsUser(Context context, String userId) {
        // Removes every row owned by the user, sent and received alike; the provider then notifies
        // observers once.
        context.getContentResolver().delete(XmppValuePairs.URI_CHAT_LOGS, KEY_Mark + "=?",
                new String[]{toId(userId)});
    }
}
