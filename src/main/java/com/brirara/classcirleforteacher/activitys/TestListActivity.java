/*
 * Renders a fixed HTML string in two ways. A TextView shows url with its first tag replaced by a
 * text marker, and a WebView loads url against the app's server address. getter is handed to
 * Html.fromHtml for any img tag left in the text. The WebView client blocks link navigation, so
 * the page stays on the loaded content.
 */
package com.brirara.classcirleforteacher.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;

public class TestListActivity extends Activity {
	ListView list = null;
	WebView wv;
	TextView txt;
	String path = "如图所示，李乐家在王立家的（　　　）方，杨星家在王立家的（　　　）方。 \n<P align=center><IMG height=135 src=\"http://img.example/sx/bxs/bxs10000403_403001.gif  \"  width=171 v:shapes=\"_x0000_i1133\"></P>\n<P></P>\n<P>A．北&nbsp; 南&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; B．西北&nbsp; 南&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp; C．东北&nbsp; 南</P>";
	private WebSettings webSetting;
	String url = "原子的结构原子的结构原子的结构原子的结构原子的结构< img alt=\"微笑\" src=\"Scripts/xheditor-1.1.14/xheditor_emot/default/smile.gif\" />原子的结构原子的结构原子的结构原子的结构原子的结构< img alt=\"微笑\" src=\"Scripts/xheditor-1.1.14/xheditor_emot/default/smile.gif\" />";
	String url2 = "<p><img src=\"http://192.168.2.101:807//FAQInfo/images/2014/03/13/201403130411022644.jpg\" alt=\"\" /></p><p>的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费的飞电风扇打法是否水电费水电费<br /></p>";

	/**
	 * Html.fromHtml calls this for each img tag; it logs the source and returns the held drawable
	 * field, which stays null in this code.
	 */
	final Html.ImageGetter getter = new Html.ImageGetter() {
		Drawable drawable = null;
		@Override
		public Drawable getDrawable(String source) {
			Log.d("testingactivity", source);

			return drawable;
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testlistactivity);
		wv = (WebView) findViewById(R.id.mwebview);
		txt = (TextView) findViewById(R.id.tv_mwebview);
		// Replaces from the first "<" through the first ">" with "[图片]": "ab<img x>cd" gives
		// "ab[图片]cd". String.replace swaps every identical occurrence, and text without "<" or
		// ">" makes substring throw.
		txt.setText(Html.fromHtml(url.replace(url.substring(url.indexOf("<"),url.indexOf(">") + 1), "[图片]"),getter, null));

		// The settings are applied before loading, so the first load already uses them.
		webSetting = wv.getSettings();
		wv.requestFocus();
		webSetting.setPluginsEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		// Uses cached resources even when they are stale, going to the network only when nothing
		// is cached.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Relative sources such as "Scripts/..." resolve against the server's address.
		wv.loadDataWithBaseURL(ClassCirleApplication.getAddressIp() + "/", url, null, "UTF-8", null);
		// Returning true tells the WebView the app handled the URL, so tapped links never load.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlpath) {
				return true;

			}
		});
		// Only logs a fixed message.
		wv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("loadDataWithBaseURL", "sdfsfsfsafsdfsdsdfsdfdsdsfd");
			}
		});
	}
}
