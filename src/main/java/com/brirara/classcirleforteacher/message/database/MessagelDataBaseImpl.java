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
        ArrayList<MessageEntity> localArrayList = new ArrayList<MessageEntity>();
        SQLiteDatabase localSQLiteDatabase = this.db;
        MessageDataBuilder localdownDatabaseBuilder = new MessageDataBuilder();
        String arrayOfString[] = { "_id", 
                "_teacherid", 
                "name", 
                "systemcount",
                "questioncount",
                "workcount", };
        String arrayOfString2[] = new String[1];
        arrayOfString2[0] = Id;
        String str4 = "_teacherid=?";
        Cursor localCursor = localSQLiteDatabase.query("admin_message_table", arrayOfString, str4, arrayOfString2, null, null, null);
        while(localCursor.moveToNext()){
            localArrayList.add(localdownDatabaseBuilder.build(localCursor));
        }
        localCursor.close();
        return localArrayList;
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
        SQLiteDatabase localSQLiteDatabasev = this.db;
        String downmovie_table = "admin_message_table";
        String nullColumnHack = "_id";
        ContentValues initialValues = new MessageDataBuilder().getInsertStruct(
                _id, _id_teacher, name, newtime, systemcount, workcount, questioncount, lasttime);
        localSQLiteDatabasev.insert(downmovie_table, nullColumnHack, initialValues);
        Log.d("dbinsert", "向管理员表中添加一条数据");
    }


    /**
     * _id is the primary key, so at most one row matches. With no row the map is empty rather than
     * holding 0.
     */
    public HashMap<String, Integer> getWorkMessageCount(String downmovieId) {
        Cursor localCursor = this.db.rawQuery("SELECT workcount FROM admin_message_table WHERE _id=?", new String[] { downmovieId });
        HashMap<String, Integer> localMap = new HashMap<String, Integer>();
        while (localCursor.moveToNext()) {
            localMap.put("workcount", localCursor.getInt(0));
        }
        localCursor.close();
        return localMap;
    }
    
    public HashMap<String, Integer> getQuestionMessageCount(String _id) {
        Cursor localCursor = this.db.rawQuery("SELECT questioncount FROM admin_message_table WHERE _id=?", new String[] { _id });
        HashMap<String, Integer> localMap = new HashMap<String, Integer>();
        while (localCursor.moveToNext()) {
            localMap.put("questioncount", localCursor.getInt(0));
        }
        localCursor.close();
        return localMap;
    }
    
    /**
     * Read as a string, so a null column gives a null value in the map.
     */
    public Map<String, String> getMessageCount(String _id) {
        Cursor localCursor = this.db.rawQuery("SELECT messagecount FROM admin_message_table WHERE _id=?", new String[] { _id });
        Map<String, String> localMap = new HashMap<String, String>();
        while (localCursor.moveToNext()) {
            localMap.put("messagecount", localCursor.getString(0));
        }
        localCursor.close();
        return localMap;
    }

    /**
     * True only when a row with this _id exists.
     */
    public boolean isExistMessageData(String _id) {
        Cursor localCursor = null;
        boolean b = false;
        SQLiteDatabase localSQLiteDatabase = this.db;
        String arrayOfString[] = { "_id" };
        String arrayOfString2[] = new String[1];
        arrayOfString2[0] = _id;
        String str4 = "_id=?";
        localCursor = localSQLiteDatabase.query("admin_message_table", arrayOfString, str4, arrayOfString2, null, null, null);

        if (localCursor != null) {
            b = localCursor.moveToFirst();
            localCursor.close();
        }

        return b;
    }

    /**
     * Rewrites every column from getInsertStruct, including _id with its own value. With no
     * matching row, nothing changes and no row is inserted.
     */
    @Override
    public void updateMessageDataByTvId(String _id, String _id_teacher,
            String name, String newtime, String systemcount, String workcount,
            String questioncount, String lasttime) {
        SQLiteDatabase localSQLiteDatabase = this.db;
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().getInsertStruct(
                _id, _id_teacher, name, newtime, systemcount, workcount, questioncount, lasttime);
        String str4 = "_id=?";
        String arrayOfString2[] = new String[1];
        arrayOfString2[0] = _id;
        localSQLiteDatabase.update(tableName, initialValues, str4, arrayOfString2);
    }

    /**
     * Changes only systemcount of the row with this _id.
     */
    public void updateMessageSystemCountById( String _id, String systemcount ) {
        SQLiteDatabase localSQLiteDatabase = this.db;
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateSystemCount(systemcount);
        String str4 = "_id=?";
        String arrayOfString2[] = new String[1];
        arrayOfString2[0] = _id;
        localSQLiteDatabase.update(tableName, initialValues, str4, arrayOfString2);
    }

    public void updateMessageWorkCountById( String _id, String workcount ) {
        SQLiteDatabase localSQLiteDatabase = this.db;
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateWorkCount(workcount);
        String str4 = "_id=?";
        String arrayOfString2[] = new String[1];
        arrayOfString2[0] = _id;
        localSQLiteDatabase.update(tableName, initialValues, str4, arrayOfString2);
    }
    
    public void updateMessageQuestionCountById( String _id, String questioncount ) {
        SQLiteDatabase localSQLiteDatabase = this.db;
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateQuestionCount(questioncount);
        String str4 = "_id=?";
        String arrayOfString2[] = new String[1];
        arrayOfString2[0] = _id;
        localSQLiteDatabase.update(tableName, initialValues, str4, arrayOfString2);
    }
    /**
     * Changes only messagecount of the row with this _id.
     */
    public void updateMessageSixinCountById( String _id, String messagecount ) {
        SQLiteDatabase localSQLiteDatabase = this.db;
        String tableName = "admin_message_table";
        ContentValues initialValues = new MessageDataBuilder().UpdateMessageCount(messagecount);
        String str4 = "_id=?";
        String arrayOfString2[] = new String[1];
        arrayOfString2[0] = _id;
        localSQLiteDatabase.update(tableName, initialValues, str4, arrayOfString2);
    }

}
