/*
 * Shows short toasts whose view is replaced by the roast_view layout holding the text.
 */
package com.brirara.classcirleforteacher.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.classcirleforteacher.R;

/**
 * 提示框: a Toast whose view is the layout roast_view.
 */
public class RoastView {

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// The layout root is cast to TextView, so roast_view must be a bare TextView; setView
		// replaces the view that makeText built.
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.roast_view, null);
		view.setText(text);
		toast.setView(view);
		toast.show();
	}
}
