/*
 * HttpConnectTask calls this with its HttpConnectTaskResult when a body arrived.
 */
package com.brirara.classcirleforteacher.https.task;

public interface PostExecute {
	public void onPostExecute(Object result);

}
