/*
 * Sends HTTP POST requests through one shared Apache HttpClient and hands back the response body
 * as a stream. doConnection builds the target URL from the address given by getAvailableUrl and
 * adds headers and a single body: form parameters first, then a byte array, then a file. It
 * returns the content only for status 200, and readToString then turns that stream into one
 * string. getHttpClient creates the client lazily from setHttpParams and every instance shares it,
 * while the RUNNING flag belongs to each instance and lets a caller stop readToString between
 * lines.
 */
package com.brirara.classcirleforteacher.https.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.https.network.UtilURLs;
import com.brirara.classcirleforteacher.utils.formatUtil.Log4Brirara;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpConnectHelperMultithread implements UtilURLs{
	private static final String TAG = "HttpConnectHelper";
    private static final String TAG02 = "HttpConnURL";
    
	/**
	 * readToString checks this before appending each line; setting it false stops reading and
	 * returns what was read so far, or null if nothing was.
	 */
	public boolean RUNNING = true;
	
    /**
     * Both values are milliseconds: 30 seconds to open a connection and 30 seconds of socket
     * silence while reading.
     */
    public static final int CONNECTION_TIMEOUT = 30000;
    public static final int SO_TIMEOUT = 30000;
    
    public static final String ENCODING_UTF_8 = "UTF-8";
    
	/**
	 * Created on first use by getHttpClient and then reused by all instances and threads.
	 */
	private static HttpClient customerHttpClient;
    
    /**
     * 找出可用的网络地址
     */
    public static String[] getAvailableUrl(){
    	
    	// Holds exactly one base address from the application, so the loop in doConnection runs
    	// once; more entries would be tried in order until one answers 200.
    	String[] result = {
    			ClassCirleApplication.getAddressIp()
    	};
    	
    	
    	
    	return result;
    }
    
    /**
     * Returns true only when an active network exists and its state is CONNECTED; no active
     * network gives false.
     */
    public static boolean isNetWorkAvailable(Context context){
    	ConnectivityManager connectivity=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
    }
    
	/**
	 * 从指定接口获得流数据
	 * 
	 * @param extendPath
	 * @param param
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public InputStream doConnection(Context context,String extendPath, List<NameValuePair> param)
			throws ClientProtocolException, IOException {
	    return doConnection(context, extendPath, param, null);
	}
	
    public InputStream doConnection(Context context, String extendPath, List<NameValuePair> param, List<NameValuePair> headParam)
            throws IllegalStateException, ClientProtocolException, IOException {
        return doConnection(extendPath, param, null, null, headParam);
    }

    public InputStream doConnection(Context context, String extendPath, File f, List<NameValuePair> headParam) throws IllegalStateException,
            ClientProtocolException, IOException {
        // Passes no form parameters and no byte array, so the file becomes the request body.
        return doConnection(extendPath, null, f, null, headParam);
    }

    /**
     * 
     * @param extendPath
     *            以/开头时拼接在可用地址后面，否则作为完整URL使用
     * @param param
     *            http请求的参数 键值对形式，若没有设置为null
     * @param f
     *            http请求的文件内容，若没有设置为null param优先执行
     * @param bs
     *            http请求的字节数组内容
     * @param headParam
     *            http请求的头部信息 用于输送token等其他类型的信息
     * @throws IllegalStateException
     * @throws ClientProtocolException
     * @throws IOException
     */
    public InputStream doConnection(String extendPath, List<NameValuePair> param, File f, byte[] bs, List<NameValuePair> headParam)
            throws IllegalStateException, ClientProtocolException, IOException {
        InputStream in = null;
        
        // A null path returns null before any network work, the same result a failed request
        // gives.
        if (extendPath == null) {
        	
        	return null;
		}
        
        String[] availableUrls = getAvailableUrl();
        
        if (availableUrls != null) {
	        
	        for (String commonUrl : availableUrls) {
	        	Log4Brirara.d(TAG, "final url is " + commonUrl + extendPath);
	        	// This query string feeds only the log line below; the parameters themselves
	        	// travel in the POST body.
	        	StringBuffer buffer = new StringBuffer();
	        	if (param != null && param.size() > 0) {
	        		buffer.append("?");
	        		for (int i = 0; i < param.size(); i++) {
	        			if (i == 0) {
	        				buffer.append(param.get(i).toString());
	        			}else {
	        				buffer.append("&" + param.get(i).toString());
	        			}
	        		}
	        	}
	        	Log4Brirara.i(TAG02, "final url is " + commonUrl + extendPath + buffer.toString());
	        	String finalUrl = commonUrl + extendPath;
	        	// A path beginning with a slash, such as "/login", is appended to the base
	        	// address; anything else is taken as the complete URL and the base is ignored.
	        	if (!extendPath.startsWith("/")) {
	        		finalUrl = extendPath;
	        	}
	        	
	        	HttpPost request = new HttpPost(finalUrl);
		        
		        if (headParam != null) {
		            for (NameValuePair nameValuePair : headParam) {
		                request.addHeader(nameValuePair.getName(), nameValuePair.getValue());
		            }
		        }
		        HttpEntity entity = null;
		        // Only one body is sent: parameters win over the byte array, which wins over the
		        // file; with all three null the POST has no body.
		        if (param != null) {//param优先执行
		            entity = new UrlEncodedFormEntity(param, ENCODING_UTF_8);
		        } else if (bs != null) {
		            entity = new ByteArrayEntity(bs);
		        } else if (f != null) {
		            entity = new FileEntity(f, "binary/octet-stream");
		            request.setEntity(entity);
		        }
		        if (entity != null) {
		            request.setEntity(entity);
		        }
		        HttpClient httpClient = getHttpClient();
		        HttpResponse httpResponse = null;

				// Waiting more than 1000 ms for a pooled connection leaves httpResponse null, so
				// this address counts as failed; other IOExceptions still reach the caller.
				try {
					httpResponse = httpClient.execute(request);
				} catch (ConnectionPoolTimeoutException e) {
					e.printStackTrace();
				}
		        
				Log4Brirara.d(TAG, "httpResponse is return");
		        
				// The returned stream is live and holds a pooled connection until it is read and
				// closed, which readToString does.
				if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		            in = httpResponse.getEntity().getContent();
		            return in;
		        }
		        // For any other status the body is consumed to release the connection before the
		        // next address is tried.
		        if (httpResponse != null && httpResponse.getEntity() != null) {
		            httpResponse.getEntity().consumeContent();
		        }
			}
        }else {
        	return null;
        }
	        // Reached when every address gave no response or a non-200 status.
	        return null;
    }
    
    /**
     * Synchronized so two threads arriving together cannot each build a client; the thread-safe
     * connection manager then lets concurrent requests share it, with plain sockets on port 80 and
     * SSL on 443.
     */
    private synchronized static HttpClient getHttpClient() {
    	if (customerHttpClient == null) {
    		
    	    SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
           
            // setHttpParams runs twice, so the manager and the client get separate parameter
            // objects with identical settings.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(setHttpParams(), schReg);
            
    		customerHttpClient = new DefaultHttpClient(conMgr, setHttpParams());
        }
    	
		return customerHttpClient;
    	
	}
    
    private static BasicHttpParams setHttpParams(){
		BasicHttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, ENCODING_UTF_8);
        // With Expect: 100-continue the client sends headers first and waits for the server before
        // sending the body.
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        
        // Longest wait for a free pooled connection, 1000 ms; going over it raises the
        // ConnectionPoolTimeoutException caught in doConnection.
        ConnManagerParams.setTimeout(httpParams, 1000);
        
		return httpParams;
    }
    
    
    
    /**
     * Reads UTF-8 line by line and joins the lines without their line breaks, so "a\nb" becomes
     * "ab". An empty body gives null, and both the reader and the stream are closed. The stream
     * must not be null.
     */
    public String readToString(InputStream is) throws IOException{
    	String result = null;
    	
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is, ENCODING_UTF_8));
		StringBuffer buffer = new StringBuffer();
		Log4Brirara.d(TAG, "RUNNING is " + RUNNING);
		while ((result = reader.readLine()) != null && RUNNING) {
			Log4Brirara.d(TAG, buffer.toString());
			buffer.append(result);
		}
		reader.close();
		is.close();
		
		if (buffer.length() > 0) {
			result = buffer.toString();
		}else {
			result = null;
		}
		
    	return result;
    }
	
}
