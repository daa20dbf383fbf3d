/*
 * Parses the server's login reply JSON into a LoginBackDataEntity with Gson, using JsonParser as
 * its base and passing it the Context.
 */
package com.brirara.classcirleforteacher.jsons;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.entity.LoginBackDataEntity;
import com.brirara.classcirleforteacher.https.JsonParser;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 用户登录JSon解析
 * 
 */
public class LoginBackDataParser extends JsonParser {
	private Context mcontext;
	/**
	 * @param mContext
	 */
	public LoginBackDataParser(Context mContext) {
		super(mContext);
		// mContext here resolves to the field inherited from JsonParser, not the lowercase
		// mcontext declared in this class.
		this.mContext = mContext;
	}
	/**
     * 解析服务器返回的json
     * 
     * @param jsonString  数据
     * @return
     * @throws JSONException
     */
    public LoginBackDataEntity getUserBackInfo(String jsonString) throws JSONException {
    	LoginBackDataEntity bean;
    	Gson gson = new Gson();  
		// A new Gson and TypeToken are built on every call, so no parsing state is shared between
		// calls; null input gives a null result.
		Type type = new TypeToken<LoginBackDataEntity>() {   
           }.getType();  
	   bean =  gson.fromJson(jsonString, type);
    	return bean;
    }
}
