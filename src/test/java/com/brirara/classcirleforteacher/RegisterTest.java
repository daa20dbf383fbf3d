/*
 * Walks a new teacher through registration. The login screen's register button opens the
 * verification screen. A phone number already on the server is refused. A fresh number gets a
 * code, which is read from the app's log under the tag "result" instead of an SMS. The form's
 * validation toasts, the two popup pickers and the agreement screen are checked, then the account
 * is created and used to log in. smsCode depends on the app logging the SendCode reply under that
 * tag. pick depends on the latest popup showing the listView_grade_subject list.
 */
package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirara.classcirleforteacher.activitys.AgreementActivity;
import com.brirara.classcirleforteacher.activitys.GetVerificationActivity;
import com.brirara.classcirleforteacher.activitys.StartActivity;
import com.brirara.classcirleforteacher.entity.VerificationEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** J3: registration with an SMS code, then the new teacher logs in. */
public class RegisterTest extends AppHarness {

	@Test
	public void newTeacherRegistersWithSmsCodeAndLogsIn() throws Exception {
		Activity login = launch();
		click(login, R.id.login_btn_zhuce);
		final Activity reg = next(login, GetVerificationActivity.class);

		type(reg, R.id.phone_number_et, "13811112222"); // the seeded teacher's
		click(reg, R.id.get_verification);
		waitForToast("手机号已被注册");
		type(reg, R.id.phone_number_et, "13700001111");
		// The count is taken before the click, so the wait only ends on a log entry written after
		// this request.
		final int replies = ShadowLog.getLogsForTag("result").size();
		click(reg, R.id.get_verification);
		waitFor("the /User/SendCode reply", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowLog.getLogsForTag("result").size() > replies;
			}
		});
		String code = smsCode();
		// Advancing the main looper by one second lets one tick of the resend countdown run, so
		// the button shows one second less than the full count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新发送", LoginTest.shown(reg, R.id.get_verification));

		type(reg, R.id.verification_num, "12345");
		click(reg, R.id.next);
		waitForToast("验证码不正确");
		type(reg, R.id.verification_num, code);
		click(reg, R.id.next);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.register_layout).getVisibility());
		assertEquals("13700001111", LoginTest.shown(reg, R.id.register_phone_number));

		click(reg, R.id.reg_btn);
		waitForToast("用户名不能为空");
		// 17 characters, one over the 4-16 limit. The 5-character password below is one under the
		// 6-16 limit.
		type(reg, R.id.register_username, "lixiaoming1234567");
		click(reg, R.id.reg_btn);
		waitForToast("用户名为4-16个字符(中文/英文/数字)");
		type(reg, R.id.register_username, "lixiaoming");
		type(reg, R.id.reg_pwd, "12345");
		type(reg, R.id.re_password, "12345");
		click(reg, R.id.reg_btn);
		waitForToast("密码为6-16个字符(英文/数字/符号)");
		type(reg, R.id.reg_pwd, "li123456");
		type(reg, R.id.re_password, "li123456");

		// The grade button shows two popups in turn, grade then subject; the area button shows
		// three.
		click(reg, R.id.grade_sub);
		pick("初中");
		pick("数学");
		click(reg, R.id.area_reg);
		pick("浙江省");
		pick("杭州市");
		pick("西湖区");
		// Idling lets posted updates reach the two labels before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("初中-数学", LoginTest.shown(reg, R.id.grade_sub));
		assertEquals("浙江省-杭州市-西湖区", LoginTest.shown(reg, R.id.area_reg));

		click(reg, R.id.xieyi);
		Activity agreement = next(reg, AgreementActivity.class);
		assertTrue(LoginTest.shown(agreement, R.id.agreement_context).length() > 100);
		click(agreement, R.id.agreement_back);
		assertTrue(agreement.isFinishing());

		click(reg, R.id.checkBox1);
		click(reg, R.id.reg_btn);
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());

		// The first login reuses the original login screen. The new account goes to the start
		// screen, not to the review screen.
		Activity start = LoginTest.logIn(login, "lixiaoming", "li123456", StartActivity.class);
		assertEquals("lixiaoming", LoginTest.shown(start, R.id.username_tv));
	}

	/** The code the server sent, as the app logged its last reply (the phone's SMS). */
	static String smsCode() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("result");
		// The last "result" log message is parsed as a VerificationEntity, and its number is the
		// code. With no entries, get(-1) throws.
		return new Gson().fromJson(logs.get(logs.size() - 1).msg, VerificationEntity.class).getNumber();
	}

	/** Taps the row showing `item` in the popup list on screen. */
	static void pick(String item) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no popup on screen", popup != null && popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView_grade_subject);
		// Compares against getItem, so the adapter's items must be strings equal to the shown
		// text. If nothing matches, the test fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		fail("no " + item + " in the popup");
	}
}
