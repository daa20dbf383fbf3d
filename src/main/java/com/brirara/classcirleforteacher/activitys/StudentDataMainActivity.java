/*
 * Hosts one student's four tabs (profile, homework, questions, messages) inside a TabActivity. The
 * student id from the launching intent goes into the shared UserManager before any tab is created,
 * because the tab activities look the student up there. The tab host and the four radio buttons
 * are kept in static fields, so other code can switch tabs without holding this activity. Only the
 * message tab also gets the id as an intent extra.
 */
package com.brirara.classcirleforteacher.activitys;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.listener.StudentDataMainListener;

/**
 * 学生页：底部四个按钮切换资料("0")、作业("1")、答疑("2")、私信("3")四个标签，
 * 由StudentDataMainListener通过静态的mytabHost和按钮切换。
 */
public class StudentDataMainActivity extends TabActivity {
	/**
	 * Static so the radio-group listener can reach the host without a reference to this activity;
	 * each onCreate replaces it.
	 */
	public static TabHost mytabHost;
	/**
	 * Static handles to the bottom buttons, reassigned on every onCreate.
	 */
	public static RadioButton rb_studentdata, rb_studentwork, rb_studentquestion, rb_studentmessage;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studentdatamainactivity);

		// 各标签页都从UserManager读取当前学生，先于建立标签写入
		String studentId = getIntent().getStringExtra("studentId");
		// If the intent has no "studentId" extra, null is stored, and every tab that reads the
		// current student gets null.
		UserManager.getCurrentUser().setCurrentStuID(studentId);

		rb_studentdata = (RadioButton) findViewById(R.id.suduentdata_radiobutton_data);
		rb_studentwork = (RadioButton) findViewById(R.id.suduentdata_radiobutton_work);
		rb_studentquestion = (RadioButton) findViewById(R.id.suduentdata_radiobutton_question);
		rb_studentmessage = (RadioButton) findViewById(R.id.suduentdata_radiobutton_message);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);

		// getTabHost needs the layout set just above to contain a TabHost with the platform's
		// tabhost id.
		mytabHost = getTabHost();
		// The first tab added becomes the current one, so the profile tab is what opens first.
		mytabHost.addTab(mytabHost.newTabSpec("0").setIndicator("0")
				.setContent(new Intent(this, StudentDataActivity.class)));
		mytabHost.addTab(mytabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, StudentWorkActivity.class)));
		mytabHost.addTab(mytabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, StudentQuestionActivity.class)));
		// 私信页从intent读取学生ID
		Intent messageIntent = new Intent(this, StudentMessageActivity.class);
		messageIntent.putExtra("studentId", studentId);
		mytabHost.addTab(mytabHost.newTabSpec("3").setIndicator("3").setContent(messageIntent));

		// Registered only after all four tabs exist, so a checked change never refers to a tab
		// that has not been added.
		radioGroup.setOnCheckedChangeListener(new StudentDataMainListener(this).radioGroupCheckedChangeListener);
	}
}
