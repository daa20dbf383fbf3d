/*
 * HttpConnectTask shows its no-network message when a result carries this exception.
 */
package com.brirara.classcirleforteacher.https.task;

public class NetWorkNotAvailableException extends Exception{

	private static final long serialVersionUID = -2237148882606494674L;

}
