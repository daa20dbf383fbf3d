package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** J10: a student's page opens on the data tab with the server's profile. */
public class StudentPageTest extends AppHarness {

	/** From the main screen's class-circle tab, opens the student in the given row. */
	static StudentDataMainActivity openStudent(ClassCirleActivity main, int row) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.left_lv);
		click(main, R.id.btn_classcirle);
		ClassCircleTest.waitForRows(list, R.id.tv_username, 5);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list).findViewById(R.id.ll_classcirle_item).performClick();
		return next(main, StudentDataMainActivity.class);
	}

	/** Starts the activity of a tab of the student's page, which TabHost does not do under Robolectric. */
	static <T extends Activity> T tab(String tag) throws Exception {
		Intent intent = shadowOf(shadowOf(StudentDataMainActivity.mytabHost).getSpecByTag(tag)).getContentAsIntent();
		return start(intent);
	}

	/** A form POST to the server replacement; the JSON reply as a map. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + serverPort() + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new Gson().fromJson(body, Map.class);
	}

	@Test
	public void studentOpensOnTheDataTabWithTheServersProfile() throws Exception {
		StudentDataMainActivity page = openStudent(ClassCircleTest.mainScreen(), 0);
		assertEquals("0", StudentDataMainActivity.mytabHost.getCurrentTabTag());
		final Activity data = tab("0");
		waitFor("the profile", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) data.findViewById(R.id.tv_stu_workcount)).getText().length() > 0;
			}
		});
		Map<String, Object> p = post("/user/studentinfo", "userId=1&studentId=101");
		assertEquals(p.get("realName"), text(data, R.id.student_data_name));
		assertEquals(p.get("province"), text(data, R.id.tv_stu_address));
		assertEquals(((String) p.get("addTime")).substring(0, 10), text(data, R.id.tv_stu_addtime));
		assertEquals(((String) p.get("endTime")).substring(0, 10), text(data, R.id.tv_stu_endtime));
		assertEquals(p.get("taskcount"), text(data, R.id.tv_stu_workcount));
		assertEquals(p.get("faqcount"), text(data, R.id.tv_stu_backaskcount));
	}

	/** Two students leave the class while the list is shown: their pages fail, and the next student's page still loads. */
	@Test
	public void pagesOfStudentsWhoLeftFailAndTheNextStudentStillLoads() throws Exception {
		ClassCirleActivity main = ClassCircleTest.mainScreen();
		click(main, R.id.btn_classcirle);
		ClassCircleTest.waitForRows((ListView) main.findViewById(R.id.left_lv), R.id.tv_username, 5);
		// 王子涵 and 刘思雨 (rows 1 and 2) leave; the server answers their profiles with 404
		storeList(server, "students").subList(1, 3).clear();
		for (int row = 1; row <= 2; row++) {
			final int toasts = ShadowToast.shownToastCount();
			openStudent(main, row);
			tab("0");
			waitFor("a toast", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > toasts;
				}
			});
			assertEquals(AppHarness.text(R.string.operation_failure), ShadowToast.getTextOfLatestToast());
		}
		openStudent(main, 0);
		final Activity data = tab("0");
		waitFor("the profile", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) data.findViewById(R.id.tv_stu_workcount)).getText().length() > 0;
			}
		});
		assertEquals("李洋", text(data, R.id.student_data_name));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
