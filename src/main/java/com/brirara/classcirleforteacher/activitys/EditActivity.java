/*
 * Lets the teacher edit a comment passed in the "content" extra and hands the edited text back to
 * the caller. The title bar's right item saves, and the left item or the Back key leaves. Leaving
 * finishes at once when nothing changed; otherwise it asks for confirmation in a dialog, with
 * isChanged deciding which. When "isSubmit" is true, both the text field and the save item are
 * disabled, so the screen is read-only.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.BriraraDialogView;

public class EditActivity extends BaseActivity {

	private TitleBar titleBar;
	private EditText editComment;
	private String content;
	private boolean isSubmit;
	private Intent intent;
	private Context context;
	private BriraraDialogView dialogBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editactivity);
		context = this;
		editComment = (EditText) findViewById(R.id.edit_comment);
		intent = this.getIntent();
		content = intent.getStringExtra("content");
		// The hint string is never copied into the field, so a caller passing the placeholder gets
		// an empty editor. Otherwise the cursor is placed after the existing text.
		if (content != null && !content.equals("") && ! content.equals(getResources().getString(R.string.hint_teacher_comment))) {
			editComment.setText(content);
			Editable edit = editComment.getText();
			editComment.setSelection(edit.length());
		}
		isSubmit = intent.getBooleanExtra("isSubmit", false);
		if (isSubmit) {
			editComment.setEnabled(false);
		}
		initTitleBar();
		

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar("编辑教师评语");
		titleBar.showTitleBar_Right_TextView("保存");
		LinearLayout left = titleBar.getLeftLinearLayout();
		LinearLayout right = titleBar.getRightLinearLayout();
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isChanged()) {
					keyBack();
				}else {
					finish();
				}
				
			}
		});
		if (isSubmit) {
			right.setEnabled(false);
		}
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the launching intent as the result, so the caller reads the edited text
				// under the same "content" key it sent.
				intent.putExtra("content", editComment.getText().toString());
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}
	
	protected boolean isChanged() {
		boolean isTrue = false;
		// no content passed in is treated like the hint text
		if (content == null || content.equals(getResources().getString(R.string.hint_teacher_comment))) {
			if (!editComment.getText().toString().trim().equals("")) {
				isTrue = true;
			}
		}else {
			if (!content.trim().equals(editComment.getText().toString().trim())) {
				isTrue = true;
			}
		}
		return isTrue;
	}
	
	protected void keyBack() {
		// Rechecked here so a call with no changes shows nothing; the positive button finishes
		// without saving.
		if (isChanged()) {
			dialogBack = new BriraraDialogView.Builder(context).setCancelable(false).setTsingTitle("您确定不保存本次修改吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
			dialogBack.setCanceledOnTouchOutside(false);
			dialogBack.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first Back press while the text differs is consumed to show the dialog; all
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isChanged()){ 
			keyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}

}
