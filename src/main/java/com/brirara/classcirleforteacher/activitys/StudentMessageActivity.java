/*
 * Runs a chat screen between the signed-in user and one student over the XMPP connection held by
 * ReceiveMessageService. Outgoing content is wrapped in a NotificationMessBean, turned into JSON
 * by JsonUtil and sent on a worker thread. On success the message is saved to the local chat log
 * through ChatMessageDAO. The list shows a cursor over that log, and a ContentObserver requeries
 * it whenever the log changes. Pictures and voice clips are uploaded first: the returned web path
 * is sent, while the local path is what gets stored. Worker threads reach the UI only through the
 * handler's message codes, and voice is recorded as raw 16 kHz PCM, then converted to MP3 before
 * upload.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.pocketdigi.utils.FLameUtils;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.adapters.ChatConversationAdapter;
import com.brirara.classcirleforteacher.adapters.FaceAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.https.beans.NotificationMessBean;
import com.brirara.classcirleforteacher.message.chat.RecorderManager;
import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;
import com.brirara.classcirleforteacher.message.chat.bean.HMessage;
import com.brirara.classcirleforteacher.message.chat.database.ChatMessageDAO;
import com.brirara.classcirleforteacher.message.config.FaceConfig;
import com.brirara.classcirleforteacher.service.ReceiveMessageService;
import com.brirara.classcirleforteacher.utils.FileConfig;
import com.brirara.classcirleforteacher.utils.FileUploadUtil;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.Log4Brirara;
import com.brirara.classcirleforteacher.utils.imageUtil.PicUtil;
import com.brirara.classcirleforteacher.utils.xmpp.JsonUtil;
import com.brirara.classcirleforteacher.utils.xmpp.StringUtils2;
import com.brirara.classcirleforteacher.views.ChatRecordPopWindow;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class StudentMessageActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener,
		OnTouchListener {
	/**
	 * Type codes written into each sent bean and saved HMessage; the click handlers branch on
	 * these same strings, so a new type needs a branch in each of them.
	 */
	public static final String MESSAGE_YTPE_PIC = "1";
	public static final String MESSAGE_YTPE_VOICE = "2";
	private final String MESSAGE_YTPE_TEXT = "0";
	public static final String MESSAGE_YTPE_MIX = "3";
	public static final String MESSAGE_YTPE_VIDEO = "4";
	/**
	 * Typed text is sent with this code, which equals the text type code the click handlers test
	 * for.
	 */
	private final String TAG_Message = "0";
	/**
	 * What-codes for the handler; handleMessage switches on them, so each must stay distinct.
	 */
	protected static final int REGISTER = 0;
	protected static final int UPDATE_MESSAGE = 2;
	protected static final int UPDATE_myMESSAGE = 3;
	private TitleBar titleBar;
	protected static final int DISMISS_PROGRESS = 1;
	protected static final int CONNECT_AGAIN = 4;
	protected static final int SEND_FILES_PIC = 5;
	protected static final int SEND_FILES_VOICE = 6;
	protected static final int SEND_RAW2MP3 = 7;

	/**
	 * Only onKeyDown uses this; sending always goes through ReceiveMessageService.getConn().
	 */
	public static XMPPConnection conn;// 会话
	private Context context;
	private ListView mListView;
	private EditText messageEditText;
	private String userJID;
	private String sourceAddress;
	private ChatManager chatmanager;
	private JsonUtil jsonUtil;
	private Button footerButton;// 底部静态按钮
	private View footerView;
	/**
	 * Cursor over the chat log for this user and peer. addDate replaces it on reconnect, onDestroy
	 * closes it and nulls it, and the observer and onResume check for null or closed before using
	 * it.
	 */
	private Cursor mCursor;
	private ChatConversationAdapter chatAdapter;
	private Button audioButton;
	private TextView connect;// 连接状态
	private ImageButton switchButton;
	private LinearLayout ll_text;
	private LinearLayout ll_voice;
	private LinearLayout face_ll;
	private LayoutInflater mInflater;
	private PicUtil picUtil;// 图片工具类
	private FaceConfig face;
	/**
	 * Face strings indexed by the face position stored in a face view's tag; onItemClick appends
	 * replace[pos] to the input.
	 */
	private String[] replace;
	private String[] replaceNew;
	private String[] source;
	private ViewPager viewpager;
	/**
	 * Filled with the face drawables by getListData, which must run before FaceAdapter is built
	 * from this list.
	 */
	private List<Integer> lists = new ArrayList<Integer>();
	private FaceAdapter adapter;
	private ChatRecordPopWindow mRecordWindow;
	private RecorderManager mRecorderManager;
	InputMethodManager imm; // 键盘

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdutentmessageactivity);
		context = this;
		mInflater = LayoutInflater.from(context);
		face = new FaceConfig();
		replace = face.getReplace();
		replaceNew = face.getReplaceNew();
		source = face.getSource();
		// initView must come before initDate, because addDate uses the connect view and initDate
		// sets the adapter on mListView.
		initView();
		initDate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	private void initView() {
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		connect = (TextView) findViewById(R.id.connectButton);
		// Starts the service, waits one second off the UI thread, then posts CONNECT_AGAIN. If the
		// connection is not up by then, the handler does nothing and the button stays visible for
		// another try.
		connect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RoastView.show(context, "正在建立连接");
				startService(new Intent(context, ReceiveMessageService.class));
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = CONNECT_AGAIN;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		mListView = (ListView) findViewById(R.id.chat_listview);
		// This activity also serves the face pager's item clicks; onItemClick tells the two apart
		// by whether the parent is mListView.
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		audioButton = (Button) findViewById(R.id.record_button);
		switchButton = (ImageButton) findViewById(R.id.switch_button);
		audioButton.setOnTouchListener(this);
		messageEditText = (EditText) findViewById(R.id.sendmessage_et);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);// 文字输入
		ll_voice = (LinearLayout) findViewById(R.id.ll_voice);// 语音输入
		face_ll = (LinearLayout) findViewById(R.id.face_ll);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		getListData();
		adapter = new FaceAdapter(StudentMessageActivity.this,
				StudentMessageActivity.this, lists);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		CircularImage c = (CircularImage) findViewById(R.id.cover_user_photo);
		c.setImageResource(R.drawable.ico_sousuo_2);
		footerView = mInflater.inflate(R.layout.footerview_listview, null);
		// The footer layout goes in as a header, so list position 1 is cursor row 0, which is why
		// the list handlers use position - 1.
		mListView.addHeaderView(footerView);
		initTitleBar();
		FileConfig.initFiles();
	}

	private void getListData() {
		lists.add(R.drawable.face01);
		lists.add(R.drawable.face02);
		lists.add(R.drawable.face03);
		lists.add(R.drawable.face04);
		lists.add(R.drawable.face05);
		lists.add(R.drawable.face06);
		lists.add(R.drawable.face07);
		lists.add(R.drawable.face08);
		lists.add(R.drawable.face09);

		lists.add(R.drawable.face10);
		lists.add(R.drawable.face11);
		lists.add(R.drawable.face12);
		lists.add(R.drawable.face13);
		lists.add(R.drawable.face14);
		lists.add(R.drawable.face15);
		lists.add(R.drawable.face16);
		lists.add(R.drawable.face17);
		lists.add(R.drawable.face18);

	}

	private void initDate() {
		// Own id from preferences; addDate shows the connect button when it is null or empty.
		userJID = SharedPerUtils.getInstanse(this).getCurrentUserId();

		String friendId = getIntent().getStringExtra("studentId");
		// The peer address is the student id from the intent plus the chat domain. It is used both
		// as the XMPP target and as the log query key.
		sourceAddress = friendId + "@im.example";
		SharedPerUtils.getInstanse(context).setFriendId(friendId);
		picUtil = new PicUtil(context, this);
		jsonUtil = new JsonUtil();
		// Sets mCursor, so it must run before the adapter is built around that cursor.
		addDate();
		// 初始化数据
		chatAdapter = new ChatConversationAdapter(this, mCursor,
				chatItemOnClickListener, mOnLongClickListener);
		// Marks the conversation as read only when the log already has at least one row.
		if (mCursor.moveToFirst()) {

			System.out.println("历史记录数目：" + mCursor.getCount());
			ChatMessageDAO.setMessageReading(context, userJID, sourceAddress);
		}
		// After this, the observer registered below requeries mCursor on any change at or under
		// the chat log URI, since notifyForDescendants is true.
		chatAdapter.changeCursor(mCursor);
		startManagingCursor(mCursor);
		mListView.setAdapter(chatAdapter);

		// 注册内容监听
		getContentResolver().registerContentObserver(
				XmppValuePairs.URI_CHAT_LOGS, true, mContentObserver);
		initRecorder();
	}

	// 初始化录音器
	private void initRecorder() {
		// getMinBufferSize returns a byte count, and mBuffer holds that many shorts. For example,
		// 1280 gives 1280 samples, which is 80 ms at 16000 Hz. The 16000 rate must match the one
		// passed to FLameUtils.
		int bufferSize = AudioRecord.getMinBufferSize(16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		mBuffer = new short[bufferSize];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	/**
	 * Shows the reconnect button when there is no own id or no live connection, then queries the
	 * log by the name part of the own id and the full peer address.
	 */
	private void addDate() {
		if (userJID == null || userJID.equals("")
				|| ReceiveMessageService.getConn() == null
				|| !ReceiveMessageService.getConn().isConnected()) {
			connect.setVisibility(View.VISIBLE);
		}

		mCursor = ChatMessageDAO.query(this,
				StringUtils2.parseName(userJID), sourceAddress);
	}

	/**
	 * Called on the send thread only after sendMessage succeeds, so a failed send leaves no row.
	 */
	protected void insertDB(HMessage msg) {
		ChatMessageDAO.onSaveMessage(context, msg, userJID, 1);
	}

	@Override
	public void onClick(View v) {
		String message;
		switch (v.getId()) {
		// Text is wrapped with date set to the current epoch milliseconds as a string. The text
		// itself is passed as the filePath argument, so it becomes the stored message body.
		case R.id.send_button:
			message = messageEditText.getText().toString().trim();

			NotificationMessBean notif = new NotificationMessBean();// 推送的数据
			NotificationMessBean.SendMessageBean mess = notif.getSendMess();
			List<NotificationMessBean.SendMessageBean> s = new ArrayList<NotificationMessBean.SendMessageBean>();
			mess.setType(TAG_Message);
			mess.setMsg(message);
			mess.setDate(System.currentTimeMillis() + "");
			notif.setType("0");
			s.add(mess);
			notif.setContent(s);

			sendText(notif, message);

			break;
		case R.id.footerbutton:
			RoastView.show(context, "已是全部数据！");
			break;
		case R.id.switch_button:// 切换键盘
			// Flips between text and voice input; returning to text also hides the face panel. In
			// both directions the soft keyboard is then toggled.
			if (ll_text.getVisibility() == View.VISIBLE) {
				ll_text.setVisibility(View.GONE);
				ll_voice.setVisibility(View.VISIBLE);
				switchButton
						.setBackgroundResource(R.drawable.mess_switch_voice_selector);
			} else if (ll_text.getVisibility() == View.GONE) {
				ll_text.setVisibility(View.VISIBLE);
				ll_voice.setVisibility(View.GONE);
				switchButton
						.setBackgroundResource(R.drawable.mess_switch_selector);
				if (face_ll.getVisibility() == View.VISIBLE) {
					face_ll.setVisibility(View.GONE);
				}
			}
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		// The chosen picture returns through onActivityResult.
		case R.id.pic_button:
			picUtil.showPicturePicker(findViewById(R.id.chat_conversation));
			break;

		case R.id.face_button:// 切換表情
			if (face_ll.getVisibility() == View.VISIBLE) {
				face_ll.setVisibility(View.GONE);
			} else {
				face_ll.setVisibility(View.VISIBLE);
			}
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: non-empty peer address, then a non-blank message and JSON, then a
	 * live connection. Only then is a new Chat created and sent on a worker. filePath is what gets
	 * saved: the text itself, a local picture URI or a local MP3 path. The JSON carries the web
	 * path instead.
	 */
	private void sendText(final NotificationMessBean notif, final String filePath) {
		if (sourceAddress != null && !sourceAddress.trim().equals("")) {
			final String sendAddress = this.sourceAddress;
			final String sendContent = jsonUtil.objectToJson(notif);

			// Only the first content entry is checked; each caller puts exactly one in.
			if ("".equals(notif.getContent().get(0).getMsg().trim())
					|| "".equals(sendContent)) {
				RoastView.show(context, "发送消息不能为空");
			} else if (ReceiveMessageService.getConn() == null
					|| !ReceiveMessageService.getConn().isConnected()) {
				RoastView.show(context, "连接已断开");
				connect.setVisibility(View.VISIBLE);
			} else {
				// A live connection was just confirmed, so the reconnect button is hidden.
				if (connect.getVisibility() == View.VISIBLE)
					connect.setVisibility(View.INVISIBLE);
				chatmanager = ReceiveMessageService.getConn().getChatManager();
				final Chat newchat = chatmanager.createChat(sendAddress, null);
				new Thread() {
					@Override
					public void run() {
						try {
							newchat.sendMessage(sendContent);
							// The input is cleared (UPDATE_myMESSAGE) before the row is inserted,
							// and the insert then triggers the observer's list refresh. On
							// XMPPException neither happens.
							Message msg = Message.obtain();
							msg.what = UPDATE_myMESSAGE;
							handler.sendMessage(msg);
							HMessage hmsg = new HMessage(userJID, sourceAddress,
									filePath, notif.getContent().get(0)
											.getDate(), notif.getContent()
											.get(0).getType());
							insertDB(hmsg);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} else {
			RoastView.show(context, "获取好友失败");
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; every worker in this
	 * class reports through it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_myMESSAGE:
				messageEditText.setText("");
				break;
			// The old cursor is unmanaged before addDate overwrites mCursor, so the activity never
			// tracks a cursor it no longer holds.
			case CONNECT_AGAIN:
				if (ReceiveMessageService.getConn() != null
						&& ReceiveMessageService.getConn().isConnected()) {
					RoastView.show(context, "连接成功！");
					connect.setVisibility(View.INVISIBLE);
					stopManagingCursor(mCursor);
					addDate();
					// changeCursor closes the old cursor; the new one is managed as in initDate.
					chatAdapter.changeCursor(mCursor);
					startManagingCursor(mCursor);
				}
				break;
			// The bundle carries the uploaded web path for the JSON, while the stored path is the
			// local PicUtil.picPath as a file URI.
			case SEND_FILES_PIC:
				String webPaht = msg.getData().getString("webPaht");
				NotificationMessBean notif = new NotificationMessBean();
				NotificationMessBean.SendMessageBean mess = notif
						.getSendMess();
				List<NotificationMessBean.SendMessageBean> s = new ArrayList<NotificationMessBean.SendMessageBean>();
				mess.setType(MESSAGE_YTPE_PIC);
				mess.setMsg(webPaht);
				mess.setDate(System.currentTimeMillis() + "");
				notif.setType("0");
				s.add(mess);
				notif.setContent(s);
				sendText(notif, "file://" + PicUtil.picPath);
				break;
			// Voice sends the web path and stores the local MP3 path from the bundle.
			case SEND_FILES_VOICE:
				String sdPaht = msg.getData().getString("sdPaht");
				webPaht = msg.getData().getString("webPaht");
				notif = new NotificationMessBean();
				mess = notif.getSendMess();
				s = new ArrayList<NotificationMessBean.SendMessageBean>();
				mess.setType(MESSAGE_YTPE_VOICE);
				mess.setMsg(webPaht);
				mess.setDate(System.currentTimeMillis() + "");
				notif.setType("0");
				s.add(mess);
				notif.setContent(s);
				sendText(notif, sdPaht);
				break;
			// Duration is truncated to whole seconds: 950 ms gives 0 and is rejected as too short,
			// while 1999 ms gives 1 and passes. isCanSend is false once the 18 s timer fired for
			// this press. Upload runs off the UI thread, and only a non-blank web path leads to
			// SEND_FILES_VOICE.
			case SEND_RAW2MP3:
				if (mRecAudioFileMP3 != null) {
					int tiem = (int) ((endTime - startTime) / 1000.0);
					if (tiem < 1) {
						RoastView.show(context, "您的语音时间过短，未能发送");
					} else if (!isCanSend) {
						RoastView.show(context, "您的语音时间过过长，未能发送");
					} else {
						new Thread() {
							@Override
							public void run() {
								FileUploadUtil fileUploadUtil = new FileUploadUtil();
								String webPaht = fileUploadUtil
										.uploadFile(mRecAudioFileMP3
												.getAbsolutePath());
								if (webPaht != null
										&& !webPaht.trim().equals("")) {
									Message msg = handler.obtainMessage();
									msg.what = SEND_FILES_VOICE;
									Bundle b = new Bundle();
									b.putString("webPaht", webPaht);
									b.putString("sdPaht",
											mRecAudioFileMP3.getAbsolutePath());
									msg.setData(b);
									handler.sendMessage(msg);
								}
							}
						}.start();

					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.string_message);
		// The left title area closes the screen.
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		leftLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentMessageActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel and consumes the key. Otherwise it disconnects the
		// static conn if set, then lets default handling finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (face_ll.getVisibility() == View.VISIBLE) {
				face_ll.setVisibility(View.GONE);
				return true;
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true so a long press does not also fire onItemClick; each type branch only logs.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Cursor cursor = chatAdapter.getCursor();
		cursor.moveToPosition(position - 1);
		HMessage h = ChatMessageDAO.toHMessage(cursor);
		String type = h.getType();
		if (type.equals(MESSAGE_YTPE_TEXT)) {
			System.out.println("长按  文本");

		} else if (type.equals(MESSAGE_YTPE_PIC)
				|| type.equals(MESSAGE_YTPE_VOICE)
				|| type.equals(MESSAGE_YTPE_VIDEO)) {
			System.out.println("长按  文件");

		} else if (type.equals(MESSAGE_YTPE_MIX)) {
			System.out.println("长按  图文");
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chat list is offset by the header; any other parent is treated as the face pager,
		// whose view tag is an index into replace.
		if (parent == mListView) {
			Cursor cursor = chatAdapter.getCursor();
			cursor.moveToPosition(position - 1);
			HMessage h = ChatMessageDAO.toHMessage(cursor);
			String type = h.getType();
			if (type.equals(MESSAGE_YTPE_TEXT)) {
			} else if (type.equals(MESSAGE_YTPE_PIC)) {
				// The stored picture body is a file URI string. The prefix is stripped to get a
				// path, which is wrapped back with Uri.fromFile for the image viewer.
				Intent intent = new Intent("android.intent.action.VIEW", null);
				String url = h.getMessage();
				url = url.replace("file://", "");
				File f = new File(url);

				Uri u = Uri.fromFile(f);

				intent.setDataAndType(u, "image/*");
				startActivity(intent);
			} else if (type.equals(MESSAGE_YTPE_VOICE)) {

				String path = h.getMessage();
				playMuaic(path.toString());
			} else if (type.equals(MESSAGE_YTPE_MIX)) {

			}
		} else {
			int pos = (Integer) view.getTag();
			String s = messageEditText.getText() + replace[pos];
			messageEditText.setText(s);
			// Keeps the caret at the end after the face text is appended.
			messageEditText.setSelection(s.length());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 sends PicUtil.picPath to be cropped to 300 by 300 with result code 3. Codes 3 and
		// 22 both upload PicUtil.picPath on a worker and post SEND_FILES_PIC only for a non-blank
		// web path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				if (PicUtil.picPath != null) {
					Uri uri = Uri.parse("file://" + PicUtil.picPath);
					picUtil.cropImage(uri, 300, 300, 3);

				}
				break;
			case 3:
				if (PicUtil.picPath != null) {
					new Thread() {
						public void run() {
							FileUploadUtil fileUploadUtil = new FileUploadUtil();
							String webPaht = fileUploadUtil
									.uploadFile(PicUtil.picPath);
							if (webPaht != null && !webPaht.trim().equals("")) {
								Message msg = handler.obtainMessage();
								msg.what = SEND_FILES_PIC;
								Bundle b = new Bundle();
								b.putString("webPaht", webPaht);
								msg.setData(b);
								handler.sendMessage(msg);
							}
						};
					}.start();
				}
				break;
			case 22:

				if (PicUtil.picPath != null) {
					new Thread() {
						public void run() {
							FileUploadUtil fileUploadUtil = new FileUploadUtil();
							String webPaht = fileUploadUtil
									.uploadFile(PicUtil.picPath);
							if (webPaht != null && !webPaht.trim().equals("")) {
								Message msg = handler.obtainMessage();
								msg.what = SEND_FILES_PIC;
								Bundle b = new Bundle();
								b.putString("webPaht", webPaht);
								msg.setData(b);
								handler.sendMessage(msg);
							}
						};
					}.start();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 监听聊天记录
	 * 
	 */
	private final ContentObserver mContentObserver = new MyContentObserver(
			new Handler());

	/**
	 * Built in a field initializer on the main thread, so its Handler delivers onChange on the UI
	 * thread. It skips work once onDestroy has closed and nulled the cursor.
	 */
	private class MyContentObserver extends ContentObserver {

		public MyContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (mCursor == null || mCursor.isClosed()) {
				return;
			}
			mCursor.requery();
			chatAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener chatItemOnClickListener = new ChatItemOnClickListener();

	/**
	 * Used for ImageButtons inside list rows. Their tag is taken as the cursor row directly, with
	 * no header offset, unlike onItemClick.
	 */
	private class ChatItemOnClickListener implements View.OnClickListener {

		/**
		 * 根据图片的view的tag，获取消息列表的数据
		 */
		@Override
		public void onClick(View v) {
			if (v instanceof ImageButton) {
				int position = (Integer) v.getTag();
				Cursor cursor = chatAdapter.getCursor();
				cursor.moveToPosition(position);
				HMessage h = ChatMessageDAO.toHMessage(cursor);
				String type = h.getType();
				if (type.equals(MESSAGE_YTPE_PIC)) {
					Intent intent = new Intent("android.intent.action.VIEW",
							null);
					String url = h.getMessage();
					url = url.replace("file://", "");
					File f = new File(url);

					Uri u = Uri.fromFile(f);

					intent.setDataAndType(u, "image/*");
					startActivity(intent);
				} else if (type.equals(MESSAGE_YTPE_VOICE)) {

					String path = h.getMessage();
					playMuaic(path.toString());
				} else if (type.equals(MESSAGE_YTPE_VIDEO)) {

				}
			}
		}
	}

	private View.OnLongClickListener mOnLongClickListener = new ChatItemOnLongClickListener();

	/**
	 * Moves to the tagged row and logs only; returning true keeps the press from going further.
	 */
	private class ChatItemOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			if (v instanceof ImageButton) {
				int position = (Integer) v.getTag();
				Cursor cursor = chatAdapter.getCursor();
				cursor.moveToPosition(position);
				ChatMessageDAO.toHMessage(cursor);
				System.out.println("长按02 文件");

			}
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observer is removed before the cursor is closed so no onChange can requery a closed
		// cursor, and the AudioRecord's native resources are freed.
		getContentResolver().unregisterContentObserver(mContentObserver);
		mCursor.close();
		mCursor = null;
		mRecorder.release();
	}

	// 播放音频
	private void playMuaic(String s) {
		// Voice rows store an absolute MP3 path with no prefix, so for them this replace leaves
		// the string unchanged.
		s = s.replace("file:/", "");
		File file = new File(s);
		if (!file.exists()) {
			RoastView.show(context, "文件不存在或已被损毁");
		} else {
			// The player is released either on completion or when setDataSource or prepare throws.
			MediaPlayer player = new MediaPlayer();

			try {
				player.setDataSource(s);
				player.prepare();
				// Without an error listener, a playback error also ends here.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
			}

		}
	}

	// ===========录音============

	boolean isRecording;
	/**
	 * Created once in initRecorder and reused for every press until onDestroy releases it.
	 */
	AudioRecord mRecorder;
	private long startTime;
	private long endTime;
	private short[] mBuffer;
	File mRecAudioFileMP3;
	File mRecAudioFileRAW;
	/**
	 * 18000 ms, so a clip held past 18 s is refused in SEND_RAW2MP3.
	 */
	private static final long outTiem = 18000L;
	private boolean isCanSend;

	/**
	 * Returns true for every action, so the button never sees its own click; only down and up do
	 * work.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isCanSend = true;
			// startTime is also the start of the duration that SEND_RAW2MP3 measures.
			final long pressTime = startTime = System.currentTimeMillis();// 记录开始录音时间
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(outTiem);
						// only this press counts: a later press has its own timer
						if (startTime == pressTime)
							isCanSend = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

			mRecordWindow = new ChatRecordPopWindow(this);
			mRecordWindow.showAtLocation(
					(View) findViewById(R.id.chat_conversation),
					Gravity.CENTER, 0, 0);
			// createTempFile puts a generated unique part between this prefix and each suffix, so
			// repeated presses never overwrite earlier clips. Both files go in a folder per own
			// user and peer.
			String strTempFile = "recaudio_";
			File mRecAudioPath = new File(FileConfig.getPATH_CHAT()
					+ StringUtils2.parseName(userJID) + "/"
					+ StringUtils2.parseName(sourceAddress) + "/");

			if (!mRecAudioPath.exists()) {
				mRecAudioPath.mkdirs();
			}

			try {

				mRecAudioFileRAW = File
						.createTempFile(strTempFile, ".raw", mRecAudioPath);
				mRecAudioFileMP3 = File
						.createTempFile(strTempFile, ".mp3", mRecAudioPath);

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Must be true before the writer thread starts, or its loop exits at once.
			isRecording = true;
			mRecorder.startRecording();
			startBufferedWrite(mRecAudioFileRAW);
			break;
		case MotionEvent.ACTION_UP:
			endTime = System.currentTimeMillis();
			mRecordWindow.dismiss();
			mRecordWindow = null;
			// Clearing isRecording ends the writer loop, and stop() halts capture.
			isRecording = false;
			mRecorder.stop();

			if (mRecAudioFileRAW.exists()) {
				new Thread() {
					@Override
					public void run() {

						// 16000 must equal the capture rate in initRecorder; 96 is the MP3 bit
						// rate in kbps, per the existing comment.
						FLameUtils lameUtils = new FLameUtils(1, 16000 // 编码采样率
								, 96);// 编码Mp3码率(单位 kbps)
						boolean isSucceed = lameUtils.raw2mp3(
								mRecAudioFileRAW.getAbsolutePath(),
								mRecAudioFileMP3.getAbsolutePath());
						Log4Brirara.i("IA", isSucceed + "");
						// The raw file is deleted and the send step posted only when conversion
						// succeeds; on failure both files stay on disk.
						if (isSucceed) {
							Message msg = Message.obtain();
							msg.what = SEND_RAW2MP3;
							handler.sendMessage(msg);
							mRecAudioFileRAW.delete();
						}

					}
				}.start();
			}
			break;

		}

		return true;
	}

	/**
	 * Writes each sample with writeShort, which DataOutputStream emits big-endian. A read of 1280
	 * samples adds 2560 bytes. A negative readSize skips the inner loop. flush and close run in
	 * nested finally blocks, so close still runs if flush throws.
	 */
	private void startBufferedWrite(final File file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					while (isRecording) {
						int readSize = mRecorder.read(mBuffer, 0,
								mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							output.writeShort(mBuffer[i]);
						}
					}
				} catch (IOException e) {
					Log4Brirara.e("e", e.toString());
				} finally {
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							Log4Brirara.e("e", e.toString());
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								Log4Brirara.e("e", e.toString());
							}
						}
					}
				}
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the preference flag that onResume sets to 1.
		SharedPerUtils.getInstanse(context).setMessState(0);
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPerUtils.getInstanse(context).setMessState(1);

		hideKeyboard();

		// Marks as read again on each return, covering messages that arrived while the screen was
		// away.
		if (mCursor != null && !mCursor.isClosed()) {
			if (mCursor.moveToFirst()) {
				ChatMessageDAO.setMessageReading(context, userJID,
						sourceAddress);
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the input field's window token so the keyboard opened for it is hidden.
		imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
	}
}
