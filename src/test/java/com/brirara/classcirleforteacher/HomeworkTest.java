/*
 * Robolectric tests of a student's homework tab and of checking one homework. The path goes from
 * homeworkTab through the student page's tab "1" (StudentWorkActivity), then homework202 to the
 * answer list (WorkInfosActivity), openAnswer to one answer (WorkCommentActivity), and
 * correctcontent to EditActivity. The tests call activity lifecycles by hand, so returnTo plays
 * the system's part when a finished screen hands its result back. answer reads the server's record
 * of homework 202 for student 101, and answersOf changes it, so the tests can check what a save or
 * submit actually stored.
 */
package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.EditActivity;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.brirara.classcirleforteacher.activitys.StudentWorkActivity;
import com.brirara.classcirleforteacher.activitys.WorkCommentActivity;
import com.brirara.classcirleforteacher.activitys.WorkInfosActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** J11: a student's homework by month; J12: checking a homework. */
public class HomeworkTest extends AppHarness {

	/** Logs in, opens the first student (李洋, seeded with homework 201..203) and the homework tab. */
	static StudentWorkActivity homeworkTab() throws Exception {
		// The tab tag is checked as "1" before StudentPageTest.tab fetches the activity under that
		// tag.
		StudentDataMainActivity page = StudentPageTest.openStudent(ClassCircleTest.mainScreen(), 0);
		click(page, R.id.suduentdata_radiobutton_work);
		assertEquals("1", StudentDataMainActivity.mytabHost.getCurrentTabTag());
		StudentWorkActivity work = StudentPageTest.tab("1");
		ClassCircleTest.waitForRows(list(work, R.id.studentwork_lv), R.id.work_title, 3);
		return work;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Taps row `row` of an XListView (its header is position 0). */
	static void tapRow(ListView list, int row) {
		// The header sits at position 0, so row 1 is clicked at position 2 with id 1.
		list.performItemClick(null, row + 1, row);
	}

	/** `from` has finished: the system brings `to` back and hands it from's result. */
	static void returnTo(Activity to, int requestCode, Activity from) {
		// The screen must have finished first; otherwise the result read below would belong to a
		// screen that is still open.
		assertTrue(from.getClass().getSimpleName() + " did not finish", from.isFinishing());
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// The order follows the platform's return to an activity: restart, start, the result, then
		// resume. The result therefore arrives before onResume runs.
		in.callActivityOnRestart(to);
		in.callActivityOnStart(to);
		shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		in.callActivityOnResume(to);
	}

	static String dialogTitle() {
		// These dialogs use their own layout, so the title is read from its textview_title view
		// and not from an AlertDialog title.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_title)).getText().toString();
	}

	/** One answer of homework 202 of student 101 as the server holds it. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> answer(String taskanswerid) throws Exception {
		// The reply's data list holds the single answer that taskanswerid selects; its first
		// element is returned.
		Map<String, Object> r = StudentPageTest.post("/Task/TaskPartAnswer", "taskid=202&studentId=101&taskanswerid=" + taskanswerid);
		return ((List<Map<String, Object>>) r.get("data")).get(0);
	}

	/** Homework 202 of 李洋 on the server holds n answers: copies of the first as 3104, 3105, ..., or the last ones gone. */
	@SuppressWarnings("unchecked")
	static void answersOf(Object server, int n) throws Exception {
		Gson gson = new Gson();
		// Submissions are matched through their JSON form. The answers list is then read by
		// reflection, so removals and additions change the server's live list.
		for (Object s : storeList(server, "submissions")) {
			JsonObject sub = gson.toJsonTree(s).getAsJsonObject();
			if (sub.get("taskid").getAsString().equals("202") && sub.get("studentId").getAsString().equals("101")) {
				Field f = s.getClass().getDeclaredField("answers");
				f.setAccessible(true);
				List<Object> answers = (List<Object>) f.get(s);
				// Extra answers are trimmed from the end. Missing ones are copies of the first
				// answer, so at least one answer must already exist when growing.
				while (answers.size() > n) {
					answers.remove(answers.size() - 1);
				}
				while (answers.size() < n) {
					JsonObject a = gson.toJsonTree(answers.get(0)).getAsJsonObject();
					// The new id is 3101 plus the current size: with three answers the next is
					// 3104. Growing to 101 makes the last one 3201.
					a.addProperty("taskanswerid", String.valueOf(3101 + answers.size()));
					answers.add(gson.fromJson(a, answers.get(0).getClass()));
				}
			}
		}
	}

	/** Opens homework 202 of 李洋 (二次函数图像与性质: not yet submitted, three answers, none graded). */
	static WorkInfosActivity homework202() throws Exception {
		StudentWorkActivity work = homeworkTab();
		tapRow(list(work, R.id.studentwork_lv), 1);
		WorkInfosActivity infos = next(work, WorkInfosActivity.class);
		ClassCircleTest.waitForRows(list(infos, R.id.xlistview), R.id.answer_textview, 3);
		return infos;
	}

	/** Opens answer `row` of the homework's answer list in WorkCommentActivity. */
	static WorkCommentActivity openAnswer(WorkInfosActivity infos, int row) throws Exception {
		ListView answers = list(infos, R.id.xlistview);
		((HeaderViewListAdapter) answers.getAdapter()).getWrappedAdapter().getView(row, null, answers).performClick();
		waitForStart(infos);
		return next(infos, WorkCommentActivity.class);
	}

	@Test
	public void homeworkTabListsTheMonthsHomeworkAndFiltersByAnotherMonth() throws Exception {
		StudentWorkActivity work = homeworkTab();
		ListView list = list(work, R.id.studentwork_lv);
		assertEquals("[相似三角形的判定, 二次函数图像与性质, 一元二次方程的解法练习]",
				ClassCircleTest.rows(list, R.id.work_title).toString());

		// the popup offers every month from the student's start to today, as the server dates them
		Map<String, Object> r = StudentPageTest.post("/task/list", "userId=1&studentId=101&day=&page=1");
		// Both dates come as year/month/…, so index 0 is the year and index 1 is the month.
		String[] from = ((String) r.get("studentDay")).split("/"), to = ((String) r.get("day")).split("/");
		List<String> months = new ArrayList<String>();
		// Months are compared as y*12+m. m%12+1 wraps 12 to 1, and y grows by one just when m has
		// become 1. From 2025/11 to 2026/2 this gives 2025-11, 2025-12, 2026-1 and 2026-2, with no
		// zero padding.
		for (int y = Integer.parseInt(from[0]), m = Integer.parseInt(from[1]);
				y * 12 + m <= Integer.parseInt(to[0]) * 12 + Integer.parseInt(to[1]); m = m % 12 + 1, y += m == 1 ? 1 : 0) {
			months.add(y + "-" + m);
		}
		click(work, R.id.linear_right);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView monthList = (ListView) popup.getContentView().findViewById(R.id.listView1);
		assertEquals(months, ClassCircleTest.rows(monthList, R.id.select_home_text));

		// The month is clicked at its index in the expected list, which must equal its position in
		// the popup's list.
		int nov = months.indexOf("2026-11");
		monthList.performItemClick(null, nov, nov);
		ClassCircleTest.waitForRows(list, R.id.work_title, 1);
		assertEquals("[二次函数图像与性质]", ClassCircleTest.rows(list, R.id.work_title).toString());

		tapRow(list, 0);
		WorkInfosActivity infos = next(work, WorkInfosActivity.class);
		ClassCircleTest.waitForRows(list(infos, R.id.xlistview), R.id.answer_textview, 3);
		assertEquals("用户答案：向上", ClassCircleTest.rows(list(infos, R.id.xlistview), R.id.answer_textview).get(1));
	}

	@Test
	public void homeworkIsMarkedCommentedSavedAndSubmitted() throws Exception {
		final StudentWorkActivity work = homeworkTab();
		tapRow(list(work, R.id.studentwork_lv), 1); // 二次函数图像与性质, not yet submitted
		final WorkInfosActivity infos = next(work, WorkInfosActivity.class);
		ClassCircleTest.waitForRows(list(infos, R.id.xlistview), R.id.answer_textview, 3);

		// the first answer: marked wrong, with a comment written in EditActivity, then saved
		WorkCommentActivity comment = openAnswer(infos, 0);
		// pager_tag shows the open answer's place among the loaded answers, here the first of
		// three.
		assertEquals("1/3", ((TextView) comment.findViewById(R.id.pager_tag)).getText().toString());
		click(comment, R.id.right_radiobutton);
		click(comment, R.id.correctcontent);
		EditActivity edit = next(comment, EditActivity.class);
		type(edit, R.id.edit_comment, "顶点是(1,3)，再看看横坐标");
		// linear_right confirms the comment. EditActivity was opened with request code 1, so
		// returnTo hands that result back under 1.
		click(edit, R.id.linear_right);
		returnTo(comment, 1, edit);
		click(comment, R.id.linear_right);
		waitForToast("\u4fdd\u5b58\u6210\u529f"); // the screen's own text for "saved"
		// The first answer's id is 3004; after right_radiobutton and a save, its server record
		// holds mark "2" and the typed comment.
		assertEquals("2", answer("3004").get("mark"));
		assertEquals("顶点是(1,3)，再看看横坐标", answer("3004").get("comment"));
		ClassCircleTest.back(comment);
		returnTo(infos, 1, comment);

		// the overall comment: saved, then submitted
		click(infos, R.id.commentButton);
		assertEquals(View.VISIBLE, infos.findViewById(R.id.showCommentLL).getVisibility());
		type(infos, R.id.comment_edittext, "配方法还要多练。");
		click(infos, R.id.finishButton);
		waitForToast("总评成功！");
		// The overall comment is stored on the homework as taskinfocomment, which the first page
		// of its answers returns.
		assertEquals("配方法还要多练。", StudentPageTest.post("/Task/TaskPartAnswer", "taskid=202&studentId=101&page=1").get("taskinfocomment"));
		click(infos, R.id.linear_right);
		assertEquals("确定提交本次批改的作业吗，提交后不能再修改？", dialogTitle());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		waitForToast("提交成功！");
		// After the submit, answer 3005 carries answerstatus "3".
		assertEquals("3", answer("3005").get("answerstatus"));

		// back on the homework list, the homework shows as checked
		returnTo(work, 20, infos);
		waitFor("the list to show 202 as submitted", new Callable<Boolean>() {
			public Boolean call() {
				ListView l = list(work, R.id.studentwork_lv);
				// Row 1 is checked for a hidden img_work_newmessage only once all three rows are
				// back.
				return ClassCircleTest.rows(l, R.id.work_title).size() == 3 && ((HeaderViewListAdapter) l.getAdapter())
						.getWrappedAdapter().getView(1, null, l).findViewById(R.id.img_work_newmessage).getVisibility() == View.GONE;
			}
		});

		// opened again, its comments can be read but not saved
		tapRow(list(work, R.id.studentwork_lv), 1);
		WorkInfosActivity done = next(work, WorkInfosActivity.class);
		ClassCircleTest.waitForRows(list(done, R.id.xlistview), R.id.answer_textview, 3);
		WorkCommentActivity readOnly = openAnswer(done, 0);
		click(readOnly, R.id.correctcontent);
		EditActivity read = next(readOnly, EditActivity.class);
		assertFalse(read.findViewById(R.id.edit_comment).isEnabled());
		assertFalse(read.findViewById(R.id.linear_right).isEnabled());
	}

	@Test
	public void anUngradedAnswerStaysUngradedAndARefusedSaveStaysUnsaved() throws Exception {
		WorkInfosActivity infos = homework202();
		WorkCommentActivity comment = openAnswer(infos, 0);
		// -1 means no radio button in the group is checked; the Back that follows must finish the
		// screen with no dialog, as returnTo asserts.
		assertEquals(-1, ((RadioGroup) comment.findViewById(R.id.radiogroup1)).getCheckedRadioButtonId());
		ClassCircleTest.back(comment); // nothing chosen, nothing to save
		returnTo(infos, 1, comment);

		// two answers graded; the server refuses the second (it no longer holds it), which stays unsaved
		comment = openAnswer(infos, 0);
		// Answer 1 gets right_radiobutton. Two presses of next move to answer 3, which gets
		// left_radiobutton. Shrinking the server to two answers just before the save makes answer
		// 3's save fail while answer 1's succeeds.
		click(comment, R.id.right_radiobutton);
		click(comment, R.id.next_button);
		click(comment, R.id.next_button);
		click(comment, R.id.left_radiobutton);
		answersOf(server, 2);
		click(comment, R.id.linear_right);
		waitFor("both replies", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("\u4fdd\u5b58\u6210\u529f") && ShadowToast.showedToast("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
			}
		});
		assertEquals("2", answer("3004").get("mark"));
		// Answer 3 is still unsaved, so Back asks first and leaves the screen open.
		ClassCircleTest.back(comment);
		assertFalse(comment.isFinishing());
		assertEquals("您确定不保存本次评语吗？", dialogTitle());
	}

