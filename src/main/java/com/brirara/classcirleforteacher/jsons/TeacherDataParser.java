/*
 * Holds two Gson-based parsers over the same JsonParser base: one maps server JSON to a
 * UserForTeacherEntity, the other maps a feedback reply onto the LoginBackDataEntity shape.
 * Neither method keeps state between calls.
 */
package com.brirara.classcirleforteacher.jsons;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.entity.LoginBackDataEntity;
import com.brirara.classcirleforteacher.entity.UserForTeacherEntity;
import com.brirara.classcirleforteacher.https.JsonParser;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 获取教师交友信息JSon解析
 * 
 */
public class TeacherDataParser extends JsonParser {
	@SuppressWarnings("unused")
	private Context mcontext;

	/**
	 * @param mContext
	 */
	public TeacherDataParser(Context mContext) {
		super(mContext);
		// mContext is the field inherited from JsonParser; the annotated mcontext above stays a
		// separate field.
		this.mContext = mContext;
	}

	/**
	 * 解析获取教师信息json
	 * 
	 * @param jsonString
	 *            数据
	 * @return
	 * @throws JSONException
	 */
	public UserForTeacherEntity getUserDataInfo(String jsonString)
			throws JSONException {
		UserForTeacherEntity teacherbean;
		Gson gson = new Gson();
		// TypeToken hands Gson the UserForTeacherEntity type; null input returns null, malformed
		// input throws JsonSyntaxException.
		Type type = new TypeToken<UserForTeacherEntity>() {
		}.getType();
		teacherbean = gson.fromJson(jsonString, type);
		return teacherbean;
	}
    /**
     * 反馈json解析
     * @param jsonString
     * @return
     * @throws JSONException
     */
    public LoginBackDataEntity getFeedBackInfo(String jsonString) throws JSONException {
        	LoginBackDataEntity bean;
        	Gson gson = new Gson();  
    		// Feedback replies reuse LoginBackDataEntity, so they must carry the same key names as
    		// the login reply for Gson to fill the fields.
    		Type type = new TypeToken<LoginBackDataEntity>() {   
               }.getType();  
    	   bean =  gson.fromJson(jsonString, type);
        	return bean;
    }
}
