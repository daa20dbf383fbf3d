/*
 * Carries either a request's body string s or the exception e.
 */
package com.brirara.classcirleforteacher.https.task;

public final class HttpConnectTaskResult {
	
	public String s;
	
	public Exception e;
}
