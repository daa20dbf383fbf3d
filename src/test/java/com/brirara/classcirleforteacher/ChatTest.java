/*
 * Tests the teacher's chat with students over a running XMPP server: the app's side runs through
 * its activities and ReceiveMessageService under Robolectric, while each student is a separate
 * Smack connection opened by student. Bodies are JSON with an outer type and a content list of
 * items carrying type, msg and date; send builds them as a student would, and assertBody reads
 * what a student received. loginTeacher must run before openChat, since it sets service, which
 * later tests drive by hand to reconnect. Media is real: jpeg and mp3 make files, upload and
 * download move them through the server, and logOut tears down every connection and the service.
 */
package com.brirara.classcirleforteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.activitys.CircleCheckingActivity;
import com.brirara.classcirleforteacher.activitys.ClassCirleActivity;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.brirara.classcirleforteacher.activitys.StudentMessageActivity;
import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;
import com.brirara.classcirleforteacher.message.chat.database.ChatMessageDAO;
import com.brirara.classcirleforteacher.message.config.FaceConfig;
import com.brirara.classcirleforteacher.service.ReceiveMessageService;
import com.brirara.classcirleforteacher.utils.FileUploadUtil;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.imageUtil.PicUtil;
import com.google.gson.Gson;
import com.pocketdigi.utils.FLameUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * J14: the teacher chats with student 101 (liyang) over the real XMPP server; the student's side is a
 * second Smack connection.
 */
public class ChatTest extends AppHarness {
	/**
	 * Set by loginTeacher; stays null in a test that never logs in, which logOut checks.
	 */
	private ServiceController<ReceiveMessageService> service;
	/**
	 * Every connection opened by student is kept here so logOut disconnects it even when a test
	 * fails midway.
	 */
	private final List<XMPPConnection> students = new ArrayList<XMPPConnection>();

	@After
	public void logOut() throws Exception {
		// Removes the tone source installed by record so it does not carry into the next test.
		ShadowAudioRecord.clearSource();
		for (XMPPConnection c : students) {
			c.disconnect();
		}
		if (service != null) {
			// The connection is taken before destroy so the wait watches that same object; a null
			// one counts as closed.
			final XMPPConnection conn = ReceiveMessageService.getConn();
			service.destroy();
			waitFor("the app's XMPP connection to close", () -> conn == null || !conn.isConnected());
		}
	}

