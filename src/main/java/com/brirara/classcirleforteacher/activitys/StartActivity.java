/*
 * Welcome screen that shows the name from the "userName" extra. Its start button opens
 * TeacherCertificationActivity with that name and "activity" set to "start", then finishes, so
 * back does not return here.
 */
package com.brirara.classcirleforteacher.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

public class StartActivity extends Activity {
	private Button start;
	private TextView user_Name;
	String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		// Read before findViews, which puts it in the name view.
		name = getIntent().getStringExtra("userName");
		findViews();
		setClick();
	}

	private void setClick() {
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this,TeacherCertificationActivity.class);
				intent.putExtra("userName", name);
				intent.putExtra("activity", "start");
				startActivity(intent);
				finish();
				
			}
		});
	}

	private void findViews() {
		start = (Button) findViewById(R.id.start_btn);
		user_Name = (TextView) findViewById(R.id.username_tv);
		user_Name.setText(name);
	}
}
