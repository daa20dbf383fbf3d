/*
 * Turns a JSON string from the server into an InviteCodeDataEntity with Gson, adding one parsing
 * method on top of JsonParser and keeping the Context it was built with.
 */
package com.brirara.classcirleforteacher.jsons;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.entity.InviteCodeDataEntity;
import com.brirara.classcirleforteacher.https.JsonParser;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 邀请码JSon解析
 * 
 */
public class InviteCodeDataParser extends JsonParser {
	private Context mcontext;
	public InviteCodeDataParser(Context mContext) {
		super(mContext);
		this.mcontext = mContext;
	}
	/**
     * 解析服务器返回的json
     * 
     * @param jsonString  数据
     * @return
     * @throws JSONException
     */
    public InviteCodeDataEntity getInviteCodeData(String jsonString) throws JSONException {
    	InviteCodeDataEntity bean;
    	Gson gson = new Gson();  
		// The anonymous TypeToken subclass captures the target type for Gson; a null input string
		// gives a null bean rather than an exception.
		Type type = new TypeToken<InviteCodeDataEntity>() {   
           }.getType();  
	   // Malformed JSON surfaces as Gson's unchecked JsonSyntaxException, not as the declared
	   // JSONException.
	   bean =  gson.fromJson(jsonString, type);
    	return bean;
    }
}
