/*
 * Converts server JSON into a CurrentUserForStudentEntity with Gson; construction only forwards
 * the Context to JsonParser.
 */
package com.brirara.classcirleforteacher.jsons;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.entity.CurrentUserForStudentEntity;
import com.brirara.classcirleforteacher.https.JsonParser;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 获取学生交友信息JSon解析
 * 
 */
public class StudentDataParser extends JsonParser {
	/**
	 * The annotation only silences the unused-field warning for mcontext.
	 */
	@SuppressWarnings("unused")
	private Context mcontext;

	/**
	 * @param mContext
	 */
	public StudentDataParser(Context mContext) {
		super(mContext);
		// Assigns the inherited mContext from JsonParser; the private mcontext above is a separate
		// field.
		this.mContext = mContext;
	}
	/**
     * 解析服务器返回的json
     * 
     * @param jsonString  数据
     * @return
     * @throws JSONException
     */
    public CurrentUserForStudentEntity getStudentDataInfo(String jsonString) throws JSONException {
    	CurrentUserForStudentEntity bean;
    	Gson gson = new Gson();  
		Type type = new TypeToken<CurrentUserForStudentEntity>() {   
           }.getType();  
	   // Gson fills fields by matching JSON keys to CurrentUserForStudentEntity's field names and
	   // skips keys with no matching field; malformed text throws JsonSyntaxException.
	   bean =  gson.fromJson(jsonString, type);
    	return bean;
    }
}
