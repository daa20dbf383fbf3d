/*
 * Covers the main screen's side menu and the settings screens against the local server
 * replacement: system notices, income, invite codes, logout, profile edits, feedback, notice
 * switches, cache clearing, the version check and download, the welcome pages, the all-students
 * list and a web page screen. Most tests log in with QuestionsTest.logIn and reach a screen
 * through settings. They then compare the screen with a direct POST to the server, so expected
 * figures follow the server's data. Failure paths are driven by swapping a route's reply for an
 * HTML page with LoginTest.replyWith. chatArrives feeds a message into MessageParser without a
 * chat connection, creating the notifications and stored rows that the notice and cache tests
 * check.
 */
package com.brirara.classcirleforteacher;

import static com.brirara.classcirleforteacher.QuestionsTest.logIn;
import static com.brirara.classcirleforteacher.QuestionsTest.post;
import static com.brirara.classcirleforteacher.QuestionsTest.rowText;
import static com.brirara.classcirleforteacher.QuestionsTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.InComeRecordActivity;
import com.brirara.classcirleforteacher.activitys.LoginActivity;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.brirara.classcirleforteacher.activitys.SystemMessageActivity;
import com.brirara.classcirleforteacher.activitys.TestListActivity;
import com.brirara.classcirleforteacher.activitys.WelcomeNewActivity;
import com.brirara.classcirleforteacher.activitys.setting.AllClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.setting.InviteCodeActivity;
import com.brirara.classcirleforteacher.activitys.setting.SettingActivity;
import com.brirara.classcirleforteacher.activitys.setting.SettingAssistFuctionActivity;
import com.brirara.classcirleforteacher.activitys.setting.SettingFeedBackActivity;
import com.brirara.classcirleforteacher.activitys.setting.SettingMessageNoticeActivity;
import com.brirara.classcirleforteacher.activitys.setting.SettingMyDataActivity;
import com.brirara.classcirleforteacher.activitys.setting.SettingVersionInfoActivity;
import com.brirara.classcirleforteacher.message.MessageParser;
import com.brirara.classcirleforteacher.message.chat.database.ChatMessageDAO;
import com.brirara.classcirleforteacher.utils.FileConfig;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The side menu and settings: J9, J15-J24. */
public class SettingsTest extends AppHarness {

