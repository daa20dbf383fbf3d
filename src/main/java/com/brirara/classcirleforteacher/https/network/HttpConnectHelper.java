/*
 * Sends form-encoded POST requests to the service and reports the device's network state.
 * doConnection joins each base address from getAvailableUrl with an interface path, adds optional
 * headers and a UTF-8 form body, and runs the request through one lazily built HttpClient that all
 * callers share. A 200 reply returns the open response stream, which readToString turns into text.
 * The public RUNNING flag is shared state that readToString checks on every line, so clearing it
 * cuts reading short. The connectivity helpers query Android system services and map the result to
 * the TYPE_ constants declared here.
 */
package com.brirara.classcirleforteacher.https.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brirara.classcirleforteacher.utils.formatUtil.Log4Brirara;

import java.io.BufferedReader;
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
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/** 
 * @ClassName: HttpConnectHelper 
 */
public class HttpConnectHelper implements UtilURLs{
	private final static String TAG = "HttpConnectHelper";
	
	//是否继续读取响应数据，默认为true
	public static boolean RUNNING = true;
	
	private final static String ENCODING_UTF_8 = "UTF-8";
	
	/**
	 * Both timeouts are in milliseconds, so 30 * 1000 is 30 seconds. setHttpParams applies them to
	 * every connection of the shared client.
	 */
	private final static int SO_TIMEOUT = 30 * 1000;// 等待数据超时
	private final static int CONNECTION_TIMEOUT = 30 * 1000;// 连接超时
	
	// 0:无网络,1:GPRS/3G网络,4:WIFI,17:其它
	public static final int TYPE_NET_WORK_DISABLED = 0;
	/**
	 * Together with TYPE_NET_WORK_DISABLED, these are the only values checkNetworkType returns.
	 * They are app-defined codes and differ from ConnectivityManager's own type numbers, where
	 * WIFI is 1 and MOBILE is 0.
	 */
	public static final int TYPE_2GOR3G = 1;
	public static final int TYPE_WIFI = 4;
	public static final int TYPE_OTHER = 17; 

	//CMWap（China Mobile Wireless Application Protocol）中国移动无线上网协议
	public static final String CMWAP = "cmwap";
	public static final int TYPE_CM_WAP = 9;
	public static final int TYPE_CM_WAP_2G = 11;
	
	//CMNet（China Mobile Net）中国移动通信Internet接入点
	public static final String CMNET = "cmnet";
	public static final int TYPE_CM_NET = 10;
	public static final int TYPE_CM_NET_2G = 12;
	
	
	
    //UNINET 中国联通Internet接入点
    public static final String UNINET = "uninet";
    public static final int TYPE_CU_NET = 14;
    public static final int TYPE_CU_NET_2G = 16;
    //UNIWAP 中国联通无线上网协议
    public static final String UNIWAP = "uniwap";
    public static final int TYPE_CU_WAP = 13;
    public static final int TYPE_CU_WAP_2G = 15;
    
    public static final String CTNET = "ctnet";
    public static final int TYPE_CT_NET = 6;
    public static final int TYPE_CT_NET_2G = 8;
    
    
    //CTWAP（China Telecom Wireless Application Protocol）中国电信无线应用协议
    public static final String CTWAP = "ctwap";
    public static final int TYPE_CT_WAP = 5;
    public static final int TYPE_CT_WAP_2G = 7;
	
    
    public static final String NET_3G = "3gnet";
    
	//3G网络
    public static final String WAP_3G = "3gwap";
	
	/**
	 * Built on first use by getHttpClient and then kept for the life of the process, so every
	 * request shares its connection pool and parameters.
	 */
	private static HttpClient customerHttpClient;
	
	
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	
	
	/**
	 * Returns a fixed base address, the same one getAvailableUrl places in its array.
	 */
	public static String getCommonUrl() {
		String URL = "https://api.classroom.example";
		return URL;
	}
	

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkAvailable(Context context) {

		// getActiveNetworkInfo gives null when no network is active, and the null check below
		// turns that into false. A network that exists but is still connecting also yields false,
		// because only the CONNECTED state counts.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		return ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED));

	}
	

