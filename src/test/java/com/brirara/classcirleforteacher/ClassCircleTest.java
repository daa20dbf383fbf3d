/*
 * Robolectric tests of the screen reached after login: the notice list, the paged student list,
 * search, the side menu, the exit dialog and the offline student list. mainScreen logs in and
 * passes the checking screen. drag and pullUp send raw touch gestures. rows reads one text view
 * out of every data row, and waitForRows polls until the row count matches. classOf and photoOf101
 * change the records held by the harness's server object, so they run before mainScreen loads any
 * data. HomeworkTest reuses mainScreen, back, drag, rows and waitForRows.
 */
package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirleforteacher.activitys.CircleCheckingActivity;
import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.brirara.classcirleforteacher.utils.FileUploadUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** J8: the main screen after login (notice list, student list, search, side menu, exit). */
public class ClassCircleTest extends AppHarness {

	/** Logs in as the seeded teacher and goes through CircleChecking's "我知道了" to the main screen. */
	static ClassCirleActivity mainScreen() throws Exception {
		// The login screen is filled in and submitted; waitForStart waits on it before next looks
		// for the CircleCheckingActivity it started.
		Activity login = launch();
		type(login, R.id.login_user_edit, "teacher");
		type(login, R.id.login_passwd_edit, "teacher123");
		click(login, R.id.login_login_btn);
		waitForStart(login);
		Activity checking = next(login, CircleCheckingActivity.class);
		// change_btn is the "我知道了" button, and pressing it is what starts ClassCirleActivity.
		click(checking, R.id.change_btn);
		return next(checking, ClassCirleActivity.class);
	}

	/** A Back press as the window delivers it: key down, then key up. */
	static void back(Activity a) {
		// Both halves are sent because Activity handles Back on key up after a tracked key down; a
		// lone ACTION_DOWN would not reach onBackPressed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger drag over a list from y0 to y1, as the pull-to-refresh header and load-more footer take it. */
	static void drag(View v, float y0, float y1) {
		// Every event shares the down time t, and event times step by 10 ms so the views see one
		// continuous gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 4; i++) {
			// The distance is split into four equal moves; for y0 100 and y1 700 the moves land at
			// 250, 400, 550 and 700.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** Scrolls a list to its end and pulls further up, as a user asks for the next page. */
	static void pullUp(ListView list) {
		// Each drag scrolls toward the end until the list cannot scroll further; the cap of 10
		// keeps the loop finite if it never reports its end.
		for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
			drag(list, list.getHeight() - 10, 10);
		}
		// This extra drag at the end is the pull-up the footer treats as a request for the next
		// page; idleFor then runs main-looper tasks posted with up to 300 ms of delay.
		drag(list, list.getHeight() - 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The texts of one text view in every row of a list's adapter. */
	static List<String> rows(ListView list, int textId) {
		ListAdapter a = list.getAdapter();
		// XListView wraps its adapter with header and footer rows; unwrapping makes index 0 the
		// first data row and leaves them out of the count.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> out = new ArrayList<String>();
		// A null adapter gives an empty list. Passing a null convertView makes the adapter build a
		// fresh row, so the text is what it binds now.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/**
	 * Polls until exactly count rows exist, so too many rows keep it waiting just as too few do.
	 */
	static void waitForRows(final ListView list, final int textId, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, textId).size() == count;
			}
		});
	}

	@Test
	public void noticeListShowsTheServersCounts() throws Exception {
		ClassCirleActivity main = mainScreen();
		ListView list = (ListView) main.findViewById(R.id.lv_message);
		waitForRows(list, R.id.lesson, 3);
		// unread system notices 2; 李洋 1 homework + 1 question; 王子涵 2 homework + 1 question
		assertEquals("[系统消息, 李洋, 王子涵]", rows(list, R.id.lesson).toString());
		// Each count is the row's unread total: 2 system notices; 1 + 1 = 2 for 李洋; 2 + 1 = 3 for
		// 王子涵.
		assertEquals("[2, 2, 3]", rows(list, R.id.right_iv).toString());
		// a student's row opens that student's page
		list.performItemClick(null, 1, 0);
		assertEquals("101", next(main, StudentDataMainActivity.class).getIntent().getStringExtra("studentId"));
	}

