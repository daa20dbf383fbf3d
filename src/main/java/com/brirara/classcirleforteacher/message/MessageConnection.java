/*
 * Sends message-related requests to the server: two calls to the notice count path, one with and
 * one without a sender id, a system notice list request and a notice status update. Every method
 * follows the same steps: build a new HttpConnectTask, put the ids into a params list, leave a
 * second data list empty, set the path, disable cancelling, attach the caller's PostExecute and
 * run the task with both lists. Results reach the caller only through that PostExecute.
 */
package com.brirara.classcirleforteacher.message;

import android.content.Context;

import com.brirara.classcirleforteacher.https.task.HttpConnectTask;
import com.brirara.classcirleforteacher.https.task.PostExecute;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息数据连接
 * 
 * 
 */
public class MessageConnection {
	/**
	 * The same Context is passed to every task's setTaskParams, across all four requests.
	 */
	private Context mContext;

	public MessageConnection(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获取新消息通知 getAdminMessageInfo
	 * 
	 * @param touserID
	 *            用户唯一标识
	 * @param execute
	 *            返回数据
	 */
	public void getAdminMessageInfo(String touserID, PostExecute execute) {
		HttpConnectTask t = new HttpConnectTask();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// data stays empty here; it is still passed so that execute receives both lists in the
		// expected order.
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("touserID", touserID));

		t.setTaskParams(mContext, "/User/NoticeCountList", false);
		t.CanCancel(false);
		t.setPostExecute(execute);
		t.execute(params, data);

	}
	
	/**
	 * 获取系统消息列表 getSystemMessageInfo
	 * 
	 * @param touserID
	 *            用户唯一标识
	 * @param execute
	 *            返回数据
	 */
	public void getSystemMessageInfo(String touserID, PostExecute execute) {
		HttpConnectTask t = new HttpConnectTask();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("touserID", touserID));

		// Unlike the other three requests, this one uses the two-argument setTaskParams overload.
		t.setTaskParams(mContext, "/User/NoticeSystemList");
		t.CanCancel(false);
		t.setPostExecute(execute);
		t.execute(params, data);

	}
	/**
	 * 获取用户消息列表 getAdminSingleMessageInfo
	 * 
	 * @param touserID
	 *            用户唯一标识
	 * @param execute
	 *            返回数据
	 */
	public void getAdminSingleMessageInfo(String touserID, String fromuserID,
			PostExecute execute) {
		HttpConnectTask t = new HttpConnectTask();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("touserID", touserID));
		params.add(new BasicNameValuePair("fromuserID", fromuserID));

		// Same path as getAdminMessageInfo; the request differs only by the added fromuserID
		// parameter.
		t.setTaskParams(mContext, "/User/NoticeCountList", false);
		t.CanCancel(false);
		t.setPostExecute(execute);
		t.execute(params, data);

	}

	/**
	 * 设置用户消息已读 sendSystemMessageReadList
	 * 
	 * @param touserID
	 *            用户唯一标识
	 * @param systemidlist
	 *            systemid集合
	 * @param execute
	 *            返回数据
	 */
	public void sendSystemMessageReadList(String touserID,
			String systemidlist, PostExecute execute) {
		HttpConnectTask t = new HttpConnectTask();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("touserID", touserID));
		// The id list travels as one string value, so the caller must already have joined the ids
		// into the form the server expects.
		params.add(new BasicNameValuePair("systemidlist", systemidlist));

		t.setTaskParams(mContext, "/User/SetNoticeStatus", false);
		t.CanCancel(false);
		t.setPostExecute(execute);
		t.execute(params, data);

	}

}