	static SettingActivity settings(ClassCirleActivity main) throws Exception {
		// The setting button on the main screen opens SettingActivity, which next starts and
		// returns.
		click(main, R.id.setting);
		return next(main, SettingActivity.class);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitForText(final Activity a, final int id, final String text) throws Exception {
		// The failure message is built once, when waitFor is called, so it reports the text shown
		// before the wait, not at timeout.
		waitFor(text + " (shown: " + shown(a, id) + ")", () -> text.equals(shown(a, id)));
	}

	/** Confirms the app's own confirmation dialog (BriraraDialogView). */
	static void confirm() {
		// The latest dialog is taken to be the app's confirmation; its layout holds the
		// button_positive view that is clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.button_positive).performClick();
	}

	@Test
	public void systemMessagesAreListedThenMarkedRead() throws Exception {
		ClassCirleActivity main = logIn();
		final ListView notices = (ListView) main.findViewById(R.id.lv_message);
		// A one-element array lets the lambda record the index it found, since a lambda can only
		// capture effectively final locals.
		final int[] row = { -1 };
		waitFor("the system notice row", () -> {
			for (int i = 0; i < notices.getCount(); i++) {
				Cursor c = (Cursor) notices.getItemAtPosition(i);
				// The row sought has fromuserid "0" and a systemcount of 2. The last matching row
				// wins if there are several.
				if ("0".equals(c.getString(c.getColumnIndex("fromuserid"))) && c.getInt(c.getColumnIndex("systemcount")) == 2) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		notices.performItemClick(notices.getAdapter().getView(row[0], null, notices), row[0], row[0]);
		SystemMessageActivity system = next(main, SystemMessageActivity.class);
		ListView list = (ListView) system.findViewById(R.id.lv_system_message);
		waitForRows(list, 3);
		assertEquals("系统将于12月20日凌晨2:00-4:00进行维护升级，届时暂停服务。", rowText(list, 0, R.id.tv_message_title));
		assertEquals("2026-12-10 10:00:00", rowText(list, 0, R.id.tv_message_time));
		// Opening the list marks the notices read. The server's count for sender "0" then becomes
		// "0", which is polled because the update is sent in the background.
		waitFor("the notices read on the server",
				() -> post("/User/NoticeCountList", "touserID", "1", "fromuserID", "0").contains("\"Count\":\"0\""));
	}

	@Test
	public void incomeRecordShowsTheServersFigures() throws Exception {
		ClassCirleActivity main = logIn();
		click(main, R.id.income_record);
		InComeRecordActivity income = next(main, InComeRecordActivity.class);
		// The expected balance comes from the server's own MyAccount reply, so the check follows
		// the seed. The withdrawable figure is compared with a fixed 460.
		JsonObject account = new Gson().fromJson(post("/User/MyAccount", "userID", "1", "roletype", "2"), JsonObject.class);
		waitForText(income, R.id.current_money, account.get("totalmoney").getAsString() + " 学习币 ");
		assertEquals("460 学习币 ", shown(income, R.id.can_carry_money));
	}

	@Test
	public void inviteCodesAreListed() throws Exception {
		ClassCirleActivity main = logIn();
		click(main, R.id.invitation_linear);
		InviteCodeActivity codes = next(main, InviteCodeActivity.class);
		ListView list = (ListView) codes.findViewById(R.id.invite_code_lv);
		waitForRows(list, 3);
		assertEquals("ZM2026A", rowText(list, 0, R.id.tv_invite_code));
		assertEquals("初二数学班体验邀请码", rowText(list, 0, R.id.tv_invite_title));
		assertEquals("7", rowText(list, 0, R.id.tv_canuse_count));
		assertEquals("3", rowText(list, 0, R.id.tv_user_count));
		// Position 0 of the full adapter is a header TextView holding the rules text. rowText
		// reads through rows(), which skips it, so the code row above and this header are both at
		// index 0.
		TextView rules = (TextView) list.getAdapter().getView(0, null, list);
		assertTrue(rules.getText().toString().startsWith("[什么是邀请码?]"));
		assertEquals(codes.getResources().getColor(R.color.more_invite_gray), rules.getCurrentTextColor());
	}

	@Test
	public void logOutFromSettingsReturnsToLogin() throws Exception {
		ClassCirleActivity main = logIn();
		SettingActivity settings = settings(main);
		click(settings, R.id.btn_exit);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getTitle().toString());
		// System.exit would end the test JVM. A SecurityManager whose checkExit records the status
		// and throws stops it there. The empty checkPermission allows every other operation.
		SecurityManager before = System.getSecurityManager();
		final int[] exitStatus = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit stopped by the test");
			}
		});
		try {
			// Confirming the dialog runs the exit path. Idling lets any posted work run before the
			// test concludes that no exit happened.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app did not exit");
		} catch (SecurityException e) {
			// System.exit(0) was reached
		} finally {
			// Restored in finally, so later tests do not run under the replacement manager even
			// when an assertion fails.
			System.setSecurityManager(before);
		}
		assertEquals(0, exitStatus[0]);
		// Before exiting, the confirm finishes both the main screen and the settings screen and
		// starts the login screen.
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		next(settings, LoginActivity.class);
	}

