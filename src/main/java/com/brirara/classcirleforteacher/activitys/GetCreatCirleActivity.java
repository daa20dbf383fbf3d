/*
 * A form where a teacher enters a class circle's name and price and submits them through
 * UserForTeacherConnection.creatClassCircle. When the "activity" extra is "CircleChecking",
 * onCreate first fetches the existing circle with getCircleInfo, fills both fields, and keeps the
 * loaded price in getPrice. On submit, both fields must be non-empty, and the price must be at
 * least 100. The one exception is editing with the price text left unchanged from the loaded one.
 * The JSON reply is parsed into RegisterEntity; code "1" opens CircleCheckingActivity in the
 * pending state. Both the Back key and the on-screen back button lead to LoginActivity.
 */
package com.brirara.classcirleforteacher.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.entity.GetCircleInfo;
import com.brirara.classcirleforteacher.entity.RegisterEntity;
import com.brirara.classcirleforteacher.entity.VerificationEntity;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.views.RoastView;

import java.lang.reflect.Type;

@SuppressLint("HandlerLeak") 
public class GetCreatCirleActivity extends Activity {
	
	private EditText circleName;
	private TextView backBtn;
	/**当前用户的ID*/
	String userID;
	VerificationEntity verificationData;
	private Button nextBtn;
	private EditText circlePice;
	int code;
	String t_userName;
	String statusActivity;
	private String getPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatcirle);
		ClassCirleApplication app = (ClassCirleApplication) getApplicationContext();
		userID = app.getCurrentUserId();
		// onCreate calls equals on this value directly, so every launcher must supply it.
		// CircleCheckingActivity passes "CircleCheck" for a fresh form and "CircleChecking" for
		// editing.
		statusActivity = getIntent().getStringExtra("activity");
		t_userName = getIntent().getStringExtra("userName");
		findViews();
		setClick();
		
		//在修改的时候获取班级圈信息
		if (statusActivity.equals("CircleChecking")){
			getCreateCircleInfo();
		}
		
	}
	/**
	 * 设置下一步和返回按钮的响应
	 * */
	private void setClick() {
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(circleName.getText().toString())) {
					RoastView.show(GetCreatCirleActivity.this, "班级圈名称不能为空");
				}else if("".equals(circlePice.getText().toString())){
					RoastView.show(GetCreatCirleActivity.this, "班级圈价格不能为空");
				}else{
					if (statusActivity.equals("CircleChecking")){
						// An untouched loaded price skips the minimum. For example, a loaded "80"
						// left as is gets submitted, but changing it to "90" is rejected.
						if (circlePice.getText().toString().equals(getPrice)){
							requestRegister(userID,circleName.getText().toString(),circlePice.getText().toString());
						}else{
							/**价格小于100时进行提示，否则提交创建班级圈*/
							Double price = Double.parseDouble(circlePice.getText().toString());
							if (price < 100){
								RoastView.show(GetCreatCirleActivity.this, "价格不能小于100,请重新定价");
							}else{
								requestRegister(userID,circleName.getText().toString(),circlePice.getText().toString());
							}
						}
					}else{
						Double price = Double.parseDouble(circlePice.getText().toString());
						if (price < 100){
							RoastView.show(GetCreatCirleActivity.this, "价格不能小于100,请重新定价");
						}else{
							requestRegister(userID,circleName.getText().toString(),circlePice.getText().toString());
						}
					}
				}
			}
		});
		
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GetCreatCirleActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Without a network connection, only a message is shown and nothing is sent. In the reply, "0"
	 * and "-1" show their own messages, and any other code matches no branch, so nothing happens.
	 */
	protected void requestRegister(String userID, String name,String price) {
		if (HttpConnectHelper.isNetWorkAvailable(this)) {
			PostExecute pe = new PostExecute() {
				@Override
				public void onPostExecute(Object taskResult) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) taskResult;
					Gson gson = new Gson();
					Log.d("result", result.s);
					Type type = new TypeToken<RegisterEntity>() {}
					.getType();
					RegisterEntity data = gson.fromJson(result.s, type);
					String code = data.getCode();
					if (code.equals("1")) {
						RoastView.show(GetCreatCirleActivity.this, "创建班级圈提交成功");
						Intent intent = new Intent(GetCreatCirleActivity.this,CircleCheckingActivity.class);
						// Tag 0 shows the pending-review state, whose display and log-out button
						// never read the "status" extra, so it is not passed.
						intent.putExtra("tag", 0);
						intent.putExtra("userName", t_userName);
						intent.putExtra("c_titleName", "创建班级圈审核");
						startActivity(intent);
						finish();
					} else if (code.equals("0")) {
						RoastView.show(GetCreatCirleActivity.this, "创建班级圈提交失败");
					} else if (code.equals("-1")) {
						RoastView.show(GetCreatCirleActivity.this, "用户不存在");
					}
				}
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(GetCreatCirleActivity.this);
			pubConn.creatClassCircle(userID, name, price, pe);
		}else{
			RoastView.show(GetCreatCirleActivity.this, "请检查网络");
		}
	}
	
	/**
	 * 进行获取班级圈信息,方便进行查看信息
	* */
	private void getCreateCircleInfo() {
		if (HttpConnectHelper.isNetWorkAvailable(this)) {
			PostExecute pe = new PostExecute() {
				@Override
				public void onPostExecute(Object taskResult) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) taskResult;
					Gson gson = new Gson();
					Log.d("result", result.s);
					System.out.println("result="+result.s);
					Type type = new TypeToken<GetCircleInfo>() {}
					.getType();
					GetCircleInfo circleInfo = gson.fromJson(result.s, type);
					circleName.setText(circleInfo.getTitle());
					getPrice = circleInfo.getPrice();
					circlePice.setText(getPrice);
				}
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(this);
			pubConn.getCircleInfo(userID, pe);
		}else{
			RoastView.show(this, "请检查网络");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back always leads to the login screen instead of the previous screen, matching the
		// on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK ){ 
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
		return false; 
	}
	/**
	 * Must run before setClick, which attaches listeners to the buttons bound here.
	 */
	private void findViews() {
		backBtn = (TextView)findViewById(R.id.first_phone_back);
		circleName = (EditText)findViewById(R.id.phone_number_et);
		nextBtn = (Button)findViewById(R.id.next);
		circlePice = (EditText)findViewById(R.id.verification_num);
	}

}
