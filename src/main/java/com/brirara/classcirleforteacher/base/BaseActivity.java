/*
 * Base screen that adds itself to the application's activity list in onCreate and removes itself
 * in onDestroy before platform teardown, so subclasses have to call super in both. Subclasses find
 * the title bar through getTitleBar and set it up in initTitleBar.
 */
package com.brirara.classcirleforteacher.base;

import android.app.Activity;
import android.os.Bundle;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.views.TitleBar;

/**
 * 所有界面的基类：不设置内容（子类在super.onCreate之后才requestWindowFeature），
 * 标题栏由布局include的title_bar提供，并在应用的Activity列表中登记自己，退出时统一关闭。
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ClassCirleApplication) getApplication()).add(this);
	}

	@Override
	protected void onDestroy() {
		((ClassCirleApplication) getApplication()).remove(this);
		super.onDestroy();
	}

	public TitleBar getTitleBar() {
		// Returns null if called before setContentView or if the layout has no layout_title_bar
		// view.
		return (TitleBar) findViewById(R.id.layout_title_bar);
	}

	/**
	 * Subclasses call this themselves after setContentView; this class never calls it.
	 */
	public abstract void initTitleBar();
}
