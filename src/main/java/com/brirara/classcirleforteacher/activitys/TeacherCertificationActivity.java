/*
 * Lets a user apply for certification as a teacher or a student by entering a real name and
 * supplying two pictures: an identity card and a qualification proof. Pictures come from the
 * camera or the gallery through a pop-up, are saved as JPEG files in a pintu folder on external
 * storage, shown, and uploaded on a background thread. A successful upload replaces the slot's
 * local path with the returned web address. Submitting sends the name, the type and both web
 * addresses to the server and, on success, opens the review screen. In the CircleChecking state
 * the earlier submission is fetched first and used to fill the form, and Type and the two slot
 * paths shared by all handlers decide what submit accepts.
 */
package com.brirara.classcirleforteacher.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.entity.GetTeacherInfo;
import com.brirara.classcirleforteacher.entity.VerificationEntity;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader.ImageCallBack;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.pop.TakePhotoPopWindow;
import com.brirara.classcirleforteacher.utils.FileUploadUtil;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.WaiterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class TeacherCertificationActivity extends Activity {
	private TextView showContext, back;
	private Button teacher, classMate;
	private EditText realName;
	/**
	 * Last picked picture, decoded and scaled by the result branches before it is shown in a slot.
	 */
	private Bitmap bitmap = null;
	private Button commitBtn;
	private ImageView addBtn;
	private ImageView showCardImg;
	private ImageView addXuel;// 学历证照
	private ImageView showXueliImg;
	Bitmap resizeBmp;
	/**
	 * "1" for teacher and "2" for student; it is sent to the server as it stands and is set by the
	 * two toggle buttons or by the fetched record.
	 */
	private String Type;
	/**
	 * Which slot the next picture fills: "0" for the identity card and any other value for the
	 * qualification proof; the add buttons set it before the pop-up opens.
	 */
	private String tag = "0";
	/**
	 * Each slot holds a local file path or, after upload, a web address. An empty string means no
	 * picture, and submitting needs both slots to hold web addresses.
	 */
	String idCardPath = "", eduPath = "", userID;
	/**
	 * Copies of the slot paths taken at submit time and passed to requestInfo.
	 */
	String isHttpIDCard, isHttpEdu;
	/**
	 * Local file of the last picture saved for each slot; the preview screen opens it while the
	 * slot does not hold a web address, and a successful submit blanks it.
	 */
	String locationIDCard, locationEdu;
	String photoName;
	private String name;
	private String statusActivity;// 显示不同页面状态
	private String getRealName;
	/**
	 * Values from the fetched record; getImagePath stays null until the response arrives, and the
	 * toggle handlers test for that.
	 */
	private String getImagePath;
	private String getIdCardPath;
	private String getEduPath;
	/**
	 * Pop-up for choosing camera or gallery; itemsOnClick dismisses it, so a new one is built each
	 * time an add button is tapped.
	 */
	private TakePhotoPopWindow takeWindow;
	Intent intent;
	AsyncImageLoader loader = new AsyncImageLoader(TeacherCertificationActivity.this);
	/**
	 * Screen size in pixels; only ScreenH feeds the picture scaling in onActivityResult.
	 */
	float ScreenW, ScreenH;

	/**
	 * Starts in teacher mode, which matches the teacher button's pressed look.
	 */
	public TeacherCertificationActivity() {
		super();
		this.Type = "1";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_certification);
		ClassCirleApplication app = (ClassCirleApplication) getApplicationContext();
		userID = app.getCurrentUserId();
		name = this.getIntent().getStringExtra("userName");
		statusActivity = this.getIntent().getStringExtra("activity");
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		ScreenW = d.getWidth();
		ScreenH = d.getHeight();
		this.findViews();
		this.setClick();
		// Only the CircleChecking state fetches the earlier submission; any other value leaves a
		// blank form. statusActivity is compared with equals here and in the toggle handlers, so
		// the starting intent is expected to carry the "activity" extra.
		if (statusActivity.equals("CircleChecking")) {
			getTeacherInfo();
		}
	}

	private void setClick() {
		teacher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Type = "1";
				teacher.setBackgroundResource(R.drawable.left_press);
				classMate.setBackgroundResource(R.drawable.right_normal);
				teacher.setTextColor(getResources().getColor(R.color.white));
				classMate.setTextColor(getResources().getColor(R.color.text_color));
				showContext.setText("资质证明照可为职称证书照或者教师资格证照。");
				// Until the getTeacherInfo response arrives (or when it never does) getImagePath is
				// null and the buttons act as in the edit state.
				if (statusActivity.equals("CircleChecking") && getImagePath != null) {
					// A non-empty getImagePath marks the stored record as a student one, so
					// choosing teacher shows a blank form; otherwise the stored teacher record is
					// put back into both slots.
					if (!getImagePath.equals("")) {// 如果有学历图片
						realName.setText("");
						idCardPath = "";
						showCardImg.setVisibility(View.GONE);
						addBtn.setVisibility(View.VISIBLE);
						eduPath = "";
						showXueliImg.setVisibility(View.GONE);
						addXuel.setVisibility(View.VISIBLE);

					} else {
						realName.setText(getRealName);
						idCardPath = getIdCardPath;
						showCardImg.setVisibility(View.VISIBLE);
						addBtn.setVisibility(View.GONE);
						showImage(idCardPath, showCardImg);
						eduPath = getEduPath;// 教师资质证明可为职称证书照或者教师资格证照。
						showXueliImg.setVisibility(View.VISIBLE);
						addXuel.setVisibility(View.GONE);
						showImage(eduPath, showXueliImg);
					}
				} else {// 信息编辑状态

					// The name is always blanked, but a slot's views are reset only when that slot
					// held a path; empty slots are left as they are.
					realName.setText("");
					if (!"".equals(idCardPath)) {
						idCardPath = "";
						showCardImg.setVisibility(View.GONE);
						addBtn.setVisibility(View.VISIBLE);
					}
					if (!"".equals(eduPath)) {
						eduPath = "";
						showXueliImg.setVisibility(View.GONE);
						addXuel.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		classMate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Type = "2";
				teacher.setBackgroundResource(R.drawable.left_normal);
				classMate.setBackgroundResource(R.drawable.right_press);
				teacher.setTextColor(getResources().getColor(R.color.text_color));
				classMate.setTextColor(getResources().getColor(R.color.white));
				showContext.setText("学历证明照可为学历证明照或学生证照。");
				if (statusActivity.equals("CircleChecking") && getImagePath != null) {
					// Mirror of the teacher button: a stored student record is restored, with
					// getImagePath as its qualification picture, while a stored teacher record
					// gives a blank form.
					if (!getImagePath.equals("")) {// 如果有学历图片
						realName.setText(getRealName);
						idCardPath = getIdCardPath;
						showCardImg.setVisibility(View.VISIBLE);
						addBtn.setVisibility(View.GONE);
						showImage(idCardPath, showCardImg);
						eduPath = getImagePath;
						showXueliImg.setVisibility(View.VISIBLE);
						addXuel.setVisibility(View.GONE);
						showImage(eduPath, showXueliImg);
					} else {
						realName.setText("");
						idCardPath = "";
						showCardImg.setVisibility(View.GONE);
						addBtn.setVisibility(View.VISIBLE);
						eduPath = "";
						showXueliImg.setVisibility(View.GONE);
						addXuel.setVisibility(View.VISIBLE);
					}
				} else {// 信息编辑状态

					realName.setText("");
					if (!"".equals(idCardPath)) {
						idCardPath = "";
						showCardImg.setVisibility(View.GONE);
						addBtn.setVisibility(View.VISIBLE);
					}
					if (!"".equals(eduPath)) {
						eduPath = "";
						showXueliImg.setVisibility(View.GONE);
						addXuel.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		commitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name blocks submission before any picture is checked.
				if ("".equals(realName.getText().toString())) {// 真实姓名不能为空
					RoastView.show(TeacherCertificationActivity.this, "用户名不能为空");
				} else {// 提交信息到后台
					// The teacher and student branches differ only in the message shown for a
					// missing qualification picture.
					if (Type.equals("1")) {// 老师
						// The empty test comes first so that isUrlPath never gets an empty string.
						// A slot that still holds a local path, because its upload has not
						// finished or returned nothing, is rejected like a missing picture.
						if ("".equals(idCardPath) || !isUrlPath(idCardPath)) {
							RoastView.show(TeacherCertificationActivity.this, "请上传身份证照片");
						} else {
							if ("".equals(eduPath) || !isUrlPath(eduPath)) {
								RoastView.show(TeacherCertificationActivity.this, "请上传职称证书照或者教师资格证照");
							} else {
								// Both branches pass the path through unchanged; the checks above let
								// only web addresses through.
								if (isUrlPath(idCardPath)) {// 网络地址
									isHttpIDCard = idCardPath;
								} else {
									isHttpIDCard = idCardPath;
								}
								if (isUrlPath(eduPath)) {
									isHttpEdu = eduPath;
								} else {
									isHttpEdu = eduPath;
								}
								// Type goes to the server as chosen, "1" or "2", together with the
								// two web addresses.
								requestInfo(userID, realName.getText().toString(), Type, isHttpIDCard, isHttpEdu);
							}
						}
					} else {// 学生
						if ("".equals(idCardPath) || !isUrlPath(idCardPath)) {
							RoastView.show(TeacherCertificationActivity.this, "请上传身份证照片");
						} else {
							if ("".equals(eduPath) || !isUrlPath(eduPath)) {
								RoastView.show(TeacherCertificationActivity.this, "请上传学历证明照或学生证照");
							} else {
								if (isUrlPath(idCardPath)) {// 网络地址
									isHttpIDCard = idCardPath;
								} else {
									isHttpIDCard = idCardPath;
								}
								if (isUrlPath(eduPath)) {
									isHttpEdu = eduPath;
								} else {
									isHttpEdu = eduPath;
								}
								requestInfo(userID, realName.getText().toString(), Type, isHttpIDCard, isHttpEdu);
							}
						}
					}
				}
			}
		});
		addBtn.setOnClickListener(new OnClickListener() {// 上传证件照

					@Override
					public void onClick(View v) {
						// tag must be set before the pop-up opens, since onActivityResult reads it
						// to choose the slot.
						tag = "0";
						// 实例化TakePhotoPopWindow
						takeWindow = new TakePhotoPopWindow(TeacherCertificationActivity.this, itemsOnClick);
						// 显示窗口
						takeWindow.showAtLocation((View) TeacherCertificationActivity.this.findViewById(R.id.teacher_layout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
					}
				});
		addXuel.setOnClickListener(new OnClickListener() {// 学历证照

					@Override
					public void onClick(View v) {
						tag = "1";
						// 实例化TakePhotoPopWindow
						takeWindow = new TakePhotoPopWindow(TeacherCertificationActivity.this, itemsOnClick);
						// 显示窗口
						takeWindow.showAtLocation((View) TeacherCertificationActivity.this.findViewById(R.id.teacher_layout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
					}
				});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens the login screen and finishes this activity.
				Intent intent = new Intent(TeacherCertificationActivity.this, LoginActivity.class);
				TeacherCertificationActivity.this.startActivity(intent);
				TeacherCertificationActivity.this.finish();
			}
		});
		showCardImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A filled slot opens the preview and delete screen with request code 1, which
				// reports a deletion through result code 6. The uploaded web address is passed
				// when present, otherwise the saved local file.
				if (!idCardPath.equals("")) {
					intent = new Intent(TeacherCertificationActivity.this, ShowOrDelActivity.class);
					if (isUrlPath(idCardPath)) {
						intent.putExtra("path", idCardPath);
					} else {
						intent.putExtra("path", locationIDCard);
					}
					intent.putExtra("whereStatus", "card");
					startActivityForResult(intent, 1);
				}
			}
		});
		showXueliImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("eduPath=***" + eduPath);
				if (!eduPath.equals("")) {
					intent = new Intent(TeacherCertificationActivity.this, ShowOrDelActivity.class);
					if (isUrlPath(eduPath)) {
						intent.putExtra("path", eduPath);
					} else {
						intent.putExtra("path", locationEdu);
					}
					intent.putExtra("whereStatus", "edu");
					startActivityForResult(intent, 1);
				}
			}
		});

	}

	private void findViews() {
		teacher = (Button) this.findViewById(R.id.teacher);
		classMate = (Button) this.findViewById(R.id.student);
		showContext = (TextView) this.findViewById(R.id.zizhi_tv);
		realName = (EditText) this.findViewById(R.id.real_name);
		commitBtn = (Button) this.findViewById(R.id.commit_btn);
		addBtn = (ImageView) this.findViewById(R.id.add_idcard_img);
		showCardImg = (ImageView) this.findViewById(R.id.show_idcard_imag);
		addXuel = (ImageView) this.findViewById(R.id.add_zizhi_img);
		showXueliImg = (ImageView) this.findViewById(R.id.show_zizhi_imag);
		back = (TextView) this.findViewById(R.id.teacher_back);
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The pop-up is dismissed first for every button; camera results return with request
			// code 1 and gallery results with 2.
			takeWindow.dismiss();
			switch (v.getId()) {
				case R.id.take_photo_btns:// 打开摄像机
					// With no output location given, the camera returns only a small bitmap in the
					// result's "data" extra, which is what onActivityResult reads.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					startActivityForResult(intent, 1);
					break;
				case R.id.gallery_s:// 打开相册
					Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
					/* 开启Pictures画面Type设定为image */
					intent2.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					/* 取得相片后返回本画面 */
					startActivityForResult(intent2, 2);
					break;
				default:
					break;
			}
		}
	};
	static String FileName;
	/**
	 * Path of the last JPEG saved in the pintu folder; each camera or gallery result overwrites
	 * it.
	 */
	String filename;// 加后缀后文件的路径

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared with the preview screen. Only RESULT_OK with data counts as a
		// camera picture here, while deletions from the preview arrive with result code 6 and
		// reach the last branch.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {// 摄像机拍照返回图片
			String sdState = Environment.getExternalStorageState();
			// Without mounted external storage the camera picture is dropped and the slots do not
			// change.
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				DateFormat df = new DateFormat();
				// The file name is the capture time down to the second, with a .jpg suffix.
				String photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

				bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream b = null;
				// Pictures go to a pintu folder at the root of external storage; mkdirs does
				// nothing when the folder already exists.
				File file = new File(Environment.getExternalStorageDirectory() + "/pintu/");
				file.mkdirs();// 创建文件夹
				filename = file.getPath() + "/" + photoName;// 加后缀后文件的路径
				try {
					b = new FileOutputStream(filename);
					// The file is written before scaling, so the saved and uploaded JPEG is the
					// camera bitmap at quality 70, and only the shown bitmap is scaled.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);
					float oldBitW = bitmap.getWidth();
					float oldBitH = bitmap.getHeight();
					// scaleW reduces to ScreenH / oldBitH, the same as scaleH, so the image is
					// scaled evenly to the screen height. For a 1280-pixel-high screen and a
					// 160x120 bitmap both factors are 1280/120 ≈ 10.67, which gives about
					// 1707x1280.
					float scaleW = ScreenH * oldBitW / oldBitH / oldBitW;
					float scaleH = ScreenH / oldBitH;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleW, scaleH);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) oldBitW, (int) oldBitH, matrix, true);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// tag "0" fills the identity slot and uploads to location 1; any other tag fills
				// the qualification slot and uses location 2. The slot holds the local path until
				// the upload thread puts the web address in its place.
				if (tag.equals("0")) {
					addBtn.setVisibility(View.GONE);
					showCardImg.setVisibility(View.VISIBLE);
					showCardImg.setImageBitmap(bitmap);
					idCardPath = filename;
					locationIDCard = filename;
					uploadFileAsync(idCardPath, 1);
				} else {
					addXuel.setVisibility(View.GONE);
					showXueliImg.setVisibility(View.VISIBLE);
					showXueliImg.setImageBitmap(bitmap);
					eduPath = filename;
					locationEdu = filename;
					uploadFileAsync(eduPath, 2);
				}

			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {// 相册选择照片

			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData(); // 获得图片的URI
			System.out.println("uri=" + originalUri);
			FileOutputStream b02 = null;
			DateFormat df = new DateFormat();
			String photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File file = new File(Environment.getExternalStorageDirectory() + "/pintu/");
			file.mkdirs();// 创建文件夹
			filename = file.getPath() + "/" + photoName;// 加后缀后文件的路径
			try {
				b02 = new FileOutputStream(filename);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri); // 先得到bitmap图片
				float oldBitW = bitmap.getWidth();
				float oldBitH = bitmap.getHeight();
				float scaleW = ScreenH * oldBitW / oldBitH / oldBitW;
				float scaleH = ScreenH / oldBitH;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleW, scaleH);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) oldBitW, (int) oldBitH, matrix, true);
				// Unlike the camera branch, compressing comes after scaling, so the saved file,
				// and therefore the upload, has the scaled size.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, b02);
				if (bitmap != null) {
					if (tag.equals("0")) {
						addBtn.setVisibility(View.GONE);
						showCardImg.setVisibility(View.VISIBLE);
						showCardImg.setImageBitmap(bitmap);
						idCardPath = filename;
						locationIDCard = filename;
						uploadFileAsync(idCardPath, 1);
					} else {
						addXuel.setVisibility(View.GONE);
						showXueliImg.setVisibility(View.VISIBLE);
						showXueliImg.setImageBitmap(bitmap);
						eduPath = filename;
						locationEdu = filename;
						uploadFileAsync(eduPath, 2);
					}
				}
			} catch (Exception e) {
				// If decoding or writing fails, both slots and their views stay as they were.
				e.printStackTrace();
			}
		} else if (6 == resultCode) {// 删除时
			String tag = data.getStringExtra("deleTag");
			if (tag.equals("card")) {
				idCardPath = data.getStringExtra("path");
				// deleteSDimage empties the slot that was just set from the extra, so the check
				// below always passes and the add button comes back.
				deleteSDimage(idCardPath, "1");
				if (idCardPath.equals("")) {
					addBtn.setVisibility(View.VISIBLE);
					showCardImg.setVisibility(View.GONE);
				}
			} else {
				eduPath = data.getStringExtra("path");
				deleteSDimage(eduPath, "2");
				if (eduPath.equals("")) {
					addXuel.setVisibility(View.VISIBLE);
					showXueliImg.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 提交用户信息到服务端
	 * 
	 * @param userID 用户ID
	 * @param realName 真实姓名
	 * @param Type 老师或学生
	 * @param webAddress1 身份证照片网络地址
	 * @param webAddress2 证件照片网络地址
	 * 
	 */
	private void requestInfo(String userID, String realName, String Type, String webAddress1, String webAddress2) {
		// Submission starts only when a network is available; otherwise a toast asks the user to
		// check it and nothing is sent.
		if (HttpConnectHelper.isNetWorkAvailable(TeacherCertificationActivity.this)) {
			PostExecute pe = new PostExecute() {

				@Override
				public void onPostExecute(Object obj) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					Gson gson = new Gson();
					Log.d("result", result.s);
					java.lang.reflect.Type type = new TypeToken<VerificationEntity>() {
					}.getType();
					VerificationEntity verificationData = gson.fromJson(result.s, type);
					// Code 1 means success, 0 means failure and -1 means an unknown user; any
					// other code shows nothing and keeps the form open.
					int code = verificationData.getCode();
					if (code == 1) {// 提交成功
						RoastView.show(TeacherCertificationActivity.this, "提交成功");
						locationIDCard = "";
						locationEdu = "";
						Intent intent = new Intent(TeacherCertificationActivity.this, CircleCheckingActivity.class);
						intent.putExtra("tag", 0);
						intent.putExtra("userName", name);
						intent.putExtra("c_titleName", "教师认证审核");
						TeacherCertificationActivity.this.startActivity(intent);
						TeacherCertificationActivity.this.finish();
					} else if (code == 0) {// 失败
						RoastView.show(TeacherCertificationActivity.this, "失败");
					} else if (code == -1) {
						RoastView.show(TeacherCertificationActivity.this, "用户ID不存在");
					}
				}
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(TeacherCertificationActivity.this);
			pubConn.requestTearchApply(userID, realName, Type, webAddress1, webAddress2, pe);
		} else {
			RoastView.show(TeacherCertificationActivity.this, "请检查网络");
		}
	}

	/**
	 * Fetches the earlier submission and fills the form with it. The stored get* fields are used
	 * again later by the toggle buttons to restore or clear that record.
	 */
	private void getTeacherInfo() {// 获取老师提交信息
		if (HttpConnectHelper.isNetWorkAvailable(TeacherCertificationActivity.this)) {
			PostExecute pe = new PostExecute() {

				@Override
				public void onPostExecute(Object obj) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					Gson gson = new Gson();
					Log.d("result", result.s);
					System.out.println("result=" + result.s);
					java.lang.reflect.Type type = new TypeToken<GetTeacherInfo>() {
					}.getType();
					GetTeacherInfo teacherInfo = gson.fromJson(result.s, type);
					getRealName = teacherInfo.getRealName();
					getImagePath = teacherInfo.getImagePath();
					getIdCardPath = teacherInfo.getIDCardImagePath();
					getEduPath = teacherInfo.getEduImagePath();
					// A non-empty image path marks a student record: the form switches to student
					// mode and that path fills the qualification slot, and getEduPath is not used.
					// Otherwise teacher mode fills that slot from getEduPath. An empty stored path
					// leaves its slot showing the add button.
					if (!getImagePath.equals("")) {// 如果有学历图片
						Type = "2";
						teacher.setBackgroundResource(R.drawable.left_normal);
						classMate.setBackgroundResource(R.drawable.right_press);
						teacher.setTextColor(getResources().getColor(R.color.text_color));
						classMate.setTextColor(getResources().getColor(R.color.white));
						showContext.setText("学历证明照可为学历证明照或学生证照。");
						realName.setText(getRealName);
						addXuel.setVisibility(View.GONE);
						showXueliImg.setVisibility(View.VISIBLE);
						eduPath = getImagePath;
						showImage(eduPath, showXueliImg);
						if (!getIdCardPath.equals("")) {
							addBtn.setVisibility(View.GONE);
							showCardImg.setVisibility(View.VISIBLE);
							idCardPath = getIdCardPath;
							showImage(getIdCardPath, showCardImg);
						}
					} else {
						Type = "1";
						teacher.setBackgroundResource(R.drawable.left_press);
						classMate.setBackgroundResource(R.drawable.right_normal);
						teacher.setTextColor(getResources().getColor(R.color.white));
						classMate.setTextColor(getResources().getColor(R.color.text_color));
						showContext.setText("资质证明照可为职称证书照或者教师资格证照。");
						realName.setText(getRealName);
						if (!getIdCardPath.equals("")) {
							addBtn.setVisibility(View.GONE);
							showCardImg.setVisibility(View.VISIBLE);
							idCardPath = getIdCardPath;
							showImage(getIdCardPath, showCardImg);
						}
						if (!getEduPath.equals("")) {
							addXuel.setVisibility(View.GONE);
							showXueliImg.setVisibility(View.VISIBLE);
							eduPath = getEduPath;
							showImage(getEduPath, showXueliImg);
						}
					}
				}
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(TeacherCertificationActivity.this);
			pubConn.getTearchApply(userID, pe);
		} else {
			RoastView.show(TeacherCertificationActivity.this, "请检查网络");
		}
	}

	/**
	 * 清除证件照路径
	 * 
	 * @param filePath 图片路径
	 * @param whereTag 1:身份证 2：资质证明照
	 */
	public void deleteSDimage(String filePath, String whereTag) {
		// Only resets the chosen slot path to empty; filePath is not read and no file is removed.
		if (whereTag.equals("1")) {// 身份证
			idCardPath = "";
		} else {
			eduPath = "";
		}
	}

	/**
	 * location 1 writes the web address to the identity slot and 2 writes it to the qualification
	 * slot; any other value only closes the waiting dialog.
	 */
	public void uploadFileAsync(final String fileLocal, final int location) {// 用多线程上传文件
		final WaiterView waiter = new WaiterView(this);
		waiter.setMessage("图片上传中...");
		waiter.show();
		// The upload runs off the UI thread, and the slot is written back through runOnUiThread so
		// the click handlers read it on the UI thread.
		new Thread() {
			@Override
			public void run() {
				FileUploadUtil uploadUtil = new FileUploadUtil();
				final String webPath = uploadUtil.uploadFile(fileLocal);
				// A null or blank answer counts as failure: the dialog closes and the slot keeps
				// its local path, so submit still refuses it until another picture uploads.
				if (null != webPath && !webPath.trim().equals("")) {
					TeacherCertificationActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							waiter.dismiss();
							if (location == 1) {
								idCardPath = webPath;
							} else if (location == 2) {
								eduPath = webPath;
							}
						}
					});
				} else {
					TeacherCertificationActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							waiter.dismiss();
						}
					});
				}

			}
		}.start();
	}

	/**
	 * loadDrawable returns a cached bitmap at once or null. When it returns null, the callback
	 * sets the image when it is called; a cached bitmap is applied directly below.
	 */
	private void showImage(String pic, final ImageView image) {// 展示图片 异步加载
		Bitmap cachedImage = null;
		cachedImage = loader.loadDrawable(pic, new ImageCallBack() {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				image.setImageBitmap(imageDrawable);
			}
		});
		if (cachedImage != null) {// null或Bitmap
			image.setImageBitmap(cachedImage);
		}
	}

	/**
	 * True when the first four characters are "http", so both http and https addresses count;
	 * substring needs a string of at least four characters.
	 */
	public boolean isUrlPath(String Data) {
		String prefix = Data.substring(0, 4);
		if (prefix.equals("http")) {
			return true;
		} else {
			return false;
		}
	}

}
