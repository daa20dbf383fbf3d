/*
 * Switches the tabs of StudentDataMainActivity when one of its four radio buttons is checked. The
 * listener works only through static fields of the activity, namely its tab host and the four
 * button references, so those must be set before any check change arrives. Each case selects a tab
 * by tag and swaps every button's background so that exactly one button shows its pressed image.
 */
package com.brirara.classcirleforteacher.listener;

import android.util.Log;
import android.widget.RadioGroup;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;

public class StudentDataMainListener{
	
	/**
	 * Set from the constructor; the switch handler below reaches the activity through its static
	 * fields instead.
	 */
	public StudentDataMainActivity mainActivity;
	 
    public StudentDataMainListener(StudentDataMainActivity activity) { 
        this.mainActivity = activity;
    }
		
	//以下是按钮切换事件
	   public RadioGroup.OnCheckedChangeListener radioGroupCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {				
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the id of the newly checked button; the tags "0" to "3" used below
				// are expected to match the tags the tab host was given.
				switch (checkedId) {
				case R.id.suduentdata_radiobutton_data:
					Log.d("sdutendmain", "按钮学生资料");
					
					// Backgrounds are reset for all four buttons, not just the checked one, so the
					// previously selected button goes back to its normal image.
					StudentDataMainActivity.mytabHost.setCurrentTabByTag("0");
					StudentDataMainActivity.rb_studentdata.setBackgroundResource(R.drawable.tab_ic_student_pressed);
					StudentDataMainActivity.rb_studentwork.setBackgroundResource(R.drawable.tab_ic_task_normal);
					StudentDataMainActivity.rb_studentquestion.setBackgroundResource(R.drawable.tab_ic_ask_normal);
					StudentDataMainActivity.rb_studentmessage.setBackgroundResource(R.drawable.tab_ic_message_normal);
					break;
				case R.id.suduentdata_radiobutton_work:
					Log.d("sdutendmain", "按钮学生作业");
					
					StudentDataMainActivity.mytabHost.setCurrentTabByTag("1");
					StudentDataMainActivity.rb_studentdata.setBackgroundResource(R.drawable.tab_ic_student_normal);
					StudentDataMainActivity.rb_studentwork.setBackgroundResource(R.drawable.tab_ic_task_pressed);
					StudentDataMainActivity.rb_studentquestion.setBackgroundResource(R.drawable.tab_ic_ask_normal);
					StudentDataMainActivity.rb_studentmessage.setBackgroundResource(R.drawable.tab_ic_message_normal);
					break;
				case R.id.suduentdata_radiobutton_question:
					 
					StudentDataMainActivity.mytabHost.setCurrentTabByTag("2");
					StudentDataMainActivity.rb_studentdata.setBackgroundResource(R.drawable.tab_ic_student_normal);
					StudentDataMainActivity.rb_studentwork.setBackgroundResource(R.drawable.tab_ic_task_normal);
					StudentDataMainActivity.rb_studentquestion.setBackgroundResource(R.drawable.tab_ic_ask_pressed);
					StudentDataMainActivity.rb_studentmessage.setBackgroundResource(R.drawable.tab_ic_message_normal);

					break;
				case R.id.suduentdata_radiobutton_message:
					 
					StudentDataMainActivity.mytabHost.setCurrentTabByTag("3");
					StudentDataMainActivity.rb_studentdata.setBackgroundResource(R.drawable.tab_ic_student_normal);
					StudentDataMainActivity.rb_studentwork.setBackgroundResource(R.drawable.tab_ic_task_normal);
					StudentDataMainActivity.rb_studentquestion.setBackgroundResource(R.drawable.tab_ic_ask_normal);
					StudentDataMainActivity.rb_studentmessage.setBackgroundResource(R.drawable.tab_ic_message_pressed);

					break;

				// An id outside the four buttons leaves the tab and all backgrounds unchanged.
				default:
					break;
				}
			}
		};
	
}
