package com.brirara.classcirleforteacher.message.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirara.classcirleforteacher.message.MessageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagelDataBaseImpl implements MessageDataBase{

    private static final String TAG = "MessageImpl";
    public static MessagelDataBaseImpl db_impl;
    private Context mcontext;
    private MessageDatabaseHelper dbhelper;
    private SQLiteDatabase db;

    /**
     * Lazy and unsynchronized. The context from the first call is kept, and later contexts are
     * ignored.
     */
    public static MessagelDataBaseImpl getSingleLocalDataBaseImpl(Context mcontext){
        if(db_impl == null){
            db_impl = new MessagelDataBaseImpl(mcontext);
        }
        return db_impl;
    }

    public MessagelDataBaseImpl() {

    }

    public MessagelDataBaseImpl(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * Opens a new helper each call rather than the static instance. db stays null until this runs,
     * and every query below relies on it.
     */
    @Override
    public void creatDtaBase() {
        dbhelper = new MessageDatabaseHelper(mcontext);
        db = dbhelper.getWritableDatabase();
    }

    @Override
    public void closeDataBase() {
        db.close();
    }

    @Override
    public void CleanLocalMessageAllData() {

    }

    /**
     * Removes every row for that teacher, not one message.
     */
    public void CleanAllMessageByID(String teacherId) {

        db.delete("admin_message_table", "_teacherid=?", new String[]{teacherId});
        Log.d(TAG, "您已删除未读消息表中教师ID为="+teacherId+"的所有数据");
    }

    /**
     * Returns an empty list when the teacher has no rows. The projection must cover the columns
     * the builder reads.
     */
    @Override
    public ArrayList<MessageEntity> fetchMessageAllData(String Id) {
        ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
        MessageDataBuilder builder = new MessageDataBuilder();
        String columns[] = { "_id", 
                "_teacherid", 
                "name", 
                "systemcount",
                "questioncount",
                "workcount", };
        String selectionArgs[] = new String[1];
        selectionArgs[0] = Id;
        String selection = "_teacherid=?";
        Cursor cursor = db.query("admin_message_table", columns, selection, selectionArgs, null, null, null);
        while(cursor.moveToNext()){
            list.add(builder.build(cursor));
        }
        cursor.close();
        return list;
    }

    @Override
    public void deleteMessageByRowId(String rowId) {

    }

    /**
     * nullColumnHack only matters when the values are empty, and here they never are. insert
     * reports a failure, such as an _id already present, by returning -1, and that result is
     * discarded.
     */
    @Override
    public void insertMessageData(String _id, String _id_teacher,
            String name, String newtime, String systemcount, String workcount,
            String questioncount, String lasttime) {
        String tableName = "admin_message_table";
        String nullColumnHack = "_id";
        ContentValues initialValues = new MessageDataBuilder().getInsertStruct(
                _id, _id_teacher, name, newtime, systemcount, workcount, questioncount, lasttime);
        db.insert(tableName, nullColumnHack, initialValues);
        Log.d("dbinsert", "向管理员表中添加一条数据");
    }


    /**
     * _id is the primary key, so at most one row matches. With no row the map is empty rather than
     * holding 0.
     */
    public HashMap<String, Integer> getWorkMessageCount(String _id) {
        Cursor cursor = this.db.rawQuery("SELECT workcount FROM admin_message_table WHERE _id=?", new String[] { _id });
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        while (cursor.moveToNext()) {
            counts.put("workcount", cursor.getInt(0));
        }
        cursor.close();
        return counts;
    }
    
    public HashMap<String, Integer> getQuestionMessageCount(String _id) {
        Cursor cursor = this.db.rawQuery("SELECT questioncount FROM admin_message_table WHERE _id=?", new String[] { _id });
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        while (cursor.moveToNext()) {
            counts.put("questioncount", cursor.getInt(0));
        }
        cursor.close();
        return counts;
    }
    
    /**
     * Read as a string, so a null column gives a null value in the map.
     */
    public Map<String, String> getMessageCount(String _id) {
        Cursor cursor = this.db.rawQuery("SELECT messagecount FROM admin_message_table WHERE _id=?", new String[] { _id });
        Map<String, String> counts = new HashMap<String, String>();
        while (cursor.moveToNext()) {
            counts.put("messagecount", cursor.getString(0));
        }
        cursor.close();
        return counts;
    }

    /**
     * True only when a row with this _id exists.
     */
    public boolean isExistMessageData(String _id) {
        Cursor cursor = null;
        boolean exists = false;
        String columns[] = { "_id" };
        String selectionArgs[] = new String[1];
        selectionArgs[0] = _id;
        String selection = "_id=?";
        cursor = db.query("admin_message_table", columns, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            exists = cursor.moveToFirst();
            cursor.close();
        }

        return exists;
    }

    /**
     * Rewrites every column from getInsertStruct, including _id with its own value. With no
     * matching row, nothing changes and no row is inserted.
     */
    @Override
    public void updateMessageDataByTvId(String _id, String _id_teacher,
            String name, String newtime, String systemcount, String workcount,
            String questioncount, String lasttime) {
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().getInsertStruct(
                _id, _id_teacher, name, newtime, systemcount, workcount, questioncount, lasttime);
        String selection = "_id=?";
        String selectionArgs[] = new String[1];
        selectionArgs[0] = _id;
        db.update(tableName, initialValues, selection, selectionArgs);
    }

    /**
     * Changes only systemcount of the row with this _id.
     */
    public void updateMessageSystemCountById( String _id, String systemcount ) {
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateSystemCount(systemcount);
        String selection = "_id=?";
        String selectionArgs[] = new String[1];
        selectionArgs[0] = _id;
        db.update(tableName, initialValues, selection, selectionArgs);
    }

    public void updateMessageWorkCountById( String _id, String workcount ) {
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateWorkCount(workcount);
        String selection = "_id=?";
        String selectionArgs[] = new String[1];
        selectionArgs[0] = _id;
        db.update(tableName, initialValues, selection, selectionArgs);
    }
    
    public void updateMessageQuestionCountById( String _id, String questioncount ) {
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateQuestionCount(questioncount);
        String selection = "_id=?";
        String selectionArgs[] = new String[1];
        selectionArgs[0] = _id;
        db.update(tableName, initialValues, selection, selectionArgs);
    }
    /**
     * Changes only messagecount of the row with this _id.
     */
    public void updateMessageSixinCountById( String _id, String messagecount ) {
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateMessageCount(messagecount);
        String selection = "_id=?";
        String selectionArgs[] = new String[1];
        selectionArgs[0] = _id;
        db.update(tableName, initialValues, selection, selectionArgs);
    }

}