	/** The test's own class: the seeded teacher's class grows to n students (学生108, 学生109, ...) on the server. */
	static void classOf(Object server, int n) throws Exception {
		// New ids continue from the store's size: with 7 seeded students and n = 16 the loop adds
		// 108 to 116. When n is at or below the current size, nothing is added.
		List<Object> students = storeList(server, "students");
		Gson gson = new Gson();
		for (int id = 101 + students.size(); id <= 100 + n; id++) {
			// Each new student is a JSON copy of the first, with its id and names overwritten, so
			// every other field matches student 101.
			JsonObject s = gson.toJsonTree(students.get(0)).getAsJsonObject();
			s.addProperty("userId", String.valueOf(id));
			s.addProperty("userName", "student" + id);
			s.addProperty("realName", "学生" + id);
			students.add(gson.fromJson(s, students.get(0).getClass()));
		}
	}

	@Test
	public void studentListPagesAndRefreshes() throws Exception {
		// The class must reach 16 before the screen's first request, so this runs before
		// mainScreen.
		classOf(server, 16);
		ClassCirleActivity main = mainScreen();
		final ListView list = (ListView) main.findViewById(R.id.left_lv);
		click(main, R.id.btn_classcirle);
		waitForRows(list, R.id.tv_username, 5);
		assertEquals("共16人", ((TextView) main.findViewById(R.id.personNum)).getText().toString());
		// pages of 5: every one is reached, the footer ready again after each
		for (int n : new int[] { 10, 15, 16 }) {
			pullUp(list);
			waitForRows(list, R.id.tv_username, n);
		}
		List<String> names = rows(list, R.id.tv_username);
		assertEquals("[李洋, 王子涵, 刘思雨, 陈浩然, 杨欣怡, 赵宇轩, huangshiqi]", names.subList(0, 7).toString());
		assertEquals("学生116", names.get(15));
		// 16 distinct names over 16 rows shows that no page repeated a row.
		assertEquals(16, new HashSet<String>(names).size());
		// past the last page a pull-up asks nothing and the footer is ready again
		pullUp(list);
		assertEquals(text(R.string.xlistview_footer_hint_normal),
				((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		// every row loaded so far is still there after a tab switch
		click(main, R.id.btn_xiaomishu);
		click(main, R.id.btn_classcirle);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(names, rows(list, R.id.tv_username));
		// A downward drag from 100 to 700 is the pull-to-refresh. It drops back to the first page
		// of 5, and one pull-up reaches 10 again.
		drag(list, 100, 700);
		waitForRows(list, R.id.tv_username, 5);
		pullUp(list);
		waitForRows(list, R.id.tv_username, 10);
	}

	@Test
	public void searchFindsAStudentByNameAndRefusesAnEmptyOne() throws Exception {
		ClassCirleActivity main = mainScreen();
		ListView list = (ListView) main.findViewById(R.id.left_lv);
		click(main, R.id.btn_classcirle);
		waitForRows(list, R.id.tv_username, 5);
		type(main, R.id.et_context, "思雨");
		click(main, R.id.search_img);
		waitForRows(list, R.id.tv_username, 1);
		assertEquals("[刘思雨]", rows(list, R.id.tv_username).toString());
		assertEquals("共1人", ((TextView) main.findViewById(R.id.personNum)).getText().toString());
		// The empty search is refused with a toast, and the list goes back to its first page of 5
		// rows.
		type(main, R.id.et_context, "");
		click(main, R.id.search_img);
		waitForToast("搜索内容不能为空");
		waitForRows(list, R.id.tv_username, 5);
		type(main, R.id.et_context, "没有这个人");
		click(main, R.id.search_img);
		waitForToast("未搜索到相关信息");
		// A search with no match also empties the search field.
		assertEquals("", ((TextView) main.findViewById(R.id.et_context)).getText().toString());
	}

	@Test
	public void sideMenuOpensAndBackAsksBeforeExit() throws Exception {
		final ClassCirleActivity main = mainScreen();
		final View left = main.findViewById(R.id.layout_left);
		final View menu = main.findViewById(R.id.layout_right);
		View more = main.findViewById(R.id.linear_right);
		long t = SystemClock.uptimeMillis();
		// A tap at (5, 5) on linear_right: down and up with no move between them.
		more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		more.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor("the menu to open", new Callable<Boolean>() {
			public Boolean call() {
				// The menu counts as open when layout_left is shifted left by the whole width of
				// layout_right. The width check rules out the case where both are 0 before layout.
				return ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin == -menu.getWidth() && menu.getWidth() > 0;
			}
		});
		assertEquals("张敏", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		// a drag on the same area moves the panel as far as the finger goes (4 moves of 15)
		final int open = ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin;
		t = SystemClock.uptimeMillis();
		more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int i = 1; i <= 4; i++) {
			more.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 5 + 15 * i, 5, 0));
		}
		assertEquals(open + 60, ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin);
		more.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 65, 5, 0));
		waitFor("the panel to settle", new Callable<Boolean>() {
			public Boolean call() {
				int margin = ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin;
				// Once the finger lifts, the panel must come to rest fully closed (0) or back at
				// the open margin.
				return margin == 0 || margin == open;
			}
		});