	/** 
	 * 以POST方式请求接口，不带请求头
	 * @param interfaceUrl
	 * @param nameValuePairs
	 * @return 状态码为200时返回响应流，否则返回null
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static InputStream doConnection(String interfaceUrl, List<NameValuePair> nameValuePairs) throws ClientProtocolException, IOException {
		// Passing null for the headers makes the three-argument version skip header setup
		// entirely.
		return doConnection(interfaceUrl, nameValuePairs, null);
	}

	/**
	 * Tries each base address in order and returns on the first 200 reply. A non-200 reply is
	 * drained and the next address is tried. When all addresses fail, or interfaceUrl is null, the
	 * result is null. Exceptions from execute go straight to the caller and end the loop. The
	 * returned stream keeps its pooled connection busy until it is read to the end or closed,
	 * which readToString does.
	 */
	public static InputStream doConnection(String interfaceUrl, List<NameValuePair> nameValuePairs, List<NameValuePair> requestHeaderNameValuePairs) throws IllegalStateException, ClientProtocolException, IOException {
		InputStream responseStream = null;
		if (interfaceUrl != null) {
			String str[]=getAvailableUrl();
			if (str != null) {
				for(String availbaleUrl:str){
					Log4Brirara.d(TAG, "final url is " + availbaleUrl + interfaceUrl);
					// The address is plain concatenation, so the interface path must start with a
					// slash: the base address plus "/Home/LoginOn" gives the login endpoint. With
					// a single base address the loop body runs once.
					HttpPost httpPost = new HttpPost(availbaleUrl + (interfaceUrl));
					if (requestHeaderNameValuePairs != null) {
						for (NameValuePair nvp : requestHeaderNameValuePairs) {
							httpPost.addHeader(nvp.getName(), nvp.getValue());
						}
					}
					// With a null list the POST goes out with no body. Otherwise pairs such as
					// userId=7 and page=1 are sent as userId=7&page=1, with non-ASCII text
					// percent-encoded from its UTF-8 bytes.
					if (nameValuePairs != null) {
						//params参数进行UTF－8的二进制打包，防止出现乱码
						HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePairs, ENCODING_UTF_8);
						httpPost.setEntity(requestHttpEntity);
					}
					// Every call uses the one shared client, so concurrent requests draw
					// connections from the same thread-safe pool.
					HttpClient httpClient = getHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.d(TAG, "httpResponse is return");
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					Log.d(TAG, "StatusCode = " + statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						// The stream is handed back unread; reading it fully or closing it is what
						// frees the connection.
						responseStream = httpResponse.getEntity().getContent();
						return responseStream;
					}
					if (httpResponse.getEntity() != null) {
						// Draining a rejected reply lets its connection return to the pool before
						// the next attempt; left unread, the connection would stay leased.
						httpResponse.getEntity().consumeContent();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Holds exactly one entry, so doConnection makes at most one request per call.
	 */
	private static String[] getAvailableUrl() {
		String[] availableUrl = new String[1];
		availableUrl[0] = "https://api.classroom.example";
		return availableUrl;
	}
	
	/**
	 * synchronized stops two threads from each building a client when both see null at the same
	 * time. Plain http uses port 80 and https uses 443 through the standard socket factories. The
	 * thread-safe manager lets pooled connections be shared across threads.
	 */
	private synchronized static HttpClient getHttpClient() {
		
		if (customerHttpClient == null) {
		// 创建一个SchemeRegistry来指定特定连接方式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
			.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
			.getSocketFactory(), 443));
			
			// 创建一个ThreadSafeClientConnManager处理多线程
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
			setHttpParams(), schReg);
			
			// setHttpParams runs a second time here, so the manager and the client each get their
			// own, equal, parameter object.
			customerHttpClient = new DefaultHttpClient(conMgr, setHttpParams());
		}
		
		return customerHttpClient;
	}
	
	/**
	 * Builds a new parameter set on every call. getHttpClient uses it only while the client is
	 * first built, so changes here do not reach a client that already exists.
	 */
	private static BasicHttpParams setHttpParams() {
		
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		//设置http协议字符处理成UTF－8编码，在params参数进行UTF－8的二进制打包，防止出现乱码
		HttpProtocolParams.setContentCharset(params, ENCODING_UTF_8);
		//启用期望传送数据
		HttpProtocolParams.setUseExpectContinue(params, true);
		// A connect that takes longer than 30 seconds fails. The socket timeout then limits each
		// wait for data, not the time for the whole response.
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT); // 连接超时
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT); // 等待数据超时
		// 设置HttpClient从ClientConnectionManager中获得一个Connection的时间最大值为1000毫秒
		ConnManagerParams.setTimeout(params, 1000);
		return params;
	}

	/** 
	 * 将响应流按UTF-8读成字符串
	 * @param inputStream
	 * @return 内容为空时返回null
	 * @throws IOException
	 */
	public static String readToString(InputStream inputStream) throws IOException {
		//加入UTF-8进行格式处理
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, ENCODING_UTF_8));
		// Lines are joined without their line breaks, so a body sent as the two lines {"a":1, and
		// "b":2} comes back as {"a":1,"b":2}.
		String linereader = "";
		StringBuffer jsonStringBuffer = new StringBuffer();
		Log.d("HttpConnectHelper", "RUNNING is " + RUNNING);
		// The next line is read before RUNNING is checked, so when the flag is false that line is
		// dropped and the text gathered so far is returned. This method never sets the flag back
		// to true.
		while ((linereader = reader.readLine()) != null && RUNNING) {
			// Logs the text gathered before the current line is appended, so the log trails one
			// line behind.
			Log.d("HttpConnectHelper", jsonStringBuffer.toString());
			jsonStringBuffer.append(linereader);
		}
		// Closing here releases the pooled connection that doConnection left open for this stream.
		reader.close();
		inputStream.close();
		// 空内容返回null
		if (jsonStringBuffer.length() <= 0) {
			return null;
		}
		return jsonStringBuffer.toString();
	}

	
	/**
	 * 判断网络类型
	 * @param mContext
	 * @return 返回0为没连上网络，返回1为移动网络，返回4为wifi，其它返回17
	 */
	
    public static int checkNetworkType(Context mContext) {
        // Any exception thrown while querying the system service is printed, and the method falls
        // through to TYPE_OTHER.
        try {
        	int netType=TYPE_OTHER;
        	ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();
            // Unlike isNetWorkAvailable, this tests isAvailable rather than the CONNECTED state,
            // so a network that is available but not yet connected is reported by its type.
            if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
                return TYPE_NET_WORK_DISABLED;
            } else {
                // NetworkInfo不为null开始判断是网络类型
                netType = mobNetInfoActivity.getType();
                // Android's type numbers are translated here: ConnectivityManager.TYPE_WIFI
                // becomes 4 and TYPE_MOBILE becomes 1. Any other type, such as ethernet, reaches
                // the final return of 17.
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    // WIFI
                    return TYPE_WIFI;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    return TYPE_2GOR3G;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TYPE_OTHER;
    }
	
	

    /**
     * 判断手机中是使用2G还是3G
     * @param context
     * @return
     */
    private static boolean isFastMobileNetwork(Context context) {

        // Sorts the current radio technology into fast (true) or slow (false). GPRS, EDGE, CDMA
        // and 1xRTT count as slow; the EVDO, HSPA, UMTS, LTE and eHRPD types count as fast. Any
        // type not listed, including unknown, returns false.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) { 
        case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps 
        case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps 
        case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 70-120 kbps 
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
        case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
        case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
        case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
        case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
        case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
        default:
                return false;
        }
    }
}
