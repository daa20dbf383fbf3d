/*
 * Turns server JSON text into the response beans, one method per response kind. Each method builds
 * a fresh Gson and maps JSON keys by field name into the target class. The methods keep no state
 * between calls, so they can be called in any order on one instance, and none of them reads the
 * stored context.
 */
package com.brirara.classcirleforteacher.https;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.entity.ResultCodeEntity;
import com.brirara.classcirleforteacher.https.beans.QuestionInfosBean;
import com.brirara.classcirleforteacher.https.beans.QuestionOtherBean;
import com.brirara.classcirleforteacher.https.beans.UploadInfosBean;
import com.brirara.classcirleforteacher.https.beans.WorkInfosBean;

import java.lang.reflect.Type;

/**
 * JSon解析基类：用Gson把服务器返回的json按字段名解析成对应的实体。
 * 空串或null得到null，格式错误抛出Gson的JsonSyntaxException。
 */
public class JsonParser {
	/**
	 * Held for subclasses; none of the parsing methods in this class read it.
	 */
	protected Context mContext;

	public JsonParser(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 解析作业答题详情
	 */
	public WorkInfosBean getWorkInfoList(String jsonString) {
		WorkInfosBean bean;
		Gson gson = new Gson();
		// For a plain, non-generic class this TypeToken gives the same Type as
		// WorkInfosBean.class; the same pattern repeats in every method below.
		Type type = new TypeToken<WorkInfosBean>() {
		}.getType();
		// JSON keys with no matching field are ignored, and a missing key leaves its field null,
		// so callers must null-check every getter.
		bean = gson.fromJson(jsonString, type);
		return bean;
	}

	/**
	 * 解析上传（批改、评语、评论）结果
	 */
	public UploadInfosBean getUploadInfo(String jsonString) {
		UploadInfosBean bean;
		Gson gson = new Gson();
		Type type = new TypeToken<UploadInfosBean>() {
		}.getType();
		bean = gson.fromJson(jsonString, type);
		return bean;
	}

	/**
	 * 解析答疑回复列表
	 */
	public QuestionInfosBean getQuestionInfoList(String jsonString) {
		QuestionInfosBean bean;
		Gson gson = new Gson();
		Type type = new TypeToken<QuestionInfosBean>() {
		}.getType();
		bean = gson.fromJson(jsonString, type);
		return bean;
	}

	/**
	 * 解析只有返回状态的结果
	 */
	public ResultCodeEntity getInfo(String jsonString) {
		ResultCodeEntity bean;
		Gson gson = new Gson();
		Type type = new TypeToken<ResultCodeEntity>() {
		}.getType();
		bean = gson.fromJson(jsonString, type);
		return bean;
	}

	/**
	 * 解析回复的评论列表
	 */
	public QuestionOtherBean getQuesOtherComment(String jsonString) {
		QuestionOtherBean bean;
		Gson gson = new Gson();
		Type type = new TypeToken<QuestionOtherBean>() {
		}.getType();
		bean = gson.fromJson(jsonString, type);
		return bean;
	}
}
