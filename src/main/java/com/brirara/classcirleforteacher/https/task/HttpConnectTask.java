/*
 * Runs one POST request off the main thread and passes the body string to a PostExecute callback.
 * A caller sets the context, URL and an optional byte array or file, then calls execute with two
 * lists: form parameters and headers. A WaiterView dialog can be shown during the request, and
 * pressing back on it cancels the task when cancelling is allowed. Failures are not thrown; they
 * are carried in HttpConnectTaskResult and become short on-screen messages in onPostExecute.
 */
package com.brirara.classcirleforteacher.https.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.utils.formatUtil.Log4Brirara;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.WaiterView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class HttpConnectTask extends AsyncTask<List<NameValuePair>, Long, HttpConnectTaskResult> implements DialogInterface.OnKeyListener{
    
	Context mContext;
	
    String TAG = "httpconnectTask";
    
    File mFile = null;
    
    byte[] mBytes = null;
    
    WaiterView waiter;
    
    /**
     * Decides whether the back key cancels; it starts true and CanCancel changes it.
     */
    private boolean mCancel;
    
    String mUrl = null;
	
	PostExecute mExecute;
	
	ProgressUpdate mUpdate;
	
	/**
	 * setWaiter sets this true when it creates the dialog, and onPostExecute dismisses the dialog
	 * only when it is true.
	 */
	private boolean needMiss;
	
	public boolean isNeedMiss() {
		return needMiss;
	}

	public void setNeedMiss(boolean needMiss) {
		this.needMiss = needMiss;
	}

	/**
	 * The context stays null here, so setContext or a setTaskParams overload must run before the
	 * dialog or any message can be shown.
	 */
	public HttpConnectTask() {
		super();
		mContext = null;
		mCancel = true;
		needMiss = false;
	}
	
	/**
	 * The waiting dialog is shown here, before execute is called.
	 */
	public HttpConnectTask(Context context, String url) {
		super();
		mCancel = true;
		mContext = context;
		mUrl = url;
		needMiss = false;
		setWaiter();
	}
	
    @Override
    protected HttpConnectTaskResult doInBackground(List<NameValuePair>... params) {

        InputStream in = null;
        HttpConnectHelperMultithread helper = new HttpConnectHelperMultithread();
        HttpConnectTaskResult result = new HttpConnectTaskResult();
        result.s = null;
        // params[0] holds form parameters and params[1] headers, so execute needs two list
        // arguments, either of which may be null.
        try {
            in = helper.doConnection(mUrl, params[0], mFile, mBytes, params[1]);
            // Checked only once, after the response arrives and before reading, so a cancel during
            // reading does not stop readToString.
            if (isCancelled()) {
                helper.RUNNING = false;
            }
            // A null stream, from a non-200 status or a null URL, leaves s null, which
            // onPostExecute reports as an operation failure.
            result.s = in==null?null:helper.readToString(in);
            result.e = null;
        } catch (ClientProtocolException e) {
            Log4Brirara.d(TAG, "ClientProtocolException");
            e.printStackTrace();
            result.e = e;
        } catch (IllegalStateException e) {
            Log4Brirara.d(TAG, "IllegalStateException");
            e.printStackTrace();
            result.e = e;
        } catch (IOException e) {
            e.printStackTrace();
            if (e instanceof MalformedURLException) {
                Log4Brirara.d(TAG, "MalformedURLException");
                result.e = e;
            } else if (e instanceof UnsupportedEncodingException) {
                Log4Brirara.d(TAG, "UnsupportedEncodingException");
                result.e = e;
            } else {
                Log4Brirara.d(TAG, "IOException");
                result.e = e;
            }
        }
        
        Log4Brirara.i("HttpConnURL", "return " + result.s);
        return result;
    }

	@Override
	protected void onPostExecute(HttpConnectTaskResult result) {
		if (!isCancelled()) {
		    
		    if (waiter != null && isNeedMiss() && waiter.isShowing()) {
		    	try {
		    		
		    		waiter.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }

			// Tested before the null body so the no-network message wins over the generic failure
			// message.
			if (result.e != null && result.e instanceof NetWorkNotAvailableException) {
				RoastView.show(mContext, R.string.no_network);
				return;
			}
		    if (result.s == null) {
		        RoastView.show(mContext, R.string.operation_failure);
		        return;
		    }
			// The callback gets the whole result object and runs only when s is non-null.
			if (mExecute != null) {
				mExecute.onPostExecute(result);
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (!isCancelled()) {
			if (mUpdate != null) {
				mUpdate.onProgressUpdate(values);
			}
		}
		
		super.onProgressUpdate(values);
	}

	public void setContext(Context context) {
        this.mContext = context;
    }

    public void setFile(File f) {
        this.mFile = f;
    }

    public void setFile(byte[] bs) {
        this.mBytes = bs;
    }

	public void setTaskParams(Context context,String url){
		mContext = context;
		mUrl = url;
		setWaiter();
	}
	
	/**
	 * With isNeedMiss false no dialog is created and needMiss keeps its value.
	 */
	public void setTaskParams(Context context,String url, boolean isNeedMiss){
		mContext = context;
		mUrl = url;
		if (isNeedMiss) {
			setWaiter();
		}
	}
	
	private void setWaiter(){
		// The guard stops repeated setTaskParams calls from creating a second dialog; a failed
		// show is only logged.
		if (waiter == null) {
			waiter = new WaiterView(mContext);
			waiter.setMessage(R.string.executing);
			try {
				waiter.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setNeedMiss(true);
			waiter.setOnKeyListener(HttpConnectTask.this);
		}
	}
	
	/**
	 * The two-argument overload runs first, so the dialog is shown before the bytes are stored.
	 */
	public void setTaskParams(Context context,String url,byte[] bs){
		setTaskParams(context, url);
		mBytes = bs;
	}
	public void setTaskParams(Context context,String url,File file){
		setTaskParams(context, url);
		mFile = file;
	}
	
	public void setUrl(String url){
		mUrl = url;
	}
	
	
	public void setPostExecute(PostExecute execute){
		this.mExecute = execute;
	}
	
	public void setProgressUpdate(ProgressUpdate update){
		this.mUpdate = update;
	}
	
	public interface ProgressUpdate{
		public void onProgressUpdate(Long... values);
	}

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only this task's own dialog is handled; the back key is consumed on release even when
        // cancelling is off, so it cannot close the dialog then.
        if (dialog.equals(waiter)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            	if (mCancel) {
            		cancel(true);
            		dialog.dismiss();
				}
                result = true;
            }
        }
        return result;
    }
    
    public void CanCancel(boolean canCancel){
    	mCancel = canCancel;
    }
}