	@Test
	public void myDataShowsTheProfileAndEditsIt() throws Exception {
		SettingActivity settings = settings(logIn());
		click(settings, R.id.rl_setting_mydata);
		SettingMyDataActivity data = next(settings, SettingMyDataActivity.class);
		// The profile loads in the background; the wait covers that, and the other fields are read
		// once the email has arrived.
		waitForText(data, R.id.tv_mydata_email, "zhangmin@school.example");
		assertEquals("张敏", shown(data, R.id.img_teacherdata_beizhu));
		assertEquals("北京市第十二中学", shown(data, R.id.tv_mydata_jigou));
		assertEquals("13811112222", shown(data, R.id.tv_mydata_phone));
		assertEquals("用心教好每一道题", shown(data, R.id.tv_mydata_gexingqianming));

		// The signature row and the description row both open SettingFeedBackActivity as the
		// editor, filled with the current text.
		click(data, R.id.rl_setting_geqian);
		SettingFeedBackActivity edit = next(data, SettingFeedBackActivity.class);
		assertEquals("用心教好每一道题", shown(edit, R.id.setting_feedback_editext));
		type(edit, R.id.setting_feedback_editext, "每天进步一点点");
		click(edit, R.id.btnSubmit);
		// Submit first shows the confirmation dialog, and the result toast only comes after
		// confirming.
		confirm();
		waitForToast("提交成功");

		click(settings, R.id.rl_setting_mydata);
		data = next(settings, SettingMyDataActivity.class);
		waitForText(data, R.id.tv_mydata_gexingqianming, "每天进步一点点");
		click(data, R.id.rl_setting_content);
		edit = next(data, SettingFeedBackActivity.class);
		type(edit, R.id.setting_feedback_editext, "初中数学，擅长几何。");
		click(edit, R.id.btnSubmit);
		confirm();
		// Clears recorded toasts, so the wait cannot match the identical success toast from the
		// first edit.
		ShadowToast.reset();
		waitForToast("提交成功");

		// The server's UserInfo record shows both edits under profile and description.
		JsonObject stored = new Gson().fromJson(post("/User/UserInfo", "userId", "1"), JsonObject.class);
		assertEquals("每天进步一点点", stored.get("profile").getAsString());
		assertEquals("初中数学，擅长几何。", stored.get("description").getAsString());
		click(settings, R.id.rl_setting_mydata);
		data = next(settings, SettingMyDataActivity.class);
		waitForText(data, R.id.tv_mydata_content, "初中数学，擅长几何。");
		// a reply that is not the expected JSON is told as a failure
		LoginTest.replyWith(server, "/User/Modify", "<html><body>Service Unavailable</body></html>");
		click(data, R.id.rl_setting_content);
		edit = next(data, SettingFeedBackActivity.class);
		click(edit, R.id.btnSubmit);
		confirm();
		waitForToast("提交失败");
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		SettingActivity settings = settings(logIn());
		click(settings, R.id.rl_setting_feedback);
		SettingFeedBackActivity feedback = next(settings, SettingFeedBackActivity.class);
		assertEquals(text(R.string.setting_feedback_hint), ((TextView) feedback.findViewById(R.id.setting_feedback_editext)).getHint());
		// Clears recorded dialogs, so assertNull proves that an empty submit shows only a toast
		// and no confirmation.
		ShadowDialog.reset();
		click(feedback, R.id.btnSubmit);
		waitForToast(text(R.string.setting_mydata_contentno));
		assertNull(ShadowDialog.getLatestDialog());
		type(feedback, R.id.setting_feedback_editext, "希望能批量批改作业");
		click(feedback, R.id.btnSubmit);
		confirm();
		waitForToast("提交成功,感谢您的反馈");
		// a reply that is not the expected JSON is told as a failure
		LoginTest.replyWith(server, "/Home/feedback", "<html><body>Service Unavailable</body></html>");
		click(feedback, R.id.btnSubmit);
		confirm();
		waitForToast("提交失败");
	}

	/** A chat text message from student 101, handed to MessageParser as ReceiveMessageService does. */
	static void chatArrives(Context context, String text) {
		Message msg = new Message();
		Bundle b = new Bundle();
		// The text is put into the JSON unescaped, so it must contain no double quote or
		// backslash. The date is the current time in milliseconds, and the sender is user 101.
		b.putString("content", "{\"type\":\"0\",\"content\":[{\"type\":\"0\",\"msg\":\"" + text + "\",\"date\":\""
				+ System.currentTimeMillis() + "\",\"userid\":\"101\"}]}");
		// from names user 101 as the sender and to names the teacher, user 1. The same pair is
		// used to query the stored chat rows.
		b.putString("from", "101@im.example/Smack");
		b.putString("to", "1@im.example");
		msg.setData(b);
		// The listener is empty: callers check the side effects, such as a notification or a
		// stored row.
		new MessageParser(context).startOnParserListener(new MessageParser.MessageParserListener() {
			public void onParserListener(Message m) {
			}
		}, msg);
	}

