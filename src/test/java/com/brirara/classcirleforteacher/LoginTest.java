package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brirara.classcirleforteacher.activitys.LoginActivity;

import org.junit.Test;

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
}
