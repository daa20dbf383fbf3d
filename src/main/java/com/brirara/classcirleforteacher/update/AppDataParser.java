/*
 * Turns a server JSON reply into an AppEnitity with Gson, as the parsing step for the app's
 * version-check responses.
 */
package com.brirara.classcirleforteacher.update;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.https.JsonParser;

import java.lang.reflect.Type;

import org.json.JSONException;

public class AppDataParser extends JsonParser{

	private Context mcontext;

	public AppDataParser(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Gson fills AppEnitity fields by matching JSON names. A null or empty response yields null
	 * rather than an object.
	 */
	public AppEnitity getAppDataInfo(String response) throws JSONException{
		
		AppEnitity newVersionData = null;
		
		Gson gson = new Gson();//Gson解析中的构造方法
		Type type = new TypeToken<AppEnitity>(){}.getType();//泛型，如何解析自己定义
		newVersionData = gson.fromJson(response, type);//response的是服务器给的json
		
		return newVersionData;
	}
}
