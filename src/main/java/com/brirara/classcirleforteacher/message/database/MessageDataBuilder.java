package com.brirara.classcirleforteacher.message.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.brirara.classcirleforteacher.database.LocalDatabaseBuilder;
import com.brirara.classcirleforteacher.message.MessageEntity;

/**
 * Maps admin_message_table rows to MessageEntity and builds ContentValues for inserts and partial
 * updates.
 */
public class MessageDataBuilder extends LocalDatabaseBuilder<MessageEntity>{

    private final static String key_id = "_id"; //自动增加的id
    private final static String key_id_teacher = "_teacherid";
    private final static String key_name = "name";
    private final static String key_systemcount = "systemcount";
    private final static String key_workcount = "workcount";
    private final static String key_questioncount = "questioncount";
    private static final String key_messagecount = "messagecount";
    private final static String key_lasttime = "lasttime";

    /**
     * The cursor must contain every column read here, or getColumnIndex returns -1. Each numeric
     * column is read as a string and parsed with Integer.valueOf, so a null or non-numeric value
     * throws NumberFormatException.
     */
    @Override
    public MessageEntity build(Cursor mCursor) {
        MessageEntity entity = new MessageEntity();
        entity.set_id(Integer.valueOf(mCursor.getString(mCursor.getColumnIndex(key_id))));
        entity.set_id_teacher(Integer.valueOf(mCursor.getString(mCursor.getColumnIndex(key_id_teacher))));
        entity.setName(mCursor.getString(mCursor.getColumnIndex(key_name)));
        entity.setSystemcount(Integer.valueOf(mCursor.getString(mCursor.getColumnIndex(key_systemcount))));
        entity.setQuestioncount(Integer.valueOf(mCursor.getString(mCursor.getColumnIndex(key_questioncount))));
        entity.setWorkcount(Integer.valueOf(mCursor.getString(mCursor.getColumnIndex(key_workcount))));
        return entity;
    }

    /**
     * newtime is taken but not stored. An explicit _id takes the place of the autoincrement value.
     */
    public ContentValues getInsertStruct(String _id, String _id_teacher, String name,
            String newtime, String systemcount,String workcount
            ,String questioncount,String lasttime){
        ContentValues values = new ContentValues();
        values.put(key_id, _id);
        values.put(key_id_teacher, _id_teacher);
        values.put(key_name, name);
        values.put(key_systemcount, systemcount);
        values.put(key_workcount, workcount);
        values.put(key_questioncount, questioncount);
        values.put(key_lasttime, lasttime);
        return values;
    }

    /**
     * Single-column values for partial updates: other columns of the row stay as they are.
     */
    public ContentValues UpdateSystemCount(String systemcount){
        ContentValues values = new ContentValues();
        values.put(key_systemcount, systemcount);
        return values;
    }

    public ContentValues UpdateWorkCount(String workcount){
        ContentValues values = new ContentValues();
        values.put(key_workcount, workcount);
        return values;
    }

    public ContentValues UpdateQuestionCount(String questioncount){
        ContentValues values = new ContentValues();
        values.put(key_questioncount, questioncount);
        return values;
    }
    
    /**
     * messagecount is only ever set through this method, never at insert.
     */
    public ContentValues UpdateMessageCount(String messagecount){
        ContentValues values = new ContentValues();
        values.put(key_messagecount, messagecount);
        return values;
    }
    
    
}