	@Test
	public void aPullReloadsTheAnswersAndAnAnswerNotYetLoadedTakesNoGrade() throws Exception {
		WorkInfosActivity infos = homework202();
		ListView answers = list(infos, R.id.xlistview);
		// With 101 answers on the server, the refresh drag loads a first page of exactly 100.
		answersOf(server, 101); // the screen asks for pages of 100
		ClassCircleTest.drag(answers, 100, 700);
		ClassCircleTest.waitForRows(answers, R.id.answer_textview, 100);

		// without a network answer 101 is not fetched: a grade or comment given there is not kept
		final WorkCommentActivity comment = openAnswer(infos, 99);
		ConnectivityManager cm = (ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(comment, R.id.next_button);
		click(comment, R.id.right_radiobutton);
		click(comment, R.id.correctcontent);
		EditActivity edit = next(comment, EditActivity.class);
		type(edit, R.id.edit_comment, "看清开口方向");
		click(edit, R.id.linear_right);
		returnTo(comment, 1, edit);
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, last and then next return to the 101st answer, which now loads
		// and shows 101/101. A fresh grade saved there reaches answer 3201.
		click(comment, R.id.last_button);
		click(comment, R.id.next_button);
		waitFor("answer 101", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) comment.findViewById(R.id.pager_tag)).getText().toString().equals("101/101");
			}
		});
		click(comment, R.id.right_radiobutton);
		click(comment, R.id.linear_right);
		waitForToast("\u4fdd\u5b58\u6210\u529f");
		assertEquals("2", answer("3201").get("mark"));
	}

	@Test
	public void backAsksBeforeLeavingUnsavedChanges() throws Exception {
		WorkInfosActivity infos = homework202();
		click(infos, R.id.commentButton);
		type(infos, R.id.comment_edittext, "还没写完");
		// The first Back only hides the comment panel; the second asks about the unsubmitted
		// check.
		ClassCircleTest.back(infos); // closes the comment panel
		assertEquals(View.GONE, infos.findViewById(R.id.showCommentLL).getVisibility());
		ClassCircleTest.back(infos);
		assertEquals("您确定不提交本次批改的作业吗？", dialogTitle());
		assertFalse(infos.isFinishing());
		// The negative button ("button_nagetive") keeps the answer list open, so an answer can
		// still be opened from it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_nagetive).performClick();

		WorkCommentActivity comment = openAnswer(infos, 0);
		click(comment, R.id.right_radiobutton);
		ClassCircleTest.back(comment);
		assertEquals("您确定不保存本次评语吗？", dialogTitle());
		assertFalse(comment.isFinishing());

		click(comment, R.id.correctcontent);
		EditActivity edit = next(comment, EditActivity.class);
		type(edit, R.id.edit_comment, "未保存的评语");
		ClassCircleTest.back(edit);
		assertEquals("您确定不保存本次修改吗？", dialogTitle());
		assertFalse(edit.isFinishing());
		// Confirming the dialog closes EditActivity without saving the typed comment.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void homeworkListRefreshesInPlaceAndIsKeptOfflineForItsStudentOnly() throws Exception {
		ClassCirleActivity main = ClassCircleTest.mainScreen();
		click(StudentPageTest.openStudent(main, 0), R.id.suduentdata_radiobutton_work);
		final ListView list = list(StudentPageTest.tab("1"), R.id.studentwork_lv);
		ClassCircleTest.waitForRows(list, R.id.work_title, 3);
		List<String> works = ClassCircleTest.rows(list, R.id.work_title);
		// a pull-down refresh shows each homework once
		ClassCircleTest.drag(list, 100, 700);
		// The header's time text is read at position 0 of the unwrapped list adapter; it holds
		// text once the refresh has finished.
		final TextView refreshed = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_time);
		waitFor("the refresh", new Callable<Boolean>() {
			public Boolean call() {
				return refreshed.getText().length() > 0;
			}
		});
		// The same titles in the same order mean the refresh replaced the rows rather than adding
		// to them.
		assertEquals(works, ClassCircleTest.rows(list, R.id.work_title));

		// the tab is started again (the system recreates it) while there is no network
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The tab is fetched again with no network, so the rows it shows can only come from what
		// was kept for student 101.
		StudentWorkActivity offline = StudentPageTest.tab("1");
		assertEquals(works, ClassCircleTest.rows(list(offline, R.id.studentwork_lv), R.id.work_title));
		click(offline, R.id.linear_right); // no month list yet: nothing opens
		// another student's homework tab shows none of them
		click(StudentPageTest.openStudent(main, 1), R.id.suduentdata_radiobutton_work);
		// The second student's tab is empty, so the homework kept offline belongs only to the
		// student it was loaded for.
		assertEquals("[]", ClassCircleTest.rows(list(StudentPageTest.tab("1"), R.id.studentwork_lv), R.id.work_title).toString());
	}
}
