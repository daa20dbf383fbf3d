/*
 * Runs a two-step teacher sign-up screen. First the user enters a phone number and requests an SMS
 * code; once the typed code matches the one the server returned, the same layout swaps to a
 * registration form. The code-request response is kept in verificationData, which the next button
 * compares against. A 60-second countdown on mhandler keeps the request button disabled until it
 * expires. Grade/subject and area are picked in popup windows that post messages to handler, which
 * copies the popups' static selection fields into this activity; registration then validates the
 * form locally and posts it with the phone number captured at the last code request.
 */
package com.brirara.classcirleforteacher.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.entity.RegisterEntity;
import com.brirara.classcirleforteacher.entity.VerificationEntity;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.pop.GradeOrSubjectPopupWindow;
import com.brirara.classcirleforteacher.pop.ProvincePopupWindow;
import com.brirara.classcirleforteacher.views.RoastView;

import java.lang.reflect.Type;
import java.util.Timer;

/**
 * Covers the anonymous Handler subclass assigned to the handler field below, which lint would
 * otherwise flag.
 */
@SuppressLint("HandlerLeak")
public class GetVerificationActivity extends Activity {

	private TextView backBtn;
	RelativeLayout layout1;
	private Button verificationBtn;
	private EditText phoneNumber;
	private Button nextBtn;
	private EditText verificationNum;
	LinearLayout layout2;
	private Button registerBtn;
	private TextView showNumber;
	private ImageView showImage;
	private EditText userName;
	private EditText password;
	private EditText re_pwd;
	private EditText subject;
	private EditText area;
	private CheckBox checkBox;
	/**
	 * Phone number captured when the verification button is clicked and later sent with the
	 * registration request, so editing the phone field after requesting a code does not change the
	 * number that gets registered.
	 */
	private String number;
	GradeOrSubjectPopupWindow menuWindow;
	private TextView xieyi_tv;
	/**
	 * Stay null until the grade/subject popup posts message 4 to handler.
	 */
	String grade_ ;
	String subject_;
	/**
	 * Stay null until the area popup posts message 0x08 to handler.
	 */
	String province, city, coutry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification);
		findViews();
		setClick();
	}
	private void findViews() {

		backBtn = (TextView)findViewById(R.id.first_phone_back);
		layout1 = (RelativeLayout)findViewById(R.id.phone_verification_layout);
		verificationBtn = (Button)findViewById(R.id.get_verification);
		phoneNumber = (EditText)findViewById(R.id.phone_number_et);
		nextBtn = (Button)findViewById(R.id.next);
		verificationNum = (EditText)findViewById(R.id.verification_num);
		layout2 = (LinearLayout)findViewById(R.id.register_layout);
		registerBtn = (Button)findViewById(R.id.reg_btn);
		xieyi_tv = (TextView)findViewById(R.id.xieyi);
		showNumber =(TextView)findViewById(R.id.register_phone_number);
		showImage = (ImageView)findViewById(R.id.ok_image);
		userName = (EditText)findViewById(R.id.register_username);
		password = (EditText)findViewById(R.id.reg_pwd);
		re_pwd = (EditText)findViewById(R.id.re_password);
		subject = (EditText)findViewById(R.id.grade_sub);
		area = (EditText)findViewById(R.id.area_reg);
		checkBox = (CheckBox)findViewById(R.id.checkBox1);
		// setFlags replaces the paint's whole flag set, leaving only the underline flag so the
		// agreement text reads as a link.
		xieyi_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		xieyi_tv.setTextColor(Color.BLUE);
		
	}
	/**
	 * Receives selections from the two popups, which are given this handler through setHandler:
	 * message 4 carries grade/subject, 0x08 carries the region. The values come from static fields
	 * on the popup classes, not from the message itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				
				grade_ = GradeOrSubjectPopupWindow.grade;
				subject_ = GradeOrSubjectPopupWindow.subJect;
				
				// Joins the two parts with a dash, e.g. grade "X" and subject "Y" show as "X-Y".
				subject.setText(grade_ + "-" + subject_);
				
				break;
			case 0x08:
				province = ProvincePopupWindow.province;
				city = ProvincePopupWindow.city;
				coutry = ProvincePopupWindow.coutry;
				// Shows the three region levels dash-joined, e.g. "P-C-D" for province P, city C,
				// county D.
				area.setText(province + "-" + city + "-" + coutry);
				break;
			}
		}
	};
	private void setClick() {
		
		verificationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = phoneNumber.getText().toString();
				if("".equals(number)) {
					RoastView.show(GetVerificationActivity.this, "手机号码不能为空");
					return;
				}
				// After a countdown finishes, recLen is 0. Resetting it to 60 here lets the next
				// runnable run start again at 59. Without the reset it would decrement to -1 and
				// show the resend text immediately. The request itself is sent on both branches.
				if(verificationBtn.getText().toString().equals("重新发送") && recLen <= 0) {
					recLen = 60;
					getPhoneVerification(number);
				} else {
					getPhoneVerification(number);
				}
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("".equals(phoneNumber.getText().toString())) {
					RoastView.show(GetVerificationActivity.this, "手机号码不能为空");
				} else if("".equals(verificationNum.getText().toString())) {
					RoastView.show(GetVerificationActivity.this, "验证码不能为空");
				} else {
					// verificationData is null until a code-request response arrives, so "next"
					// before that is reported as an incorrect code. The match is exact string
					// equality with the number field of the last response.
					if(verificationData != null && verificationNum.getText().toString().equals(verificationData.getNumber())) {
						// Hides the phone step and reveals the registration form in the same
						// activity, echoing the verified number with a confirmation image.
						layout1.setVisibility(View.GONE);
						layout2.setVisibility(View.VISIBLE);
						layout1.setVisibility(View.GONE);
						layout2.setVisibility(View.VISIBLE);
						showNumber.setText(phoneNumber.getText().toString());
						showImage.setVisibility(View.VISIBLE);
					} else {
						RoastView.show(GetVerificationActivity.this, "验证码不正确");
					}
				} 
			}
		});
		registerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validate_register())
					register();
			}
		});
		subject.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Builds a fresh popup on every click and hands it handler, so the chosen grade
				// and subject come back as message 4.
				menuWindow = new GradeOrSubjectPopupWindow(
						GetVerificationActivity.this);
				menuWindow.setHandler(handler);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.main),
						Gravity.BOTTOM, 0, 0);
			}
		});
		area.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the subject picker; the chosen region comes back as message
				// 0x08.
				areaWindow = new ProvincePopupWindow(
						GetVerificationActivity.this);
				areaWindow.setHandler(handler);
				areaWindow.showAtLocation(
						(View) findViewById(R.id.main),
						Gravity.BOTTOM, 0, 0);
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		xieyi_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(GetVerificationActivity.this,AgreementActivity.class);
				startActivity(intent);
			}
		});
	}
	 /**
	  * Parsed response of the most recent code request; overwritten on each response and read by
	  * the next button.
	  */
	 VerificationEntity verificationData;
	private void getPhoneVerification(String phone) {
		
		// When no network is available, only a toast is shown and no request is made.
		if (HttpConnectHelper.isNetWorkAvailable(this)) {
			PostExecute pe = new PostExecute() {
				public void onPostExecute(Object obj) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					Gson gson = new Gson();
					Log.d("result", result.s);
					Type type = new TypeToken<VerificationEntity>(){}.getType();
					verificationData = gson.fromJson(result.s, type);
					int code = verificationData.getCode();
					
					// Only code 1 starts the countdown, first tick after one second. The listed
					// negative codes each show a message, any other code shows nothing, and on
					// failure the button stays clickable.
					if(code == 1) {
						mhandler.postDelayed(runnable, 1000);
					} else if(code == -1) {
						RoastView.show(GetVerificationActivity.this, "超过群发限制数");
					} else if(code == -2) {
						RoastView.show(GetVerificationActivity.this, "系统出错,请稍后再发");
					} else if( code == -3) {
						RoastView.show(GetVerificationActivity.this, "手机号码不正确");
					} else if(code == -4) {
						RoastView.show(GetVerificationActivity.this, "本批次重复发送");
					} else if(code == -5) {
						RoastView.show(GetVerificationActivity.this, "签名错误");
					} else if(code == -6) {
						RoastView.show(GetVerificationActivity.this, "参数错误");
					} else if(code == -7) {
						RoastView.show(GetVerificationActivity.this, "手机号已被注册");
					}
				};
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(this);
			pubConn.requestVerification(phone, pe);
		} else {
			RoastView.show(this, "请检查网络");
		}
	}
	/**
	 * Checks fields in order and stops at the first failure with a long Toast, returning true only
	 * when every check passes. Username length is counted in chars: "abc" fails, "abcd" passes.
	 */
	private boolean validate_register() {
		  boolean b = false;
		  String reg_name = userName.getText().toString();
		  if(reg_name.equals("")){
		   Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
		   return b;
		  }else if(reg_name.length()<4||reg_name.length()>16){//4-16个字符(中文/英文/数字)
		   Toast.makeText(this, "用户名为4-16个字符(中文/英文/数字)", Toast.LENGTH_LONG).show();
		   return b;
		  }
		  
		  String pwd = password.getText().toString();
		  if(pwd.equals("")){
		   Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
		   return b;
		  }else if(pwd.length()<6 || pwd.length()>18){
		   Toast.makeText(this, "密码为6-16个字符(英文/数字/符号)", Toast.LENGTH_LONG).show();
		   return b;
		  }
		  
		  String repwd = re_pwd.getText().toString();
		  if(repwd.equals("")){
		   Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
		   return b;
		  }else if(!pwd.equals(repwd)){
		   Toast.makeText(this, "确认密码与密码不一致", Toast.LENGTH_LONG).show();
		   return b;
		  }
		  
		  String grade_sub = subject.getText().toString();
		  if(grade_sub.equals("")){
		   Toast.makeText(this, "学科学段不能为空", Toast.LENGTH_LONG).show();
		   return b;
		  }else if("".equals(grade_)){
			  Toast.makeText(this, "请选择学段学科", Toast.LENGTH_LONG).show();
			  return b;
		  }else if("".equals(subject_)){
			  Toast.makeText(this, "请选择学段学科", Toast.LENGTH_LONG).show();
			  return b;
		  }else if("".equals(area.getText().toString())) {
			  Toast.makeText(this, "服务地区不能为空", Toast.LENGTH_LONG).show();
			  return b;
		  }else if("".equals(province)) {
			  Toast.makeText(this, "请完善服务地区", Toast.LENGTH_LONG).show();
			  return b;
		  }else if("".equals(city)) {
			  Toast.makeText(this, "请完善服务地区", Toast.LENGTH_LONG).show();
			  return b;
		  }else if("".equals(coutry)) {
			  Toast.makeText(this, "请完善服务地区", Toast.LENGTH_LONG).show();
			  return b;
		  }else if(!checkBox.isChecked()) {
			  Toast.makeText(this, "请同意服务协议", Toast.LENGTH_LONG).show();
			  return b;
		  }
		  b = true;
		  return b;}
	ProvincePopupWindow areaWindow;
	
	/**
	 * Sends grade and subject straight from the popup's static fields rather than the
	 * grade_/subject_ copies made in handler.
	 */
	private void register() {
		
		String name = userName.getText().toString();
		String pwd = password.getText().toString();
		requestRegister(name, pwd, province, city, coutry, GradeOrSubjectPopupWindow.grade, GradeOrSubjectPopupWindow.subJect);
	}
	
	/**
	 * Posts the registration when the network is up. The response code is a string, so it is
	 * compared with equals. Code "1" shows success and finishes the activity; the other listed
	 * codes show a message and leave the form open for correction.
	 */
	protected void requestRegister(String name,String pwd,String province, String city, String coutry, String grade, String subject) {
		
		if (HttpConnectHelper.isNetWorkAvailable(this)) {
			PostExecute pe = new PostExecute() {
				public void onPostExecute(Object obj) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					Gson gson = new Gson();
					Log.d("result", result.s);
					System.out.println("*******" + result.s);
					Type type = new TypeToken<RegisterEntity>(){}.getType();
					RegisterEntity data = gson.fromJson(result.s, type);
					String code = data.getCode();
					if(code.equals("1")) {
						RoastView.show(GetVerificationActivity.this, "注册成功");
						GetVerificationActivity.this.finish();
					} else if(code.equals("0")) {
						RoastView.show(GetVerificationActivity.this, "注册失败,接口内部错误");
					} else if(code.equals("-1")) {
						RoastView.show(GetVerificationActivity.this, "邮箱已经存在");
					} else if(code.equals("-2")) {
						RoastView.show(GetVerificationActivity.this, "邮箱格式不正确");
					} else if(code.equals("-3")) {
						RoastView.show(GetVerificationActivity.this, "用户名已存在");
					} else if(code.equals("-6")) {
						RoastView.show(GetVerificationActivity.this, "手机号已存在");
					} else if(code.equals("-7")) {
						RoastView.show(GetVerificationActivity.this, "手机号格式不正确");
					} else if(code.equals("-8")) {
						RoastView.show(GetVerificationActivity.this, "地址错误");
					} else if(code.equals("-9")) {
						RoastView.show(GetVerificationActivity.this, "学段错误");
					} else if(code.equals("-10")) {
						RoastView.show(GetVerificationActivity.this, "科目错误");
					}
				};
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(this);
			// Uses the number captured at the last verification click, not the current contents of
			// the phone field.
			pubConn.requestTeacherUserReg(number," ", name, pwd,province,city,coutry,grade,subject,pe);
		} else {
			RoastView.show(this, "请检查网络");
		}
	}
	
	int code;
	/**
	 * Counts down from 60 once per second; at 0 or below the button turns back into a resend
	 * button.
	 */
	private int recLen = 60;//验证码重发倒计时秒数
	Timer timer ;
	Handler mhandler = new Handler();
	/**
	 * Each run decrements recLen and, while it stays positive, re-posts itself one second later.
	 * From 60 the button reads "59秒后重新发送", then 58, and so on. When it reaches 0 the button is
	 * re-enabled and the loop stops.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			recLen--;
			System.out.println("recLen=" + recLen);
			if (recLen <= 0) {
				verificationBtn.setText("重新发送");
				verificationBtn.setClickable(true);
				// Clears any other pending post of this runnable so a single countdown ends
				// cleanly.
				mhandler.removeCallbacks(runnable);
			} else {
				verificationBtn.setText(recLen + "秒后重新发送");
				verificationBtn.setClickable(false);
				mhandler.postDelayed(this, 1000);
			}
			
		}
	};
}
