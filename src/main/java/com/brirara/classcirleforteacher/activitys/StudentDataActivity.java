/*
 * Shows one student's profile for the teacher. onCreate requests it with the stored current user
 * id and the current student id from UserManager. The response is parsed by StudentDataParser, and
 * setStudentDataInfo fills the views. The photo is downloaded on a worker thread into the shared
 * bitmap field and shown through mhandler on the main thread, while the text fields are set
 * directly from the entity.
 */
package com.brirara.classcirleforteacher.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.CurrentUserForStudentEntity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.jsons.StudentDataParser;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.imageUtil.HttpGetImageUtil;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;

import org.json.JSONException;

/**
 * 学生资料页面
 */
public class StudentDataActivity extends BaseActivity {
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
	// 学生头像及资料控件
	CircularImage iv_stu_photo;

	TextView tv_stu_name, tv_stu_address, tv_stu_addtime, tv_stu_endtime,
	tv_stu_workcount, tv_stu_question;

	TitleBar titleBar;

	CurrentUserForStudentEntity currentStuEntity;
	/**
	 * Written by the download thread and read by mhandler; it is shown only after a
	 * MESSAGE_SETIMAGE message, which is sent only when the download returned a bitmap.
	 */
	Bitmap bitmap = null;

	public static final int MESSAGE_SETIMAGE = 0x0201;

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may set the
	 * photo view; any other message code is ignored.
	 */
	public Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_SETIMAGE:
				iv_stu_photo.setImageBitmap(bitmap);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentdataactivity);
		initTitleBar();
		// init must run before the request so the views exist when the response is applied.
		init();

		String currentUserId = SharedPerUtils.getInstanse(this)
				.getCurrentUserId();
		requestStudentDataInfo(currentUserId, UserManager.getCurrentUser()
				.getCurrentStuID());

	}

	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.student_data_string);
		// 得到BaseActivity的自定义titlebar中的组件
		LinearLayout ll_back = titleBar.getLeftLinearLayout();
		// 添加点击事件
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void init() {
		iv_stu_photo = (CircularImage) findViewById(R.id.stu_data_photo);
		tv_stu_name = (TextView) findViewById(R.id.student_data_name);
		tv_stu_address = (TextView) findViewById(R.id.tv_stu_address);
		tv_stu_addtime = (TextView) findViewById(R.id.tv_stu_addtime);
		tv_stu_endtime = (TextView) findViewById(R.id.tv_stu_endtime);
		tv_stu_workcount = (TextView) findViewById(R.id.tv_stu_workcount);
		tv_stu_question = (TextView) findViewById(R.id.tv_stu_backaskcount);
	}

	/**
	 * 属性名称:setStudentDataInfo 属性作用: 显示的基本信息
	 * 
	 * @param entity
	 *            用户的基本信息
	 */
	public void setStudentDataInfo(final CurrentUserForStudentEntity entity) {

		// A null entity leaves every view as laid out.
		if (entity != null) {

			// An empty photo string shows the default student drawable as background. Otherwise
			// the image is fetched on a worker thread, and a failed download only prints its stack
			// trace.
			if (!entity.getPhoto().equals("")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							bitmap = HttpGetImageUtil.getImage(entity.getPhoto());
							if (bitmap != null) {
								Message msg = new Message();
								msg.what = MESSAGE_SETIMAGE;
								mhandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				iv_stu_photo.setBackgroundResource(R.drawable.user_student);
			}

			// An empty real name falls back to the user name.
			if (entity.getRealName().equals("")) {
				tv_stu_name.setText(entity.getUserName());
			} else {
				tv_stu_name.setText(entity.getRealName());
			}
			tv_stu_address.setText(entity.getProvince());
			// Only the first ten characters of the add and end times are shown, so each value must
			// be at least ten characters long.
			tv_stu_addtime.setText(entity.getAddTime().substring(0, 10));
			tv_stu_endtime.setText(entity.getEndTime().substring(0, 10));
			tv_stu_workcount.setText(entity.getTaskcount());
			tv_stu_question.setText(entity.getFaqcount());
		}

	}

	/**
	 * 属性名称:requestStudentDataInfo 属性作用:请求 该学生的数据
	 * 
	 * @param userId
	 * @param stuId
	 */
	public void requestStudentDataInfo(String userId, String stuId) {
		// The response text in result.s is logged, parsed into a CurrentUserForStudentEntity,
		// stored in currentStuEntity and then displayed.
		PostExecute pe = new PostExecute() {
			@Override
			public void onPostExecute(Object object) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) object;

				// 解析收到的学生数据
				StudentDataParser stujson = new StudentDataParser(
						StudentDataActivity.this);
				try {
					Log.d("json", "用户登录后返回数据=" + result.s);
					// On a JSONException the trace is printed, currentStuEntity keeps its earlier
					// value and no view is updated.
					currentStuEntity = stujson.getStudentDataInfo(result.s);
					setStudentDataInfo(currentStuEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		UserForTeacherConnection pubConn = new UserForTeacherConnection(this);
		Log.d("studentdataactivity", "userId = " + userId + "stuId = " + stuId);
		pubConn.requestStudentData(userId, stuId, pe);
	}
}
