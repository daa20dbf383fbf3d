/*
 * Wraps one text view in a pop-up sized to its content; callers set the text with setContentText
 * and show it with the PopupWindow methods.
 */
package com.brirara.classcirleforteacher.views.popuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

/**
 * 提示弹出框: shows one text (layout registepopuwindowview); a tap on it or outside closes it.
 */
public class RegisterPopuWindowView extends PopupWindow {

	private TextView contentText;

	public RegisterPopuWindowView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.registepopuwindowview, null);
		contentText = (TextView) view.findViewById(R.id.tv_content_text);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable with a non-null background lets the pop-up take the
		// back key and close on touches outside it; the transparent drawable adds no visible
		// frame.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setContentText(String text) {
		contentText.setText(text);
	}
}
