/*
 * Drives teacher certification and class-circle creation end to end under Robolectric against the
 * local server, asserting on the screens, toasts and the data the server stored. Teachers are set
 * up directly over HTTP through newTeacher and post, and review outcomes are posted to the
 * server's review paths between logins, so each test alternates app clicks with server calls.
 * Photos are real JPEG bytes on emulated external storage, handed back as camera or gallery
 * results by photo, and the stored uploads are fetched again with get to check their bytes.
 */
package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.brirara.classcirleforteacher.activitys.CircleCheckingActivity;
import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.GetCreatCirleActivity;
import com.brirara.classcirleforteacher.activitys.LoginActivity;
import com.brirara.classcirleforteacher.activitys.ShowOrDelActivity;
import com.brirara.classcirleforteacher.activitys.StartActivity;
import com.brirara.classcirleforteacher.activitys.TeacherCertificationActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * J4-J7: a newly registered teacher is welcomed, sends the certification with two photos, is
 * refused and edits it; a certified one creates a class circle, edits it after a refusal, and once it
 * passes reaches the main screen. The school's review is the server's /Review path.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationTest extends AppHarness {

	@Test
	public void certificationWithTwoPhotosIsRefusedThenEdited() throws Exception {
		String id = newTeacher("zhaoqiang", "zhao123456", "13600002222");
		// A teacher with no certification yet lands on StartActivity after login, which shows the
		// user name.
		Activity start = LoginTest.logIn(launch(), "zhaoqiang", "zhao123456", StartActivity.class);
		assertEquals("zhaoqiang", LoginTest.shown(start, R.id.username_tv));
		click(start, R.id.start_btn);
		Activity cert = next(start, TeacherCertificationActivity.class);

		// External storage is marked mounted before the JPEG is written under it, and the app's
		// photo handling also writes there, as the check on the pintu directory shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File jpeg = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		jpeg.getParentFile().mkdirs();
		// A 40 by 30 solid bitmap at JPEG quality 90 gives a small real JPEG; it goes back once as
		// a decoded Bitmap in the data extra (camera path) and once as a file Uri (gallery path),
		// so both input routes are exercised.
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xff3366cc);
		FileOutputStream jpegOut = new FileOutputStream(jpeg);
		shot.compress(Bitmap.CompressFormat.JPEG, 90, jpegOut);
		jpegOut.close();
		type(cert, R.id.real_name, "赵强");
		photo(cert, R.id.add_idcard_img, R.id.take_photo_btns,
				new Intent().putExtra("data", BitmapFactory.decodeStream(new FileInputStream(jpeg))));
		photo(cert, R.id.add_zizhi_img, R.id.gallery_s, new Intent().setData(Uri.fromFile(jpeg)));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "pintu").list().length > 0);

		// Once uploaded, the shown ID card image opens a viewer whose path is an http address, not
		// the local file.
		click(cert, R.id.show_idcard_imag);
		Intent view = shadowOf(cert).getNextStartedActivity();
		assertTrue(view.getStringExtra("path").startsWith("http://"));
		Activity show = start(view);
		assertTrue(show instanceof ShowOrDelActivity);
		click(show, R.id.delete_modify);
		assertTrue(show.isFinishing());
		// Robolectric does not deliver the viewer's result when it finishes, so the result code
		// and intent are handed back to the certification screen by hand.
		shadowOf(cert).receiveResult(view, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		assertEquals(View.VISIBLE, cert.findViewById(R.id.add_idcard_img).getVisibility());
		click(cert, R.id.commit_btn);
		// With the ID card photo deleted, submitting is refused with this toast.
		waitForToast("请上传身份证照片");
		// a submit while the photo is still uploading is refused: its local file is no picture address
		ShadowToast.reset();
		click(cert, R.id.add_idcard_img);
		shadowOf(cert.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery_s).performClick();
		shadowOf(cert).receiveResult(shadowOf(cert).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		// The dialog is captured right after the gallery result, while the upload runs, so the
		// click below lands mid-upload and must be refused; waitFor then waits for that dialog to
		// close.
		final Dialog uploading = ShadowDialog.getLatestDialog();
		click(cert, R.id.commit_btn);
		waitForToast("请上传身份证照片");
		waitFor("the upload", new Callable<Boolean>() {
			public Boolean call() {
				return !uploading.isShowing();
			}
		});

		// The same click succeeds once the upload has finished.
		click(cert, R.id.commit_btn);
		waitForToast("提交成功");
		Activity pending = next(cert, CircleCheckingActivity.class);
		assertEquals("审核中......", LoginTest.shown(pending, R.id.zhuangtai_tv));
		assertEquals("教师认证审核", LoginTest.shown(pending, R.id.title_name));
		// The stored application is kept as sent and compared again after the unchanged
		// resubmission at the end of the test.
		JsonObject sent = new Gson().fromJson(post("/User/GetTeacherApply", "UserID", id), JsonObject.class);
		assertEquals("赵强", sent.get("realName").getAsString());
		for (String key : new String[] { "IDCardImagePath", "eduImagePath" }) {
			byte[] got = get(sent.get(key).getAsString());
			// Each stored photo must be over 100 bytes and start with 0xFF 0xD8, the JPEG
			// start-of-image marker.
			assertTrue(key, got.length > 100 && (got[0] & 0xff) == 0xff && (got[1] & 0xff) == 0xd8);
		}

		// Leaving the pending screen returns to login; the refusal is posted in between, so the
		// next login shows its reason.
		click(pending, R.id.change_btn);
		Activity login = next(pending, LoginActivity.class);
		post("/Review/Teacher", "userId", id, "pass", "0", "reason", "身份证照片不清楚");
		Activity failed = LoginTest.logIn(login, "zhaoqiang", "zhao123456", CircleCheckingActivity.class);
		assertEquals("身份证照片不清楚", LoginTest.shown(failed, R.id.show_yuanyin));
		click(failed, R.id.change_btn);
		// offline the sent certification cannot be fetched; the teacher and student buttons still work
		ConnectivityManager cm = (ConnectivityManager) failed.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// peekNextStartedActivity leaves the intent queued, so this offline copy of the edit
		// screen can be started now and the same intent started again online by next below.
		Activity offline = start(shadowOf(failed).peekNextStartedActivity());
		waitForToast("请检查网络");
		click(offline, R.id.teacher);
		click(offline, R.id.student);
		// The ID card add button stays visible offline because nothing was fetched into the form.
		assertEquals(View.VISIBLE, offline.findViewById(R.id.add_idcard_img).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		final Activity edit = next(failed, TeacherCertificationActivity.class);
		// The edit screen fills itself from the server asynchronously, so the test waits until the
		// real name appears.
		waitFor("the certification to be filled in", new Callable<Boolean>() {
			public Boolean call() {
				return LoginTest.shown(edit, R.id.real_name).equals("赵强");
			}
		});
		assertEquals(View.VISIBLE, edit.findViewById(R.id.show_idcard_imag).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.show_zizhi_imag).getVisibility());
		click(edit, R.id.commit_btn);
		// Submitting with nothing changed must still start the next screen.
		waitForStart(edit);
		assertEquals("审核中......", LoginTest.shown(next(edit, CircleCheckingActivity.class), R.id.zhuangtai_tv));
		// The server's stored application equals the first one, so an unchanged resubmission keeps
		// the same fields and photo addresses.
		assertEquals(sent, new Gson().fromJson(post("/User/GetTeacherApply", "UserID", id), JsonObject.class));
	}

	@Test
	public void certifiedTeacherCreatesCircleEditsItAndReachesMainScreen() throws Exception {
		String id = newTeacher("sunli", "sun123456", "13600003333");
		// The application is filed and approved straight through the server, skipping the photo
		// steps, so login lands on the checking screen in its passed state.
		post("/User/TeacherApply", "UserID", id, "RealName", "孙丽", "Type", "1", "IDCard", "http://x/1.jpg", "Edu", "http://x/2.jpg");
		post("/Review/Teacher", "userId", id, "pass", "1", "reason", "");
		Activity passed = LoginTest.logIn(launch(), "sunli", "sun123456", CircleCheckingActivity.class);
		assertEquals("已通过", LoginTest.shown(passed, R.id.zhuangtai_tv));
		click(passed, R.id.change_btn);
		Activity create = next(passed, GetCreatCirleActivity.class);
		type(create, R.id.phone_number_et, "孙老师英语班");
		// 99 is below the minimum price of 100 and is refused before submitting.
		type(create, R.id.verification_num, "99");
		click(create, R.id.next);
		waitForToast("价格不能小于100,请重新定价");
		// An eleven-digit price is above the 32-bit int range; it passes the minimum check but the
		// submission fails with its own toast.
		type(create, R.id.verification_num, "10000000000");
		click(create, R.id.next);
		waitForToast("创建班级圈提交失败");
		type(create, R.id.verification_num, "150");
		click(create, R.id.next);
		waitForToast("创建班级圈提交成功");
		Activity pending = next(create, CircleCheckingActivity.class);
		assertEquals("审核中......", LoginTest.shown(pending, R.id.zhuangtai_tv));
		assertEquals("创建班级圈审核", LoginTest.shown(pending, R.id.title_name));

		click(pending, R.id.change_btn);
		Activity login = next(pending, LoginActivity.class);
		post("/Review/Circle", "userId", id, "pass", "0", "reason", "名称请写明年级");
		Activity failed = LoginTest.logIn(login, "sunli", "sun123456", CircleCheckingActivity.class);
		assertEquals("名称请写明年级", LoginTest.shown(failed, R.id.show_yuanyin));
		click(failed, R.id.change_btn);
		final Activity edit = next(failed, GetCreatCirleActivity.class);
		// The edit screen is refilled asynchronously from the saved circle; the price 150
		// appearing marks the fill as done.
		waitFor("the circle to be filled in", new Callable<Boolean>() {
			public Boolean call() {
				return LoginTest.shown(edit, R.id.verification_num).equals("150");
			}
		});
		assertEquals("孙老师英语班", LoginTest.shown(edit, R.id.phone_number_et));
		// Only the name changes before resubmitting.
		type(edit, R.id.phone_number_et, "孙老师初一英语班");
		click(edit, R.id.next);
		waitForStart(edit);
		pending = next(edit, CircleCheckingActivity.class);
		click(pending, R.id.change_btn);
		login = next(pending, LoginActivity.class);

		// After approval the checking screen shows the success text, and its button leads to the
		// main screen.
		post("/Review/Circle", "userId", id, "pass", "1", "reason", "");
		Activity done = LoginTest.logIn(login, "sunli", "sun123456", CircleCheckingActivity.class);
		assertTrue(LoginTest.shown(done, R.id.show_text).contains("班级圈已创建成功"));
		click(done, R.id.change_btn);
		next(done, ClassCirleActivity.class);
	}

	/** Registers a teacher through the server (RegisterTest does it on screen); returns its id. */
	private String newTeacher(String name, String pwd, String phone) throws Exception {
		post("/User/SendCode", "Phone", phone); // the app checks the code itself; the server wants one sent
		post("/User/TeacherRegister", "Phone", phone, "Email", " ", "UserName", name, "Password", pwd,
				"Province", "北京市", "City", "北京市", "District", "海淀区", "Grade", "高中", "Subject", "物理");
		// Logging in through /Home/LoginOn is how the new teacher's id is read back; userID comes
		// from that JSON reply.
		JsonObject user = new Gson().fromJson(post("/Home/LoginOn", "username", name, "Pwd", pwd), JsonObject.class);
		return user.get("userID").getAsString();
	}

	/** Opens the photo popup from `add`, picks camera or gallery, and returns `result` as that app would; waits for the upload. */
	private static void photo(Activity cert, int add, int source, Intent result) throws Exception {
		click(cert, add);
		// The popup is found through the application's latest popup window, and source selects the
		// camera or gallery button in it.
		shadowOf(cert.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
		Intent asked = shadowOf(cert).getNextStartedActivity();
		shadowOf(cert).receiveResult(asked, Activity.RESULT_OK, result);
		// The latest dialog right after the result is the upload's waiting dialog; its closing
		// marks the upload as done.
		final Dialog waiter = ShadowDialog.getLatestDialog();
		waitFor("the upload", new Callable<Boolean>() {
			public Boolean call() {
				return !waiter.isShowing();
			}
		});
	}

	private String post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Arguments are key, value pairs, so kv must have even length or kv[i + 1] throws;
			// only values are URL-encoded, as UTF-8, e.g. ("a", "b c") gives the body a=b+c.
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// Requests go to the harness server on the loopback address at the port it reports.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// The whole reply is read and decoded as UTF-8; an error status makes getInputStream
		// throw, failing the test.
		return new String(read(c.getInputStream()), "UTF-8");
	}

	/**
	 * Takes a full URL, such as a photo address stored by the server.
	 */
	private static byte[] get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies in 4 KB chunks until read returns -1, then closes the stream.
		for (int n; (n = in.read(buf)) != -1;) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toByteArray();
	}
}