	@Test
	public void noticeSwitchesPersistAndTheMainOneSilencesChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SettingActivity settings = settings(logIn());
		click(settings, R.id.rl_setting_messagenotice);
		SettingMessageNoticeActivity notice = next(settings, SettingMessageNoticeActivity.class);
		CheckBox main = (CheckBox) notice.findViewById(R.id.checkb_setting_messagenotice);
		CheckBox work = (CheckBox) notice.findViewById(R.id.checkb_setting_workchange);
		assertTrue(main.isChecked());
		// Work change is switched on here and the information switch toggled. The click writes the
		// preference at once, as the next assertion shows.
		work.performClick();
		notice.findViewById(R.id.checkb_setting_information).performClick();
		assertTrue(SharedPerUtils.getInstanse(app).getNoticeCheckWork());
		chatArrives(app, "老师好");
		// With the main switch and work change on, one chat message gives exactly one
		// notification.
		assertEquals(1, shadowOf(notificationManager(app)).size());

		// Turning the main switch off unchecks the sub-switches and makes them unclickable.
		// cancelAll clears the earlier notification, so the count below shows only what the second
		// message caused.
		main.performClick();
		assertFalse(work.isChecked());
		assertFalse(work.isClickable());
		notificationManager(app).cancelAll();
		chatArrives(app, "老师在吗");
		assertEquals(0, shadowOf(notificationManager(app)).size());

