package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.brirara.classcirleforteacher.activitys.CircleCheckingActivity;
import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.LoginActivity;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.utils.FileConfig;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Callable;

/** J1 (the start) and J2 (log in and be routed by the account's state). */
public class LoginTest extends AppHarness {

	@Test
	public void launcherIsLoginAndEmptyFieldsAreRefused() throws Exception {
		Activity login = launch();
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.login_user_edit, "");
		type(login, R.id.login_passwd_edit, "");
		click(login, R.id.login_login_btn);
		waitForToast(text(R.string.login_userorpwd_no));
	}

	/** J1: conf.properties read, update check asked (the seed offers a newer version), folders and message db made. */
	@Test
	public void startLoadsConfAsksForUpdateAndPreparesStorage() throws Exception {
		Activity login = launch();
		assertEquals("http://127.0.0.1:" + serverPort(), ClassCirleApplication.getAddressIp());
		waitFor("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(text(R.string.soft_update_title), shadowOf(dialog).getTitle().toString());
		assertTrue(new File(FileConfig.getPATH_HEADPIC()).isDirectory());
		assertTrue(new File(FileConfig.getPATH_CHAT()).isDirectory());
		assertTrue(new File(FileConfig.getPATH_CROPPIC()).isDirectory());
		assertTrue(login.getDatabasePath("classcirleforteacher_messageinfo.db").isFile());
	}

	/**
	 * J2: the approved teacher sees "passed" once, then the main screen; J1: the next start has the
	 * name and password filled in, and the login goes straight to the main screen.
	 */
	@Test
	public void approvedTeacherReachesMainScreen() throws Exception {
		// the app's SharedPerUtils singleton outlives a test: clear what an earlier one saved
		SharedPerUtils.getInstanse(null).storageLoginInfo("", "");
		Activity checking = logIn(launch(), "teacher", "teacher123", CircleCheckingActivity.class);
		assertEquals("已通过", shown(checking, R.id.zhuangtai_tv));
		assertEquals("创建班级圈审核", shown(checking, R.id.title_name));
		click(checking, R.id.change_btn);
		next(checking, ClassCirleActivity.class);
		assertEquals("1", ((ClassCirleApplication) checking.getApplication()).getCurrentUserId());
		assertEquals("1", SharedPerUtils.getInstanse(checking).getCurrentUserId());

		Activity login = launch();
		assertEquals("teacher", ((EditText) login.findViewById(R.id.login_user_edit)).getText().toString());
		assertEquals("teacher123", ((EditText) login.findViewById(R.id.login_passwd_edit)).getText().toString());
		click(login, R.id.login_login_btn);
		waitForStart(login);
		next(login, ClassCirleActivity.class);
	}

	@Test
	public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
		Activity login = launch();
		type(login, R.id.login_user_edit, "teacher");
		type(login, R.id.login_passwd_edit, "teacher12");
		click(login, R.id.login_login_btn);
		waitForToast(text(R.string.login_user_pwd_wrong));
		type(login, R.id.login_user_edit, "nobody");
		click(login, R.id.login_login_btn);
		waitForToast(text(R.string.login_user_no));
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
		// a reply that is not the login's JSON is told as a failure
		replyWith(server, "/Home/LoginOn", "<html><body>Service Unavailable</body></html>");
		click(login, R.id.login_login_btn);
		waitForToast(text(R.string.operation_failure));
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	/** J2: "forgot password" opens the reset page in whatever browser the device has. */
	@Test
	public void forgottenPasswordOpensTheResetPageInABrowser() throws Exception {
		Activity login = launch();
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		ShadowPackageManager pm = shadowOf(login.getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, web);
		shadowOf(login.getApplication()).checkActivities(true);
		click(login, R.id.login_btn_forgetpasswd);
		Intent open = shadowOf(login).getNextStartedActivity();
		assertNotNull("nothing opened", open);
		assertEquals(browser.getClassName(), login.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		assertEquals("/ResetPass/indexwap", open.getData().getPath());
	}

	/** The server answers path with body (status 200) instead of its JSON, as a server in trouble may. */
	@SuppressWarnings("unchecked")
	static void replyWith(Object server, String path, String body) throws Exception {
		Class<?> route = Class.forName("backend.BackendServer$Route");
		Class<?> outType = Class.forName("backend.BackendServer$Out");
		Constructor<?> make = outType.getDeclaredConstructor();
		make.setAccessible(true);
		final Object out = make.newInstance();
		Field bytes = outType.getDeclaredField("bytes");
		bytes.setAccessible(true);
		bytes.set(out, body.getBytes("UTF-8"));
		Field routes = server.getClass().getDeclaredField("routes");
		routes.setAccessible(true);
		((Map<String, Object>) routes.get(server)).put(path,
				Proxy.newProxyInstance(route.getClassLoader(), new Class<?>[] { route }, (proxy, method, args) -> out));
	}

	/** J2/J7: a pending certification can only log out; a failed one shows its reason and offers an edit. */
	@Test
	public void pendingAndFailedAccountsReachTheReviewScreen() throws Exception {
		Activity pending = logIn(launch(), "wanglihua", "wang123456", CircleCheckingActivity.class);
		assertEquals("审核中......", shown(pending, R.id.zhuangtai_tv));
		assertEquals("退出登录", shown(pending, R.id.change_btn));
		click(pending, R.id.change_btn);
		Activity failed = logIn(next(pending, LoginActivity.class), "chenjianguo", "chen123456", CircleCheckingActivity.class);
		assertEquals("未通过", shown(failed, R.id.zhuangtai_tv));
		assertEquals("资质证明照片模糊，请重新上传清晰的教师资格证照片", shown(failed, R.id.show_yuanyin));
		assertEquals("修改", shown(failed, R.id.change_btn));
	}

	/** Types the name and password on the login screen, logs in and starts the screen it routes to. */
	static <T extends Activity> T logIn(Activity login, String name, String pwd, Class<T> expected) throws Exception {
		type(login, R.id.login_user_edit, name);
		type(login, R.id.login_passwd_edit, pwd);
		click(login, R.id.login_login_btn);
		waitForStart(login);
		return next(login, expected);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
