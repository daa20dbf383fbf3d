/*
 * A cancelable dialog using the Theme_Waiter style and the waiter_view layout. Its message text
 * starts hidden, and either setMessage overload makes it visible and sets its text.
 */
package com.brirara.classcirleforteacher.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

public class WaiterView extends Dialog {


	public WaiterView(Context context) {
		super(context, R.style.Theme_Waiter);
		
		setContentView(R.layout.waiter_view);
		setCancelable(true);
		// GONE leaves no empty space for the message until setMessage is called.
		findViewById(R.id.message).setVisibility(View.GONE);
		
	}

	/**
	 * @Description 根据ID设置信息
	 * @param resId
	 * void
	 */
	public void setMessage(int resId) {
		TextView tv = (TextView)findViewById(R.id.message);
		tv.setVisibility(View.VISIBLE);
		tv.setText(resId);
	}

	
	
	public void setMessage(CharSequence text) {
		TextView tv = (TextView)findViewById(R.id.message);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
	}
	
}
