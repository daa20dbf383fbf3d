/*
 * Shows the agreement text, read from a raw resource, in a screen with no title bar. onCreate
 * loads the text at once through readAgreement, and the back view just finishes the activity.
 */
package com.brirara.classcirleforteacher.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议：显示res/raw/xieyi的文字，返回关闭本页。
 */
public class AgreementActivity extends Activity {
	private TextView back;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; the platform throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agreement);

		back = (TextView) findViewById(R.id.agreement_back);
		content = (TextView) findViewById(R.id.agreement_context);
		content.setText(readAgreement());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 读取协议文本（UTF-8）
	 */
	private String readAgreement() {
		// If reading fails, the stack trace is printed and an empty string is returned, so the
		// screen shows blank text instead of crashing.
		try {
			InputStream in = getResources().openRawResource(R.raw.xieyi);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies up to 1024 bytes at a time until read returns -1, writing only len bytes, so
			// a short last read (say 452 of 1024) adds no stale buffer bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The bytes are decoded only after the whole stream is collected, so a multi-byte
			// UTF-8 character split across two chunks still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
