/*
 * Holds base addresses for the network layer; one of them is read from a configuration property
 * when the interface is first initialized.
 */
package com.brirara.classcirleforteacher.https.network;

public interface Configurations {

	public final static String URL_QSTINGDA_BASE = propertyUtil.loadConfig().getProperty("url_qstingda_base");
	final static String BaseUrl  = "http://api.classroom.example";
	final static String BaseUrl02 = "http://api.classroom.example";
}
