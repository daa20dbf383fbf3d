/*
 * Shows a review-status screen for a teacher's submitted information or class circle, and routes
 * its single action button to the next screen. The integer "tag" extra picks the state. onCreate
 * reads every intent extra before findViews and showActivity, because showActivity writes those
 * values into the views. setClick runs last and branches on the button text that showActivity set,
 * so those label strings are the state shared between the two methods. The "status" extra
 * (fixPage) is read in both: it picks the success text and, on click, which screen comes next.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;

public class CircleCheckingActivity extends BaseActivity {
	
	private TextView state;
	private TextView info;
	/**变更按钮*/
	private Button changeBtn;
	/**原因*/
	private TextView whyTV;
	/**原因的内容*/
	private TextView whyContent;
	private ImageView image;
	/**
	 * Assigned only in the "我知道了" branch of the click handler; the other branches declare local
	 * intents of the same name that shadow this field.
	 */
	Intent intent;
	TextView titleName;
	/**用户的姓名*/
	private String user_name;
	/**修改界面的类型 */
	String fixPage;
	/**
	 * reason：获取未成功项的原因
	 * */
	String reason;
	/**接受修改头标签*/
	String changeTitleName;
	String tag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cirlechecking);
		// Defaults to 0 when the extra is absent, which showActivity renders as the pending-review
		// state.
		int tagValue = getIntent().getIntExtra("tag", 0);
		reason = getIntent().getStringExtra("reason");
        user_name = getIntent().getStringExtra("userName");
        fixPage = getIntent().getStringExtra("status");
        changeTitleName = getIntent().getStringExtra("c_titleName");
		findViews();
		// Must run after findViews, since every branch writes into the views it looks up, and
		// before setClick, whose branches depend on the button text set here.
		showActivity(tagValue);
		setClick();
	}
	
	/**
	 * 设置按钮响应
	 * */
	private void setClick() {
		changeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label set in showActivity selects the action: "我知道了" for tag 1,
				// "退出登录" for tag 0, and "修改" for tags 2, -1, -2 and -3.
				if (changeBtn.getText().toString().equals("我知道了")){
					
					/**
					 * 根据修改页面的类型判断：
					 * 班级圈创建成功时跳入班级圈首页，
					 * 否则跳入创建班级圈的界面。
					 * */
			       if (fixPage.equals("succsess")){
			    	   intent = new Intent(CircleCheckingActivity.this,ClassCirleActivity.class);
			    	   /**记录用户登录状态*/
			    	   SharedPreferences mySharedPreferences= getSharedPreferences("test_is",MODE_PRIVATE);
					   SharedPreferences.Editor editor = mySharedPreferences.edit(); 
					   editor.putString("current_name",user_name); 
					   editor.putBoolean(user_name, true); 
					   // commit writes synchronously, so the values are stored before the next
					   // activity starts.
					   editor.commit(); 					   
			       }else{
			    	   intent = new Intent(CircleCheckingActivity.this,GetCreatCirleActivity.class);
			    	   // "CircleCheck" differs from "CircleChecking". GetCreatCirleActivity loads
			    	   // the existing circle only for "CircleChecking", so this path opens an
			    	   // empty creation form.
			    	   intent.putExtra("activity", "CircleCheck");
			    	   intent.putExtra("userName", user_name);
			       }
				   startActivity(intent);
				   // Finishing removes this status screen, so Back from the next screen does not
				   // return here.
				   finish();
				}else if (changeBtn.getText().toString().equals("退出登录")){
					Intent intent = new Intent(CircleCheckingActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else if (changeBtn.getText().toString().equals("修改")){
					
					/**根据修改页面的类型进入不同的填写界面*/
					if (fixPage.equals("teacher")){
						Intent intent = new Intent(CircleCheckingActivity.this,TeacherCertificationActivity.class);
						intent.putExtra("userName", user_name);
						intent.putExtra("activity", "CircleChecking");
						startActivity(intent);
					}else{
					    Intent intent = new Intent(CircleCheckingActivity.this,GetCreatCirleActivity.class);
					    intent.putExtra("activity", "CircleChecking");
					    intent.putExtra("userName", user_name);
						startActivity(intent);
					}
					finish();					
				}
			}
		});
	}
	
	/**findViewById**/
	private void findViews() {
		titleName = (TextView)findViewById(R.id.title_name);		
		image = (ImageView)findViewById(R.id.show_change_image);
		state = (TextView)findViewById(R.id.zhuangtai_tv);
		info = (TextView)findViewById(R.id.show_text);
		changeBtn = (Button)findViewById(R.id.change_btn);	
		whyTV = (TextView)findViewById(R.id.yuanyin);
		whyContent = (TextView)findViewById(R.id.show_yuanyin);
		// Only the title colour is fixed here; the other views get their colours per state in
		// showActivity.
		titleName.setTextColor(getResources().getColor(R.color.text_color));
	}

	/**
	 * 进入到本界面时设置不同的显示效果
	 * */
	private void showActivity(int i){
		// Pending state: the reason views are hidden and the button offers logging out, whose
		// click branch never reads fixPage.
		if (i == 0){//等待审核
			titleName.setText(changeTitleName);
	    	image.setImageDrawable(getResources().getDrawable(R.drawable.checking));
	    	state.setText("审核中......");
	    	state.setTextColor(getResources().getColor(R.color.text_color));
	    	info.setText("尊敬的“"+ user_name + "”您的信息已提交，我们将在24小时内完成审核，请您耐心等待。");
	    	info.setTextColor(getResources().getColor(R.color.more_invite_gray));	    	
	    	changeBtn.setText("退出登录");
	    	whyTV.setVisibility(View.GONE);
	    	whyContent.setVisibility(View.GONE);
		}else if(i == 1){//审核通过
			titleName.setText(changeTitleName);
			image.setImageDrawable(getResources().getDrawable(R.drawable.checkpass));
			state.setText("已通过");
			state.setTextColor(getResources().getColor(R.color.green));
	    	/**班级圈创建成功与认证通过显示不同的文本*/	
			if (fixPage.equals("succsess")){
				info.setText("尊敬的“" + user_name + "”老师,恭喜您，您的班级圈已创建成功，赶快去网站www.classsite.example设置您的课程,即可开班招收学生了。");
			 }else{
		       info.setText("尊敬的“" + user_name + "”老师,恭喜您，您的认证审核已通过，您现在可以创建班级圈和定价。");
			 }
			info.setTextColor(getResources().getColor(R.color.more_invite_gray));
			changeBtn.setText("我知道了");
	    	whyTV.setVisibility(View.GONE);
	    	whyContent.setVisibility(View.GONE);
		}else if(i == 2){//审核没通过
			titleName.setText(changeTitleName);
			image.setImageDrawable(getResources().getDrawable(R.drawable.checkfail));
			state.setText("未通过");
			state.setTextColor(getResources().getColor(R.color.red));
	    	info.setText("尊敬的“" + user_name + "”老师您提交的信息未审核通过，请及时修改。");
	    	info.setTextColor(getResources().getColor(R.color.more_invite_gray));
	    	whyTV.setVisibility(View.VISIBLE);
	    	whyContent.setVisibility(View.VISIBLE);
	    	whyContent.setText(reason);
	    	whyContent.setTextColor(getResources().getColor(R.color.red));
	    	changeBtn.setText("修改");
		}else if (i == -1){
			titleName.setText(changeTitleName);
			image.setImageDrawable(getResources().getDrawable(R.drawable.checkfail));
			state.setText("未通过");
			state.setTextColor(getResources().getColor(R.color.red));
	    	info.setText("尊敬的“" + user_name + "”老师您提交的信息未审核通过，请及时修改。");
	    	info.setTextColor(getResources().getColor(R.color.more_invite_gray));
	    	whyTV.setVisibility(View.VISIBLE);
	    	whyContent.setVisibility(View.VISIBLE);
	    	whyContent.setText(reason);
	    	whyContent.setTextColor(getResources().getColor(R.color.red));
	    	changeBtn.setText("修改");
		}else if (i == -2){
			titleName.setText(changeTitleName);
			image.setImageDrawable(getResources().getDrawable(R.drawable.checkfail));
			state.setText("未通过");
			state.setTextColor(getResources().getColor(R.color.red));
	    	info.setText("尊敬的“" + user_name + "”老师您提交的信息未审核通过，请及时修改。");
	    	info.setTextColor(getResources().getColor(R.color.more_invite_gray));
	    	whyTV.setVisibility(View.VISIBLE);
	    	whyContent.setVisibility(View.VISIBLE);
	    	whyContent.setText(reason);
	    	whyContent.setTextColor(getResources().getColor(R.color.red));
	    	changeBtn.setText("修改");
		}else if (i == -3){
			titleName.setText(changeTitleName);
			image.setImageDrawable(getResources().getDrawable(R.drawable.checkfail));
			state.setText("未通过");
			state.setTextColor(getResources().getColor(R.color.red));
	    	info.setText("尊敬的“" + user_name + "”老师您提交的信息未审核通过，请及时修改。");
	    	info.setTextColor(getResources().getColor(R.color.more_invite_gray));
	    	whyTV.setVisibility(View.VISIBLE);
	    	whyContent.setVisibility(View.VISIBLE);
	    	whyContent.setText(reason);
	    	whyContent.setTextColor(getResources().getColor(R.color.red));
	    	changeBtn.setText("修改");
		}
	}

	/**
	 * Left empty because the screen title is written into the layout's title_name view in
	 * showActivity.
	 */
	@Override
	public void initTitleBar() {}

}