		// opened again, the screen shows what was saved
		click(settings, R.id.rl_setting_messagenotice);
		notice = next(settings, SettingMessageNoticeActivity.class);
		assertFalse(((CheckBox) notice.findViewById(R.id.checkb_setting_messagenotice)).isChecked());
		assertFalse(notice.findViewById(R.id.checkb_setting_question).isClickable());
		((CheckBox) notice.findViewById(R.id.checkb_setting_messagenotice)).performClick();
		// Turning the main switch back on restores each sub-switch as last chosen: work change and
		// information on, question off.
		assertTrue(SharedPerUtils.getInstanse(app).getNoticeCheckMain());
		// switched on again, the sub-switches come back as the teacher chose them
		assertTrue(((CheckBox) notice.findViewById(R.id.checkb_setting_workchange)).isChecked());
		assertFalse(((CheckBox) notice.findViewById(R.id.checkb_setting_question)).isChecked());
		assertTrue(((CheckBox) notice.findViewById(R.id.checkb_setting_information)).isChecked());
	}

	static android.app.NotificationManager notificationManager(Context c) {
		return (android.app.NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void clearingTheCacheDeletesChatFilesAndRows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SettingActivity settings = settings(logIn());
		// the chat service records the teacher's address when it logs in
		SharedPerUtils.getInstanse(app).setUserJid("1@im.example");
		chatArrives(app, "作业交了");
		Cursor chat = ChatMessageDAO.query(app, "1@im.example", "101@im.example");
		assertEquals(1, chat.getCount());
		chat.close();
		// One file goes under the chat folder for user 1 and peer 101, the other under ImgCach on
		// external storage. Empty files are enough to make both folders exist.
		File picture = new File(FileConfig.getPATH_CHAT() + "1/101/1.jpg");
		File image = new File(android.os.Environment.getExternalStorageDirectory(), "ImgCach/2.jpg");
		for (File f : new File[] { picture, image }) {
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}

		// External storage is marked mounted before the screen opens, because the image folder
		// lives there.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		click(settings, R.id.rl_setting_assistfuction);
		SettingAssistFuctionActivity assist = next(settings, SettingAssistFuctionActivity.class);
		// The checkbox toggles the assist preference. rl_setting_mydata on this screen is the
		// clear-cache row, and it asks for confirmation first.
		click(assist, R.id.checkbox);
		assertTrue(SharedPerUtils.getInstanse(app).getAssisFouction());
		click(assist, R.id.rl_setting_mydata);
		confirm();
		waitForToast("删除成功");
		// Clearing deletes user 1's chat folder, the whole ImgCach folder and the stored chat row.
		assertFalse(new File(FileConfig.getPATH_CHAT() + "1").exists());
		assertFalse(image.getParentFile().exists());
		chat = ChatMessageDAO.query(app, "1@im.example", "101@im.example");
		assertEquals(0, chat.getCount());
		chat.close();
	}

	@Test
	public void versionScreenFindsTheNewerVersionAndDownloadsIt() throws Exception {
		SettingActivity settings = settings(logIn());
		click(settings, R.id.rl_setting_versioninfo);
		SettingVersionInfoActivity version = next(settings, SettingVersionInfoActivity.class);
		// The label is built from the installed package's versionName.
		assertEquals("版本号:" + version.getPackageManager().getPackageInfo(version.getPackageName(), 0).versionName,
				shown(version, R.id.tv_versioncode));
		waitForText(version, R.id.tv_isupdate, "有新版本");

		// (the login screen's own check has offered the update already)
		ShadowAlertDialog.reset();
		click(version, R.id.rl_setting_checkupdate);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("作业批改支持保存草稿"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DownloadManager dm = (DownloadManager) version.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		// Accepting the offer queues exactly one download request.
		assertEquals(1, sdm.getRequestCount());
		Cursor queued = dm.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		queued.close();
		DownloadManager.Request request = sdm.getRequest(id);
		JsonObject newest = new Gson().fromJson(post("/Home/SendVersion", "versiontype", "0", "apptypeID", "2"), JsonObject.class);
		// The request's URI must equal the Path in the server's SendVersion reply.
		assertEquals(newest.get("Path").getAsString(), shadowOf(request).getUri().toString());
		// the download manager's part: fetch the package; it is the newer version
		ZipInputStream zip = new ZipInputStream(new URL(shadowOf(request).getUri().toString()).openStream());
		ZipEntry e = zip.getNextEntry();
		assertEquals("assets/version.txt", e.getName());
		assertTrue(new String(zip.readAllBytes(), "UTF-8").contains("VersionNo=2"));
		zip.close();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		// Sizes 100 of 100 and a successful status are set on the request. One second of idling
		// lets the app's progress polling see them, set the bar to 100 and close the dialog.
		shadowOf(request).setTotalSize(100);
		shadowOf(request).setBytesSoFar(100);
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(progress.isShowing());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());

		// finished: the package is offered for installing
		Application app = RuntimeEnvironment.getApplication();
		// The completion broadcast carries the request id. The app's receiver answers by starting
		// an ACTION_VIEW intent with the package archive MIME type.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void versionScreenTellsTheLatestWhenTheAppHasTheServersVersion() throws Exception {
		SettingActivity settings = settings(logIn());
		JsonObject newest = new Gson().fromJson(post("/Home/SendVersion", "versiontype", "0", "apptypeID", "2"), JsonObject.class);
		// Setting the installed versionCode to the server's VersionNo makes the app see itself as
		// current for the label and for the manual check.
		PackageInfo installed = shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName());
		installed.versionCode = newest.get("VersionNo").getAsInt();
		click(settings, R.id.rl_setting_versioninfo);
		SettingVersionInfoActivity version = next(settings, SettingVersionInfoActivity.class);
		waitForText(version, R.id.tv_isupdate, "已是最新版本");
		ShadowAlertDialog.reset();
		click(version, R.id.rl_setting_checkupdate);
		waitForToast(text(R.string.soft_update_no));
		// After the reset, a null latest dialog proves that no update offer appeared, only the
		// toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void welcomePagesPageThrough() throws Exception {
		SettingActivity settings = settings(logIn());
		click(settings, R.id.rl_setting_versioninfo);
		SettingVersionInfoActivity version = next(settings, SettingVersionInfoActivity.class);
		click(version, R.id.rl_setting_wel);
		WelcomeNewActivity welcome = next(version, WelcomeNewActivity.class);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.whatsnew_viewpager);
		// Six pages; each setCurrentItem must land on the requested page.
		assertEquals(6, pager.getAdapter().getCount());
		for (int i = 1; i < 6; i++) {
			pager.setCurrentItem(i);
			assertEquals(i, pager.getCurrentItem());
		}
		click(welcome, R.id.startBtn);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void allClassCircleListsAndSearchesStudents() throws Exception {
		logIn();
		Application app = RuntimeEnvironment.getApplication();
		// Started directly after logIn, so the app already has the logged-in user when the list
		// loads.
		AllClassCirleActivity all = start(new Intent(app, AllClassCirleActivity.class));
		ListView list = (ListView) all.findViewById(R.id.left_lv);
		assertTrue(list.isShown());
		assertTrue(all.findViewById(R.id.et_context).isShown());
		// This screen shows the student list and search box but hides lv_message.
		assertFalse(all.findViewById(R.id.lv_message).isShown());
		waitForRows(list, 5);
		assertEquals("李洋", rowText(list, 0, R.id.tv_username));
		assertEquals("共7人", shown(all, R.id.personNum));
		// pull-up brings page 2; pull-down reloads page 1 in place
		ClassCircleTest.pullUp(list);
		waitForRows(list, 7);
		assertEquals("huangshiqi", rowText(list, 6, R.id.tv_username));
		// past the last page the footer is ready again
		ClassCircleTest.pullUp(list);
		assertEquals(text(R.string.xlistview_footer_hint_normal),
				((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging from y 100 to 700 pulls the header down. When its hint returns to normal, the
		// refresh has finished, and page 1 replaces the list in place with 5 rows.
		ClassCircleTest.drag(list, 100, 700);
		TextView header = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		waitFor("the refresh", () -> header.getText().toString().equals(text(R.string.xlistview_header_hint_normal)));
		waitForRows(list, 5);
		assertEquals("共7人", shown(all, R.id.personNum));

		click(all, R.id.search_img);
		// An empty search is refused with a toast before any request is sent.
		waitForToast("搜索内容不能为空");
		type(all, R.id.et_context, "王");
		click(all, R.id.search_img);
		waitForRows(list, 1);
		assertEquals("王子涵", rowText(list, 0, R.id.tv_username));
		assertEquals("共1人", shown(all, R.id.personNum));
		QuestionsTest.tapRow(list, 0);
		// Tapping the one result starts the student screen with studentId "102" as an extra.
		Intent student = shadowOf(all).getNextStartedActivity();
		assertEquals(StudentDataMainActivity.class.getName(), student.getComponent().getClassName());
		assertEquals("102", student.getStringExtra("studentId"));
		type(all, R.id.et_context, "没有这个人");
		click(all, R.id.search_img);
		// A search with no match empties the list and shows a count of 0.
		waitForRows(list, 0);
		assertEquals("共0人", shown(all, R.id.personNum));
	}

	@Test
	public void testListShowsItsPage() throws Exception {
		// This screen needs no login; its text view and web view are filled from the page content
		// when it starts.
		TestListActivity page = start(new Intent(RuntimeEnvironment.getApplication(), TestListActivity.class));
		assertTrue(shown(page, R.id.tv_mwebview).startsWith("原子的结构原子的结构"));
		assertTrue(shown(page, R.id.tv_mwebview).contains("[图片]"));
		WebView web = (WebView) page.findViewById(R.id.mwebview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("smile.gif"));
		// each image tag, closing bracket too, becomes the placeholder; relative sources resolve on the server
		assertFalse(shown(page, R.id.tv_mwebview).contains(">"));
		assertEquals("http://127.0.0.1:" + serverPort() + "/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
	}
}