		back(main);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出?", shadowOf(dialog).getTitle().toString());
		assertFalse(main.isFinishing());
		// The positive button ends the process through System.exit. This SecurityManager allows
		// every other permission, records the exit and throws, so the JVM running the test
		// survives.
		SecurityManager before = System.getSecurityManager();
		final boolean[] exited = new boolean[1];
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit");
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
		} finally {
			// The previous manager is put back even if the click throws something other than the
			// expected SecurityException.
			System.setSecurityManager(before);
		}
		assertTrue(exited[0]);
		assertTrue(main.isFinishing());
	}

	@Test
	public void studentListIsShownFromTheCacheOffline() throws Exception {
		// The photo must be on the server before login so that the first load of the list carries
		// it.
		photoOf101(server);
		ClassCirleActivity main = mainScreen();
		click(main, R.id.btn_classcirle);
		ListView list = (ListView) main.findViewById(R.id.left_lv);
		waitForRows(list, R.id.tv_username, 5);
		ImageView photo = (ImageView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.ima_iv);
		// The photo counts as loaded once the first row's image is no longer the default
		// user_student drawable.
		waitFor("李洋's photo", () -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.user_student);
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// the screen is started again (the system recreates it) while there is no network
		ClassCirleActivity offline = start(new Intent(main, ClassCirleActivity.class));
		click(offline, R.id.btn_classcirle);
		list = (ListView) offline.findViewById(R.id.left_lv);
		waitForRows(list, R.id.tv_username, 5);
		assertEquals("共7人", ((TextView) offline.findViewById(R.id.personNum)).getText().toString());
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// 300 ms of idling gives any image load time to replace the default drawable before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("no photo without a network", R.drawable.user_student,
				shadowOf(((ImageView) row.findViewById(R.id.ima_iv)).getDrawable()).getCreatedFromResId());
	}

	/** Student 101 (李洋) gets a photo: a small JPEG uploaded to the server as the student's app does. */
	static void photoOf101(Object server) throws Exception {
		// An 8×8 RGB image written as a JPEG to a temp file that is deleted when the JVM exits.
		File f = File.createTempFile("photo", ".jpg");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		Object liyang = storeList(server, "students").get(0);
		// photo is a private field, so reflection sets it to the value that uploadFile returns.
		Field photo = liyang.getClass().getDeclaredField("photo");
		photo.setAccessible(true);
		photo.set(liyang, new FileUploadUtil().uploadFile(f.getPath()));
	}
}
