/*
 * Keeps one row per pair of teacher id and sender id, holding that sender's name, photo, unread
 * system, work, question and message counts and last message text, all through the content
 * resolver at URI_NOTIFY_LOGS. The save methods share one class-wide lock and either update the
 * matching row or insert a new one, while the saveMessage path hands the insert to UserInfos so
 * the sender's profile is fetched first. The updateOf methods clear or lower one counter on the
 * row that queryItem finds and delete the row when its work, question and message counts all reach
 * zero. Callers close every cursor returned by query and queryItem.
 */
package com.brirara.classcirleforteacher.module_provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;

/**
 * @ClassName: NotifyDAO
 * @Description: 消息通知界面的数据库操作
 */
public final class NotifyDAO implements BaseColumns {

    /**
     * Column names of the notify table; KEY_Teacherid together with KEY_Fromuserid is the key used
     * by every save, update and lookup below.
     */
    public static final String KEY_Teacherid = "_teacherid";
    public static final String KEY_Name = "name";
    public static final String KEY_Photo = "photo";
    public static final String KEY_Fromuserid = "fromuserid";
    public static final String KEY_Systemcount = "systemcount";
    public static final String KEY_Workcount = "workcount";
    public static final String KEY_Questioncount = "questioncount";
    public static final String KEY_Messagecount = "messagecount";
    public static final String KEY_Lasttime = "lasttime";
    public static final String KEY_Lastcontent = "lastcontent";

    /**
     * Projection for every query here; it includes _ID so that deleteItem can read the row id from
     * any cursor these methods return.
     */
    public static final String[] KEYS = new String[]{
            _ID,
            KEY_Teacherid,
            KEY_Name,
            KEY_Photo,
            KEY_Fromuserid,
            KEY_Systemcount,
            KEY_Workcount,
            KEY_Questioncount,
            KEY_Messagecount,
            KEY_Lasttime,
            KEY_Lastcontent};

    /**
     * query
     */
    public static final Cursor query(Context context, String _teacherid) {
        // Returns all rows of one teacher in insertion order (_id ascending); the caller owns the
        // cursor and must close it.
        Cursor mCur = context.getContentResolver().query(XmppValuePairs.URI_NOTIFY_LOGS,
                KEYS, KEY_Teacherid + "=?", new String[]{_teacherid}, _ID + " asc");
        return mCur;
    }

    /**
     * query
     */
    public static final Cursor queryItem(Context context, String _teacherid, String fromuserid) {
        // Narrows query to one sender; normally zero or one row, because the save methods insert
        // only when isHave finds none.
        Cursor mCur = context.getContentResolver().query(XmppValuePairs.URI_NOTIFY_LOGS,
                KEYS, KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?", new String[]{_teacherid, fromuserid}, _ID + " asc");
        return mCur;
    }

    /**
     * Static synchronized, so saveSystem, saveMessage and saveWorkOrQues all lock on the class and
     * the isHave check and the write that follows do not interleave between them.
     */
    public static final synchronized void saveSystem(Context context, NotifyBean notifyBean) {
        if (isHave(context, notifyBean.getTeacherid(), notifyBean.getFromuserid())) {
            ContentValues v = new ContentValues();
            v.put(KEY_Name, notifyBean.getName());
            v.put(KEY_Photo, notifyBean.getPhoto());
            // An existing row only gets a new name, photo and systemcount; its other counters and
            // last message stay as stored.
            v.put(KEY_Systemcount, notifyBean.getSystemcount());
            context.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,
                    v,
                    KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?",
                    new String[]{notifyBean.getTeacherid(), notifyBean.getFromuserid()});
        } else {
            // Without an existing row every bean field is inserted, so the new row starts with
            // whatever counts and last message the bean carries.
            ContentValues values = new ContentValues();
            values.put(KEY_Teacherid, notifyBean.getTeacherid());
            values.put(KEY_Name, notifyBean.getName());
            values.put(KEY_Photo, notifyBean.getPhoto());
            values.put(KEY_Fromuserid, notifyBean.getFromuserid());
            values.put(KEY_Systemcount, notifyBean.getSystemcount());
            values.put(KEY_Workcount, notifyBean.getWorkcount());
            values.put(KEY_Questioncount, notifyBean.getQuestioncount());
            values.put(KEY_Messagecount, notifyBean.getMessagecount());
            values.put(KEY_Lasttime, notifyBean.getLasttime());
            values.put(KEY_Lastcontent, notifyBean.getLastcontent());
            context.getContentResolver().insert(XmppValuePairs.URI_NOTIFY_LOGS, values);
        }
    }

