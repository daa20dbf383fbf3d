/*
 * Builds form parameters for two server calls: a new-version check and an app-launch record. Each
 * call hands them to a fresh HttpConnectTask along with a relative endpoint path. The result comes
 * back only through the caller's PostExecute callback. Both requests are marked non-cancellable
 * and send an empty header list.
 */
package com.brirara.classcirleforteacher.update;

import android.content.Context;

import com.brirara.classcirleforteacher.https.task.HttpConnectTask;
import com.brirara.classcirleforteacher.https.task.PostExecute;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppUpdateConnection {

	private Context mContext;
	
	public AppUpdateConnection(Context context) {
		mContext = context;
	}
	
	/**
	 * 检查 app 新版本
	 * @param pe
	 */
	public void requestAppUpdate(String versiontype,String apptypeID, PostExecute pe) {
		// A new task and new parameter lists are built per call, so concurrent checks share no
		// state.
		HttpConnectTask task = new HttpConnectTask();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		List<NameValuePair> headerNameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("versiontype", versiontype));
		nameValuePairs.add(new BasicNameValuePair("apptypeID", apptypeID));
		task.setTaskParams(mContext, "/Home/SendVersion");
		task.CanCancel(false);
		task.setPostExecute(pe);
		// The header list stays empty. Only the versiontype and apptypeID pairs are sent.
		task.execute(nameValuePairs, headerNameValuePairs);
	}
	
	/**
	 * 发送 app 启动信息（记录启动信息，不获取）
	 * @param AppType 
	 * @param downFrom 渠道来源
	 * @param mobileModle
	 * @param phoneMac
	 * @param appVersion 
	 * @param moblieBulid
	 * @param pe
	 */
	public void sendAppLuncher(String AppType,String downFrom,String mobileModle,String phoneMac, String appVersion, String moblieBulid,PostExecute pe) {
		HttpConnectTask task = new HttpConnectTask();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		List<NameValuePair> headerNameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("apptype", AppType));
		nameValuePairs.add(new BasicNameValuePair("downfrom", downFrom));
		// Model and manufacturer are merged into one mobilemodle value. For example, model X and
		// maker Y give "型号:X厂商:Y", so moblieBulid has no field of its own.
		nameValuePairs.add(new BasicNameValuePair("mobilemodle", "型号:"+mobileModle+"厂商:"+moblieBulid));
		nameValuePairs.add(new BasicNameValuePair("mobilemac", phoneMac));
		nameValuePairs.add(new BasicNameValuePair("appversion", appVersion));
		// Five form pairs go to /Home/AppInstallation. The reply is handed to pe like any other
		// task result.
		task.setTaskParams(mContext, "/Home/AppInstallation");
		task.CanCancel(false);
		task.setPostExecute(pe);
		task.execute(nameValuePairs, headerNameValuePairs);
	}
}