	@Test
	public void sendsTextEmoticonPictureAndVoice() throws Exception {
		// The student's listener fills this queue on Smack's thread while assertBody takes from it
		// on the test thread, hence a blocking queue.
		BlockingQueue<Map<?, ?>> got = new LinkedBlockingQueue<Map<?, ?>>();
		student("101", "liyang123", got);
		StudentMessageActivity chat = openChat(loginTeacher(), 1);
		// While connected, the reconnect bar is GONE.
		assertEquals("the reconnect bar", View.GONE, chat.findViewById(R.id.connectButton).getVisibility());

		// A message of only spaces is refused with a toast.
		type(chat, R.id.sendmessage_et, "  ");
		click(chat, R.id.send_button);
		waitForToast("发送消息不能为空");

		type(chat, R.id.sendmessage_et, "今天的作业记得交");
		click(chat, R.id.send_button);
		// Outer type 0 with content type 0 is a text message.
		assertBody(got, "0", "今天的作业记得交");
		// The input is cleared after the send, asynchronously, so the test waits for it.
		waitFor("the input to clear", () -> text(chat, R.id.sendmessage_et).isEmpty());

		click(chat, R.id.face_button);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.face_ll).getVisibility());
		// Advancing the main looper 100 ms lets the ViewPager lay out its first page; before that
		// getChildAt(0) has no page to return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the panel is laid out
		GridView page = (GridView) ((ViewPager) chat.findViewById(R.id.viewpager)).getChildAt(0);
		View face = page.getAdapter().getView(1, null, page);
		page.performItemClick(face, 1, 1);
		// Clicking face 1 puts FaceConfig's replacement string at index 1 into the input field,
		// which is then sent as text.
		String smile = new FaceConfig().getReplace()[1];
		assertEquals(smile, text(chat, R.id.sendmessage_et));
		click(chat, R.id.send_button);
		assertBody(got, "0", smile);

		click(chat, R.id.pic_button);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gallery_s).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		byte[] jpeg = jpeg();
		// The picture is written to PicUtil.picPath and the result intent is empty, so the app
		// takes the picked image from that fixed path.
		Files.write(new File(PicUtil.picPath).toPath(), jpeg);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// Content type 1 carries the uploaded picture's URL; downloading it must give back the
		// same JPEG bytes.
		assertArrayEquals(jpeg, download(assertBody(got, "1", null)));

		click(chat, R.id.switch_button);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_voice).getVisibility());
		record(chat, 1500);
		// Content type 2 carries the uploaded voice note's URL.
		byte[] mp3 = download(assertBody(got, "2", null));
		// An MPEG audio frame starts with 0xFF and a second byte whose top three bits are set, the
		// 11-bit frame sync.
		assertTrue("an MP3 frame", (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0 && mp3.length > 1000);

		// Rows are sender id, a colon and the stored message; the teacher's id is 1, the picture
		// is stored as a file Uri and the voice note as an absolute local path ending in .mp3.
		List<String> rows = rows(chat, 4);
		assertEquals("1:今天的作业记得交", rows.get(0));
		assertEquals("1:" + smile, rows.get(1));
		assertEquals("1:file://" + PicUtil.picPath, rows.get(2));
		assertTrue(rows.get(3).startsWith("1:/") && rows.get(3).endsWith(".mp3"));
		// substring(2) drops the 1: prefix; the local voice file must hold the same bytes the
		// student received.
		assertArrayEquals(mp3, Files.readAllBytes(new File(rows.get(3).substring(2)).toPath()));
	}

	@Test
	public void receivesTextPictureAndVoiceAlsoSentWhileOfflineAndNotifiesOnlyWhenSwitchedOn() throws Exception {
		XMPPConnection liyang = student("101", "liyang123", null);
		// The server keeps this message until the teacher logs in; it is then delivered and raises
		// a notification.
		send(liyang, "0", "老师，我下午请假"); // the teacher is not logged in yet
		ClassCirleActivity main = loginTeacher();
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("a notification of the offline message", () -> shadowOf(notices).size() == 1);
		// Cancelling leaves the notification count at zero for the checks that follow.
		notices.cancelAll();

		StudentMessageActivity chat = openChat(main, 1);
		assertEquals("101:老师，我下午请假", rows(chat, 1).get(0));
		byte[] jpeg = jpeg();
		byte[] mp3 = mp3();
		send(liyang, "0", "在吗");
		assertEquals("101:在吗", rows(chat, 2).get(1));
		send(liyang, "1", upload(jpeg, ".jpg"));
		String picture = rows(chat, 3).get(2);
		assertArrayEquals(jpeg, Files.readAllBytes(new File(picture.substring("101:file://".length())).toPath()));
		send(liyang, "2", upload(mp3, ".mp3"));
		String voice = rows(chat, 4).get(3);
		assertArrayEquals(mp3, Files.readAllBytes(new File(voice.substring("101:file://".length())).toPath()));
		// Messages from the student whose chat is open raise no notification.
		assertEquals("no notification from the student on screen", 0, shadowOf(notices).size());

		// another student writes while the chat with 101 is open
		XMPPConnection wang = student("102", "wangzihan123", null);
		send(wang, "0", "老师好");
		waitFor("a notification", () -> shadowOf(notices).size() == 1);
		notices.cancelAll();
		// The notice switch is turned off through SharedPerUtils before the second message.
		SharedPerUtils.getInstanse(chat).savaNoticeCheckMain(false);
		send(wang, "0", "老师再见");
		// Waiting until both of 102's messages are stored proves the second was handled before the
		// check that it raised no notification.
		waitFor("the second message stored", () -> {
			Cursor c = ChatMessageDAO.query(chat, "1", "102");
			int n = c.getCount();
			c.close();
			return n == 2;
		});
		assertEquals("notified with the switch off", 0, shadowOf(notices).size());
	}

	@Test
	public void scrolledBackUpTheFirstRowShowsItsTimeAndVoiceRowsTheirLength() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer reports 1500 ms, and each created player's shadow is collected for the
		// final check.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		XMPPConnection liyang = student("101", "liyang123", null);
		StudentMessageActivity chat = openChat(loginTeacher(), 1);
		send(liyang, "2", upload(mp3(), ".mp3"));
		// The voice note comes first, then 15 texts; waiting for each row keeps their order and
		// makes the list long enough to scroll.
		for (int i = 1; i <= 15; i++) {
			send(liyang, "0", "第" + i + "条");
			rows(chat, i + 1);
		}
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue("the list scrolled to its last rows", list.getFirstVisiblePosition() > 1);
		// Scrolls up by a third of the list height per step, at most 20 steps, until the list
		// cannot scroll further up.
		for (int i = 0; i < 20 && list.canScrollVertically(-1); i++) {
			list.scrollListBy(-list.getHeight() / 3);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Adapter position 1, the first row after the header, is child index 1 minus the first
		// visible position; at the top that is 0, so child 1.
		View first = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("the first row's time", View.VISIBLE, first.findViewById(R.id.chat_conversation_msg_time).getVisibility());
		// 1500 ms is shown as 1", whole seconds with the fraction dropped.
		assertEquals("1\"", ((TextView) first.findViewById(R.id.chat_conversation_msg_media_length)).getText().toString());
		assertTrue("a player read the voice note's length", players.size() > 0);
		for (ShadowMediaPlayer p : players) {
			// Each player made only to read a length must have been released, which leaves it in
			// END.
			assertEquals("a player made to read a length", ShadowMediaPlayer.State.END, p.getState());
		}
	}

	@Test
	public void reconnectsOnceTheServerIsBack() throws Exception {
		StudentMessageActivity chat = openChat(loginTeacher(), 1);
		View bar = chat.findViewById(R.id.connectButton);
		try {
			// Stops the XMPP server; the finally block starts it again even if an assert fails, so
			// later tests have a server.
			shell("prosodyctl --config /tmp/prosody-im/prosody.cfg.lua stop");
			waitFor("the connection to drop", () -> !ReceiveMessageService.getConn().isConnected());
			type(chat, R.id.sendmessage_et, "收到请回复");
			click(chat, R.id.send_button);
			waitForToast("连接已断开");
			assertEquals(View.VISIBLE, bar.getVisibility());
		} finally {
			shell("sh stubs/xmpp/start.sh");
		}
		bar.performClick();
		// The bar's click asks to start the service; Robolectric does not run it, so the intent is
		// delivered to the existing controller with start id 2, after loginTeacher's 1.
		service.withIntent(shadowOf(chat).getNextStartedService()).startCommand(0, 2);
		assertEquals("正在建立连接", ShadowToast.getTextOfLatestToast());
		waitForToast("连接成功！");
		// After reconnecting the bar is INVISIBLE, not GONE as at first.
		assertEquals(View.INVISIBLE, bar.getVisibility());

		BlockingQueue<Map<?, ?>> got = new LinkedBlockingQueue<Map<?, ?>>();
		student("101", "liyang123", got);
		// The text stays in the field after the failed send, so sending again delivers it; one row
		// means the failed attempt was not stored.
		click(chat, R.id.send_button);
		assertBody(got, "0", "收到请回复");
		assertEquals("1:收到请回复", rows(chat, 1).get(0));
	}

	@Test
	public void voiceNotesUnderOneOrOverEighteenSecondsAreRefused() throws Exception {
		BlockingQueue<Map<?, ?>> got = new LinkedBlockingQueue<Map<?, ?>>();
		student("101", "liyang123", got);
		StudentMessageActivity chat = openChat(loginTeacher(), 1);
		click(chat, R.id.switch_button);
		// The time of the first press; the 500 ms note is too short.
		long tap = System.currentTimeMillis();
		record(chat, 500);
		waitForToast("您的语音时间过短，未能发送");
		// a short note held across the 18th second after that tap is still sent
		Thread.sleep(Math.max(0, tap + 16500 - System.currentTimeMillis()));
		record(chat, 2500);
		assertBody(got, "2", null);
		record(chat, 18500);
		// An 18.5 s note is refused as too long.
		waitForToast("您的语音时间过过长，未能发送");
		// Half a second lets any late delivery arrive before checking that nothing after the
		// accepted note reached the student.
		Thread.sleep(500);
		assertTrue("the student received " + got, got.isEmpty());
		// Two adapter items are the header plus the one accepted note.
		assertEquals(2, ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter().getCount());
	}

	@Test
	public void eachPlayOfAVoiceNoteReleasesItsPlayerWhenItEnds() throws Exception {
		BlockingQueue<Map<?, ?>> got = new LinkedBlockingQueue<Map<?, ?>>();
		student("101", "liyang123", got);
		StudentMessageActivity chat = openChat(loginTeacher(), 1);
		click(chat, R.id.switch_button);
		record(chat, 1500);
		assertBody(got, "2", null);
		rows(chat, 1);
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		View note = list.getAdapter().getView(1, null, list).findViewById(R.id.chat_conversation_msg_media);
		// the device plays the file as a second of sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		note.performClick();
		note.performClick();
		// Two seconds is past the one-second length, so both plays complete; two clicks must make
		// two players and both must end released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, players.size());
		for (ShadowMediaPlayer p : players) {
			assertEquals(ShadowMediaPlayer.State.END, p.getState());
		}
	}

	@Test
	public void reconnectsLeaveNoCursorOpenOnceTheChatCloses() throws Exception {
		ClassCirleActivity main = loginTeacher();
		ContentResolver resolver = main.getContentResolver();
		// The baseline count of observers on the chat log URI, taken before the chat opens.
		int before = shadowOf(resolver).getContentObservers(XmppValuePairs.URI_CHAT_LOGS).size();
		StudentMessageActivity chat = openChat(main, 1);
		for (int i = 0; i < 2; i++) {
			ReceiveMessageService.getConn().disconnect(); // the network drops
			type(chat, R.id.sendmessage_et, "在吗");
			click(chat, R.id.send_button);
			waitForToast("连接已断开");
			chat.findViewById(R.id.connectButton).performClick();
			// Each reconnect is delivered to the service with a new start id, 2 and then 3.
			service.withIntent(shadowOf(chat).getNextStartedService()).startCommand(0, 2 + i);
			waitForToast("连接成功！");
		}
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(chat);
		// Once the chat is destroyed the observer count is back to the baseline, so the reconnects
		// left no observer registered.
		assertEquals(before, shadowOf(resolver).getContentObservers(XmppValuePairs.URI_CHAT_LOGS).size());
	}

	@Test
	public void questionNoticeFromStudentUpdatesTheNoticeList() throws Exception {
		ClassCirleActivity main = loginTeacher();
		ListView list = (ListView) main.findViewById(R.id.lv_message);
		waitFor("the seeded notices (system, 101, 102)", () -> list.getAdapter().getCount() == 3);
		XMPPConnection chen = student("104", "chenhaoran123", null);
		// A body with outer type 1 and a userid, unlike a private message's type 0, adds a row for
		// that student to the notice list.
		chen.getChatManager().createChat("1@im.example", null).sendMessage("{\"type\":\"1\",\"content\":[{\"userid\":\"104\"}]}");
		waitFor("陈浩然 in the notice list", () -> list.getAdapter().getCount() == 4);
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("陈浩然", ((TextView) row.findViewById(R.id.lesson)).getText().toString());
	}

	@Test
	public void notificationHasIconAndChannelAndMessagesAnHourApartShowTheirTimes() throws Exception {
		ClassCirleActivity main = loginTeacher();
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		XMPPConnection liyang = student("101", "liyang123", null);
		long now = System.currentTimeMillis();
		for (long date : new long[] { now - 3600000, now }) { // the same minute of two hours
			liyang.getChatManager().createChat("1@im.example", null).sendMessage("{\"type\":\"0\",\"content\":[{\"type\":\"0\",\"msg\":\""
					+ date + "\",\"date\":\"" + date + "\"}]}");
		}
		// Both messages together leave one notification.
		waitFor("a notification", () -> shadowOf(notices).size() == 1);
		Notification n = shadowOf(notices).getAllNotifications().get(0);
		assertTrue("a small icon", n.getSmallIcon() != null);
		assertTrue("a channel", notices.getNotificationChannel(n.getChannelId()) != null);

		StudentMessageActivity chat = openChat(main, 1);
		rows(chat, 2);
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		View second = list.getAdapter().getView(2, null, list);
		// Because the two messages are an hour apart, the second row also shows its time.
		assertEquals("the later message's time", View.VISIBLE, second.findViewById(R.id.chat_conversation_msg_time).getVisibility());
	}

	// ---------------------------------------------------------------- the app's way in

	/** Logs the seeded teacher in from the launcher and starts the chat service as ClassCirleActivity asked. */
	private ClassCirleActivity loginTeacher() throws Exception {
		Activity login = launch();
		type(login, R.id.login_user_edit, "teacher");
		type(login, R.id.login_passwd_edit, "teacher123");
		click(login, R.id.login_login_btn);
		waitForStart(login);
		// The seeded teacher's login lands on CircleCheckingActivity first; its button leads to
		// the main screen.
		Activity check = next(login, CircleCheckingActivity.class);
		click(check, R.id.change_btn);
		ClassCirleActivity main = next(check, ClassCirleActivity.class);
		// Robolectric does not run started services, so the service is built from the intent
		// ClassCirleActivity started and run with start id 1.
		service = Robolectric.buildService(ReceiveMessageService.class, shadowOf(main).getNextStartedService())
				.create().startCommand(0, 1);
		// Done only once the app's XMPP connection exists and is authenticated.
		waitFor("the XMPP login", () -> ReceiveMessageService.getConn() != null
				&& ReceiveMessageService.getConn().isAuthenticated());
		return main;
	}

	/** Class circle tab → student row → StudentDataMainActivity → tab "3". */
	private StudentMessageActivity openChat(ClassCirleActivity main, int row) throws Exception {
		click(main, R.id.btn_classcirle);
		final ListView students = (ListView) main.findViewById(R.id.left_lv);
		// Waits until the student list's adapter is set and has more than two rows.
		waitFor("the student list", () -> students.getAdapter() != null && students.getAdapter().getCount() > 2);
		students.getAdapter().getView(row, null, students).findViewById(R.id.ll_classcirle_item).performClick();
		next(main, StudentDataMainActivity.class);
		// The content intent of tab 3 in StudentDataMainActivity's tab host is started directly
		// and returned as the chat screen.
		return start(shadowOf(shadowOf(StudentDataMainActivity.mytabHost).getSpecByTag("3")).getContentAsIntent());
	}

	/** Holds the record button for ms while the microphone (the shadow AudioRecord) gives a tone in real time. */
	private static void record(Activity chat, long ms) throws Exception {
		// The source gives a 440 Hz sine of amplitude 8000 at 16000 samples a second.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int t;

			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, t++) {
					a[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
				}
				try {
					// Sleeping size / 16 ms paces it in real time, 16 samples a millisecond: 1600
					// samples take 100 ms; an interrupt returns 0 samples.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		View button = chat.findViewById(R.id.record_button);
		// DOWN and UP share one down time, and the real sleep between them makes the recording
		// about ms long.
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(ms);
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The chat list's rows (after its header), each as sender id ":" stored message, once there are n. */
	private static List<String> rows(StudentMessageActivity chat, final int n) throws Exception {
		final ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		// The adapter's count includes the header at position 0, hence the minus one.
		waitFor(n + " chat rows", () -> list.getAdapter().getCount() - 1 >= n);
		ListAdapter a = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i < a.getCount(); i++) {
			a.getView(i, null, list);
			Cursor c = (Cursor) a.getItem(i);
			// Each row is read from the cursor's _from and _message columns.
			rows.add(c.getString(c.getColumnIndex("_from")) + ":" + c.getString(c.getColumnIndex("_message")));
		}
		return rows;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- the student's side

	/** Logs a student in with a second connection; every chat body it receives is put into got. */
	private XMPPConnection student(String id, String password, final BlockingQueue<Map<?, ?>> got) throws Exception {
		// Connects to port 5222 on the loopback address with TLS turned off.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		students.add(c);
		if (got != null) {
			// The listener is added before login so messages delivered right at login are not
			// missed; each chat body is parsed into a Map.
			c.addPacketListener(new PacketListener() {
				public void processPacket(Packet p) {
					got.add(new Gson().fromJson(((Message) p).getBody(), Map.class));
				}
			}, new MessageTypeFilter(Message.Type.chat));
		}
		// The resource is test.
		c.login(id, password, "test");
		return c;
	}

	/** Sends a private message body as the student's app does. */
	private static void send(XMPPConnection student, String type, String msg) throws Exception {
		// msg is spliced into the JSON without escaping, so it must hold no quote or backslash;
		// the date is the current time in milliseconds.
		student.getChatManager().createChat("1@im.example", null).sendMessage("{\"type\":\"0\",\"content\":[{\"type\":\""
				+ type + "\",\"msg\":\"" + msg + "\",\"date\":\"" + System.currentTimeMillis() + "\"}]}");
	}

	/** Waits for the next body the student receives: a private message of the content type; returns its msg. */
	private static String assertBody(BlockingQueue<Map<?, ?>> got, String type, String msg) throws Exception {
		Map<?, ?> body = null;
		// Polls for up to 20 s, idling the main looper between 20 ms polls so the app's
		// main-thread work can go on.
		for (long end = System.currentTimeMillis() + 20000; body == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			body = got.poll(20, TimeUnit.MILLISECONDS);
		}
		assertTrue("the student received nothing", body != null);
		// Outer type 0 marks a private message; the first content item holds its type and msg.
		assertEquals("0", body.get("type"));
		Map<?, ?> content = (Map<?, ?>) ((List<?>) body.get("content")).get(0);
		assertEquals(type, content.get("type"));
		if (msg != null) {
			assertEquals(msg, content.get("msg"));
		}
		return (String) content.get("msg");
	}

	/** A student's file uploaded to the server replacement as the student's app does; returns its URL. */
	private static String upload(byte[] bytes, String ext) throws Exception {
		File f = File.createTempFile("student", ext);
		// The temp file is deleted when the JVM exits.
		f.deleteOnExit();
		Files.write(f.toPath(), bytes);
		return new FileUploadUtil().uploadFile(f.getPath());
	}

	/** A second of a tone, encoded as the student's app records it. */
	private static byte[] mp3() throws Exception {
		File raw = File.createTempFile("student", ".raw");
		File mp3 = File.createTempFile("student", ".mp3");
		raw.deleteOnExit();
		mp3.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(raw));
		// 16000 samples of a 330 Hz sine make one second at 16 kHz; writeShort stores each sample
		// big-endian.
		for (int t = 0; t < 16000; t++) {
			out.writeShort((short) (8000 * Math.sin(2 * Math.PI * 330 * t / 16000.0)));
		}
		out.close();
		assertTrue(new FLameUtils(1, 16000, 96).raw2mp3(raw.getPath(), mp3.getPath()));
		return Files.readAllBytes(mp3.toPath());
	}

	private static void shell(String command) throws Exception {
		// Output goes to the test's console, and a non-zero exit status fails the test.
		Process p = new ProcessBuilder("sh", "-c", command).inheritIO().start();
		assertEquals(command, 0, p.waitFor());
	}

	/** A small real JPEG, as the camera or gallery would give. */
	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 by 8 all-black image, written as a real JPEG.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	private static byte[] download(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies in 4 KB chunks until read returns 0 or less, then closes the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