    /**
     * @ClassName: NotifyDAO
     * @Description: 消息保存
     */
    public static final synchronized void saveMessage(Context context, NotifyBean notifyBean) {
        if (isHave(context, notifyBean.getTeacherid(), notifyBean.getFromuserid())) {
            ContentValues v = new ContentValues();
            // The stored count is replaced with the bean's value, not added to it.
            v.put(KEY_Messagecount, notifyBean.getMessagecount());
            // The trimmed lower-case copy is used only for matching; e.g. "IMG_01.JPG" matches
            // ".jpg" and stores the picture label, while plain text such as "hello" is stored
            // unchanged.
            String content = notifyBean.getLastcontent().trim().toLowerCase();
            if (content.contains(".png") || content.contains(".jpg") || content.contains(".jpeg")) {
                v.put(KEY_Lastcontent, "图片");
            } else if (content.contains(".mp3") || content.contains(".amr")) {
                v.put(KEY_Lastcontent, "语音");
            } else {
                v.put(KEY_Lastcontent, notifyBean.getLastcontent());
            }
            context.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,
                    v,
                    KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?",
                    new String[]{notifyBean.getTeacherid(), notifyBean.getFromuserid()});
        } else {
            // With no row yet, UserInfos fetches the sender's profile and inserts the row itself;
            // if that fetch fails or the network is down, nothing is stored.
            new UserInfos().requestUserInfo(context, notifyBean);
        }
    }

    /**
     * @Title saveWorkOrQues
     * @Description 处理作业或提问
     * @param: @param context
     * @param: @param notifyBean
     * @return synchronized void
     */
    public static final synchronized void saveWorkOrQues(Context context, NotifyBean notifyBean) {
        if (isHave(context, notifyBean.getTeacherid(), notifyBean.getFromuserid())) {
            ContentValues v = new ContentValues();
            // Both counts are overwritten with the bean's absolute values; name, photo and last
            // message of an existing row are left alone.
            v.put(KEY_Workcount, notifyBean.getWorkcount());
            v.put(KEY_Questioncount, notifyBean.getQuestioncount());
            context.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,
                    v,
                    KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?",
                    new String[]{notifyBean.getTeacherid(), notifyBean.getFromuserid()});
        } else {
            ContentValues values = new ContentValues();
            values.put(KEY_Teacherid, notifyBean.getTeacherid());
            values.put(KEY_Name, notifyBean.getName());
            values.put(KEY_Photo, notifyBean.getPhoto());
            values.put(KEY_Fromuserid, notifyBean.getFromuserid());
            values.put(KEY_Systemcount, notifyBean.getSystemcount());
            values.put(KEY_Workcount, notifyBean.getWorkcount());
            values.put(KEY_Questioncount, notifyBean.getQuestioncount());
            values.put(KEY_Messagecount, notifyBean.getMessagecount());
            values.put(KEY_Lasttime, notifyBean.getLasttime());
            values.put(KEY_Lastcontent, notifyBean.getLastcontent());
            context.getContentResolver().insert(XmppValuePairs.URI_NOTIFY_LOGS, values);
        }
    }


    /**
     * 查看是否存在以前的联系人
     *
     * @param teacherid
     * @param fromuserid
     * @return true:已经存在
     */
    private static boolean isHave(Context context, String teacherid, String fromuserid) {
        // True when at least one row matches the teacher and sender pair; the cursor is closed
        // before returning.
        boolean result = false;
        Cursor mCur = context.getContentResolver().query(XmppValuePairs.URI_NOTIFY_LOGS,
                KEYS, KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?", new String[]{teacherid, fromuserid},
                _ID + " asc");
        if (mCur.moveToFirst()) {
            result = true;
        }
        mCur.close();
        return result;
    }

    /**
     * @param context
     * @ClassName: NotifyDAO
     * @Description: 通知更新为0 系统消息
     */
    public static final void updateOfSystem(Context context, String teacherid, String fromuserid) {
        // The fromuserid argument is ignored: the lookup and the update always target the row
        // stored with sender id "0".
        fromuserid = "0";
        Cursor cursor = NotifyDAO.queryItem(context, teacherid, fromuserid);
        if (cursor.moveToFirst()) {
            int systemCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Systemcount));
            // Only a positive count is written back as 0; this method never deletes the row.
            if (systemCount >= 1) {
                systemCount = 0;
                ContentValues v = new ContentValues();
                v.put(NotifyDAO.KEY_Systemcount, systemCount);
                context.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,
                        v, NotifyDAO.KEY_Teacherid + "=? AND " + NotifyDAO.KEY_Fromuserid + "=?", new String[]{teacherid, fromuserid});
            }
        }
        cursor.close();
    }

    /**
     * @param context
     * @ClassName: NotifyDAO
     * @Description: 通知更新为0 作业消息
     */
    public static final void updateOfWork(Context context, String teacherid, String fromuserid) {
        Cursor cursor = NotifyDAO.queryItem(context, teacherid, fromuserid);
        if (cursor.moveToFirst()) {
            int workCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Workcount));
            // Lowers the work count by one; e.g. 3 becomes 2 and the row stays.
            if (workCount >= 1) {
                workCount--;
                ContentValues v = new ContentValues();
                v.put(NotifyDAO.KEY_Workcount, workCount);
                context.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,
                        v, NotifyDAO.KEY_Teacherid + "=? AND " + NotifyDAO.KEY_Fromuserid + "=?", new String[]{teacherid, fromuserid});

                // The question and message counts come from the cursor read before the update;
                // e.g. work 1, questions 0, messages 0 is written as 0 and then the row is
                // deleted. The system count plays no part.
                if (workCount == 0) {
                    int quesCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Questioncount));
                    int messageCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Messagecount));
                    if (quesCount == 0 && messageCount == 0) {
                        NotifyDAO.deleteItem(context, cursor);
                    }
                }
            }
        }
        cursor.close();
    }

    /**
     * @param context
     * @ClassName: NotifyDAO
     * @Description: 通知更新为0 提问消息
     */
    public static final void updateOfQuestion(Context context, String teacherid, String fromuserid) {
        Cursor cursor = NotifyDAO.queryItem(context, teacherid, fromuserid);
        if (cursor.moveToFirst()) {
            int quesCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Questioncount));
            if (quesCount >= 1) {
                // Same steps as updateOfWork with the roles swapped: question count down by one,
                // row deleted when all three counts are zero.
                quesCount--;
                ContentValues v = new ContentValues();
                v.put(NotifyDAO.KEY_Questioncount, quesCount);
                context.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,
                        v, NotifyDAO.KEY_Teacherid + "=? AND " + NotifyDAO.KEY_Fromuserid + "=?", new String[]{teacherid, fromuserid});

                if (quesCount == 0) {
                    int workCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Workcount));
                    int messageCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Messagecount));
                    if (workCount == 0 && messageCount == 0) {
                        NotifyDAO.deleteItem(context, cursor);
                    }
                }
            }
        }
        cursor.close();
    }

    /**
     * @param context
     * @ClassName: NotifyDAO
     * @Description: 通知更新为0 消息消息
     */
    public static final void updateOfMessage(Context context, String teacherid, String fromuserid) {
        Cursor cursor = NotifyDAO.queryItem(context, teacherid, fromuserid);
        if (cursor.moveToFirst()) {
            int messageCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Messagecount));
            if (messageCount >= 1) {
                // Unlike work and question counts, the message count is cleared in one step rather
                // than lowered by one.
                messageCount = 0;
                ContentValues v = new ContentValues();
                v.put(NotifyDAO.KEY_Messagecount, messageCount);
                context.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,
                        v, NotifyDAO.KEY_Teacherid + "=? AND " + NotifyDAO.KEY_Fromuserid + "=?", new String[]{teacherid, fromuserid});

                // messageCount was just set to 0, so deletion depends only on the work and
                // question counts.
                if (messageCount == 0) {
                    int workCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Workcount));
                    int quesCount = cursor.getInt(cursor.getColumnIndex(NotifyDAO.KEY_Questioncount));
                    if (workCount == 0 && quesCount == 0) {
                        NotifyDAO.deleteItem(context, cursor);
                    }
                }
            }
        }
        cursor.close();
    }

    /**
     * @ClassName: NotifyDAO
     * @Description: 删除
     */
    public static void deleteItem(Context context, Cursor cursor) {
        // Deletes the row the cursor currently points at, by its _id; the cursor must be
        // positioned on a row and include the _ID column.
        String mId = cursor.getString(cursor.getColumnIndex(_ID));
        context.getContentResolver().delete(XmppValuePairs.URI_NOTIFY_LOGS,
                NotifyDAO._ID + "=?", new String[]{mId});
    }

    /**
     * @Description: 删除 除了系统消息 其它消息为空 -> 删除
     * @param: @param context
     * @param: @param _teacherid
     */
    public static void deleteNoMessage(Context context, String _teacherid) {
        Cursor cursor = query(context, _teacherid);
        while (cursor.moveToNext()) {
            int messagecount = cursor.getInt(cursor.getColumnIndex(KEY_Messagecount));
            String from_id = cursor.getString(cursor.getColumnIndex(KEY_Fromuserid));
            // Rows with no unread messages are removed except the sender id "0" row; e.g. a sender
            // with messagecount 0 and workcount 2 is still deleted.
            if (messagecount == 0 && !from_id.equals("0")) {
                deleteItem(context, cursor);
            }
        }
        cursor.close();
    }

    /**
     * @return void
     * @Title deleteAll
     * @Description 清空数据库
     * @param: @param context
     */
    public static void deleteAll(Context context) {
        // A null selection removes every row of every teacher.
        context.getContentResolver().delete(XmppValuePairs.URI_NOTIFY_LOGS, null, null);
    }
}
