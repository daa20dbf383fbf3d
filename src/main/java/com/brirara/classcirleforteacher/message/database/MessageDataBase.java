package com.brirara.classcirleforteacher.message.database;

import com.brirara.classcirleforteacher.database.SQLDataBase;
import com.brirara.classcirleforteacher.message.MessageEntity;

import java.util.ArrayList;

/**
 * Implementations must open the database with creatDtaBase before any other call and release it
 * with closeDataBase. Ids and counts pass as strings.
 */
public interface MessageDataBase extends SQLDataBase{

    public void CleanLocalMessageAllData();
    
    public ArrayList<MessageEntity>fetchMessageAllData(String Id);
    
    public void insertMessageData(String _id, String _id_teacher, String name,
            String newtime, String systemcount,String workcount
            ,String questioncount,String lasttime);
    
    public void updateMessageDataByTvId(String _id, String _id_teacher, String name,
            String newtime, String systemcount,String workcount
            ,String questioncount,String lasttime);
    
    
    public void deleteMessageByRowId(String rowId);
    
    public void creatDtaBase();
    
    public void closeDataBase();
}
