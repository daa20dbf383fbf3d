package com.brirara.classcirleforteacher.message.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.message.chat.database.ChatMessageDAO;

/**
 * Creates the admin message table and the chat message table in one database file.
 */
public class MessageDatabaseHelper  extends SQLiteOpenHelper{

    private static MessageDatabaseHelper mDatabaseHelper;

    private static final String DB_NAME = "classcirleforteacher_messageinfo.db";
    /**
     * onUpgrade is empty, so raising this number leaves existing tables as they are.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_CREATE_ADMIN = "CREATE TABLE IF NOT EXISTS admin_message_table (_id INTEGER primary key autoincrement,_teacherid TEXT,name TEXT,photo TEXT,fromuserid TEXT,systemcount INTEGER,workcount INTEGER,questioncount INTEGER,messagecount INTEGER,lasttime TEXT,lastcontent TEXT)";


    /**
     * Returns the instance made at class load, whatever context a caller has.
     */
    public static MessageDatabaseHelper getInstance(){
        return mDatabaseHelper;
    }

    static{
        mDatabaseHelper = new MessageDatabaseHelper(ClassCirleApplication.getBaseApplication());
    }

    public MessageDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file is first created. Both tables are made in the same open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE_ADMIN);
        //创建聊天消息表
        ChatMessageDAO chatMessageDAO= new ChatMessageDAO();

        db.execSQL(chatMessageDAO.getCreateSQL());
        Log.d("dbcreat", "创建表");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
