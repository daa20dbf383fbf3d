/*
 * Drives the student question tab against the local server replacement. Each test logs in through
 * the review screen, opens a student from the class circle list, starts that student's tab tagged
 * "2", then taps through the question, reply and comment lists. The static helpers read list rows
 * past header and footer views, wait for row counts and POST forms straight to the server, so a
 * test checks what was stored as well as what is shown. logIn must come first, because the main
 * screen it returns holds the student list. back hands a finished child's result to its parent, so
 * the parent's reload runs as it would after a real back press.
 */
package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.activitys.CircleCheckingActivity;
import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.QuesOtherCommentActivity;
import com.brirara.classcirleforteacher.activitys.QuestionInfosActivity;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.brirara.classcirleforteacher.activitys.StudentQuestionActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** J13: the student's questions (tab "2"), their replies and the comments on a reply. */
public class QuestionsTest extends AppHarness {

	/** Logs in as the seeded teacher and goes through the review screen to the main screen. */
	static ClassCirleActivity logIn() throws Exception {
		// The seeded teacher is approved, so the login goes to the review screen first. Its change
		// button is what opens the main screen, hence two next calls in a row.
		Activity login = launch();
		type(login, R.id.login_user_edit, "teacher");
		type(login, R.id.login_passwd_edit, "teacher123");
		click(login, R.id.login_login_btn);
		waitForStart(login);
		CircleCheckingActivity checking = next(login, CircleCheckingActivity.class);
		click(checking, R.id.change_btn);
		return next(checking, ClassCirleActivity.class);
	}

	/** A form POST to the server replacement; returns its reply. */
	static String post(String path, String... keyValues) throws Exception {
		// keyValues alternate name and value: ("page", "1", "pagesize", "100") builds
		// page=1&pagesize=100. Only the values are URL-encoded; names go in as given. An odd count
		// throws ArrayIndexOutOfBoundsException when it reads the missing last value.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		// setDoOutput(true) makes HttpURLConnection send the request as a POST with the form as
		// its body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + serverPort() + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// For an error status, HttpURLConnection.getInputStream throws an IOException, so a
		// failing route fails the test instead of returning an error page as text.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Bytes are collected first and decoded once at the end, so multi-byte UTF-8 characters in
		// the Chinese replies are not split across reads.
		for (int n; (n = in.read()) != -1;) {
			b.write(n);
		}
		in.close();
		return b.toString("UTF-8");
	}

