/*
 * Adds nothing to WebView; since it can only be built with an AttributeSet, it is created by
 * layout inflation.
 */
package com.brirara.classcirleforteacher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示 HTML 内容的 WebView.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