	/** The rows of a list without its header and footer views. */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A list with header or footer views gets a HeaderViewListAdapter. Unwrapping it makes
		// counts and positions start at the first data row. For example, one header and 2 rows
		// give a list count of 3, but rows(lv) counts 2.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static void waitForRows(final ListView lv, final int n) throws Exception {
		// Before the screen sets its adapter, rows returns null and getCount would throw. The null
		// check keeps the poll going until the list exists.
		waitFor(n + " rows", () -> lv.getAdapter() != null && rows(lv).getCount() == n);
	}

	static String rowText(ListView lv, int row, int id) {
		// getView with no recycled view builds a fresh row from the adapter's data, so rows that
		// are off screen or not yet laid out can be read.
		return ((TextView) rows(lv).getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** Taps a row of the list (row counts without the headers). */
	static void tapRow(ListView lv, int row) {
		// performItemClick takes a position in the full adapter, headers included, so the header
		// count is added. With one header, row 1 becomes position 2.
		int position = lv.getHeaderViewsCount() + row;
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Opens the student of the given row of the class circle list and starts its question tab. */
	static StudentQuestionActivity openQuestions(ClassCirleActivity main, int student) throws Exception {
		click(main, R.id.btn_classcirle);
		ListView students = (ListView) main.findViewById(R.id.left_lv);
		// Waits until the list has more than `student` rows, so the index used below exists.
		waitFor("students", () -> students.getAdapter() != null && rows(students).getCount() > student);
		// The tap goes to the row's ll_classcirle_item view through performClick, not through the
		// list's item click.
		rows(students).getView(student, null, students).findViewById(R.id.ll_classcirle_item).performClick();
		next(main, StudentDataMainActivity.class);
		// The tab's content intent is read from the static mytabHost and started directly, instead
		// of through the tab host.
		Intent tab = shadowOf(shadowOf(StudentDataMainActivity.mytabHost).getSpecByTag("2")).getContentAsIntent();
		return start(tab);
	}

	static <T extends Activity> T openRow(Activity from, ListView lv, int row, Class<T> expected) throws Exception {
		tapRow(lv, row);
		return next(from, expected);
	}

	/** Finishes the child with its own back button and hands its result to the parent. */
	static void back(Activity parent, Intent started, Activity child) {
		// linear_left is the child's own back button. The assertion checks that pressing it
		// finished the child.
		child.findViewById(R.id.linear_left).performClick();
		assertTrue(child.isFinishing());
		// receiveResult passes the child's result code and data to the parent's onActivityResult,
		// which finishing the child does not trigger here by itself.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void questionIsListedRepliedAndCommented() throws Exception {
		// Student row 0 has two questions; row 1, the older one, already has two replies.
		StudentQuestionActivity questions = openQuestions(logIn(), 0);
		ListView qlv = (ListView) questions.findViewById(R.id.question_lv);
		waitForRows(qlv, 2);
		// newest first
		assertEquals("配方法和公式法哪个更快？", rowText(qlv, 0, R.id.title_tv));
		assertEquals("二次函数的顶点坐标怎么求？", rowText(qlv, 1, R.id.title_tv));
		assertEquals("回复(2)", rowText(qlv, 1, R.id.reply_tv));

		// The started intent is peeked before next consumes it, so back can later return the
		// result against the same intent.
		tapRow(qlv, 1);
		Intent started = shadowOf(questions).peekNextStartedActivity();
		QuestionInfosActivity infos = next(questions, QuestionInfosActivity.class);
		ListView replies = (ListView) infos.findViewById(R.id.xlistview);
		waitForRows(replies, 2);

		// An empty message is refused with the hint toast before anything is sent.
		click(infos, R.id.send_button);
		waitForToast(text(R.string.hint_correct));
		type(infos, R.id.sendmessage_et, "顶点横坐标是 -b/2a。");
		click(infos, R.id.send_button);
		waitForToast("提交成功");
		waitForRows(replies, 3);
		// The POST to the question's reply list, faqinfoid 401, confirms that the reply reached
		// the server.
		assertTrue(post("/Faq/FAQinfo", "faqinfoid", "401", "page", "1", "pagesize", "100").contains("顶点横坐标是 -b/2a。"));

		// the first reply's comments; the teacher answers the student's comment
		rows(replies).getView(0, null, replies).findViewById(R.id.rl).performClick();
		waitForStart(infos);
		QuesOtherCommentActivity comments = next(infos, QuesOtherCommentActivity.class);
		ListView clv = (ListView) comments.findViewById(R.id.xlistview);
		waitForRows(clv, 2);
		// Tapping a comment fills the input with "@" plus the commenter's name and a colon. The
		// comment sent next is stored with that comment as its parent, here parentid 601.
		tapRow(clv, 0);
		TextView input = (TextView) comments.findViewById(R.id.sendmessage_et);
		assertEquals("@李洋:", input.getText().toString());
		input.append("要先提出二次项系数。");
		click(comments, R.id.send_button);
		waitForToast("提交成功");
		waitForRows(clv, 3);
		assertEquals("@李洋:要先提出二次项系数。", rowText(clv, 2, R.id.content_textview));
		String stored = post("/Faq/FAQCommentList", "faqinfoid", "401", "faqreplyid", "501", "page", "1", "pagesize", "100");
		assertTrue(stored, stored.contains("\"parentid\":\"601\",\"parentname\":\"李洋\""));
		// the next plain comment goes to the reply itself, not to the comment answered before
		type(comments, R.id.sendmessage_et, "大家再想一想。");
		click(comments, R.id.send_button);
		waitForRows(clv, 4);
		stored = post("/Faq/FAQCommentList", "faqinfoid", "401", "faqreplyid", "501", "page", "1", "pagesize", "100");
		// (?s) lets . match across newlines. [^}]* keeps the match inside one JSON object, so
		// parentid "0" and the content must belong to the same comment.
		assertTrue(stored, stored.matches("(?s).*\"parentid\":\"0\"[^}]*\"content\":\"大家再想一想。\".*"));

		// back on the question list, which reloads after the reply
		back(questions, started, infos);
		// The question list reloads after the result comes back, so the count is polled rather
		// than read once.
		waitFor("reply count", () -> rowText(qlv, 1, R.id.reply_tv).equals("回复(3)"));
	}

	@Test
	public void closedQuestionCannotBeAnswered() throws Exception {
		// Student row 2 has one question that is already solved.
		StudentQuestionActivity questions = openQuestions(logIn(), 2);
		ListView qlv = (ListView) questions.findViewById(R.id.question_lv);
		waitForRows(qlv, 1);
		assertEquals("已解决", rowText(qlv, 0, R.id.details_content_tv));
		QuestionInfosActivity infos = openRow(questions, qlv, 0, QuestionInfosActivity.class);
		// A closed question disables both the input and the send button, on the reply screen and
		// on the comment screen.
		assertFalse(infos.findViewById(R.id.send_button).isEnabled());
		assertFalse(infos.findViewById(R.id.sendmessage_et).isEnabled());
		ListView replies = (ListView) infos.findViewById(R.id.xlistview);
		waitForRows(replies, 1);
		rows(replies).getView(0, null, replies).findViewById(R.id.rl).performClick();
		waitForStart(infos);
		QuesOtherCommentActivity comments = next(infos, QuesOtherCommentActivity.class);
		assertFalse(comments.findViewById(R.id.send_button).isEnabled());
		assertFalse(comments.findViewById(R.id.sendmessage_et).isEnabled());
	}

	@Test
	public void failedReloadEmptiesTheReplyList() throws Exception {
		StudentQuestionActivity questions = openQuestions(logIn(), 0);
		ListView qlv = (ListView) questions.findViewById(R.id.question_lv);
		waitForRows(qlv, 2);
		QuestionInfosActivity infos = openRow(questions, qlv, 1, QuestionInfosActivity.class);
		ListView replies = (ListView) infos.findViewById(R.id.xlistview);
		waitForRows(replies, 2);
		rows(replies).getView(1, null, replies).findViewById(R.id.rl).performClick();
		waitForStart(infos);
		// Peeked before next, so back can deliver the comment screen's result to the reply screen
		// against this intent.
		Intent started = shadowOf(infos).peekNextStartedActivity();
		QuesOtherCommentActivity comments = next(infos, QuesOtherCommentActivity.class);
		type(comments, R.id.sendmessage_et, "是的，同样先配方。");
		click(comments, R.id.send_button);
		waitForToast("提交成功");
		waitForRows((ListView) comments.findViewById(R.id.xlistview), 1);
		// the connection drops before the replies are fetched again
		server.stop();
		back(infos, started, comments);
		waitForToast(text(R.string.operation_failure));
		// On failure the reply adapter is emptied, so the list count falls to its header and
		// footer views alone.
		assertEquals(0, rows(replies).getCount());
		assertEquals(replies.getHeaderViewsCount() + replies.getFooterViewsCount(), replies.getCount());
		// Measuring and laying out the emptied list runs its layout pass, so the test fails if the
		// empty list cannot be laid out.
		replies.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		replies.layout(0, 0, 720, 1000);
	}
}
