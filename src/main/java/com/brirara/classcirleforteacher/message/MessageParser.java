/*
 * Turns incoming chat bundles into stored records, notifications and UI callbacks.
 * startOnParserListener reads "content", "from" and "to" from the message bundle and parses the
 * content as JSON. Type 0 goes through insertMessDB and insertDB into the chat database. Type 1
 * asks the server for summary counts through requestSingleMessageInfo. Each message is then
 * re-posted to handler with its type as what, and handler hands it to the stored listener. The
 * notification built in the constructor is shared and always posted with id 1, so a newer alert
 * replaces the previous one.
 */
package com.brirara.classcirleforteacher.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.beans.NotificationBean;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.message.chat.bean.HMessage;
import com.brirara.classcirleforteacher.message.chat.database.ChatMessageDAO;
import com.brirara.classcirleforteacher.message.database.MessageBaseEntity;
import com.brirara.classcirleforteacher.message.database.MessagelDataBaseImpl;
import com.brirara.classcirleforteacher.module_provider.NotifyBean;
import com.brirara.classcirleforteacher.module_provider.NotifyDAO;
import com.brirara.classcirleforteacher.utils.FileConfig;
import com.brirara.classcirleforteacher.utils.FileUploadUtil;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.xmpp.StringUtils2;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MessageParser
 * @Description: TODO(解析消息，判断消息类型，存储到对应数据库)
 * 
 */
public class MessageParser implements IMessageParser {
	private static final String LOG = "MessageParser";
	/**
	 * Used for preferences, the notification service, database writes and string resources.
	 */
	private Context mcontext;
	private MessageParserListener mpListener;
	private MessagelDataBaseImpl db_impl = null;
	/**
	 * Replaced as a whole by each server reply in requestSingleMessageInfo rather than appended
	 * to.
	 */
	private List<MessageEntity> messagelist = null;
	private NotificationManager manger;
	private Notification notification;
	/**
	 * Set in insertMessDB before insertDB runs, because insertDB passes it to ChatMessageDAO and
	 * the download path is built from it.
	 */
	private String userJID;

	/**
	 * 
	 * Constructor of MessageParser
	 * 
	 * @param context
	 */
	public MessageParser(Context context) {
		mcontext = context;

		messagelist = new ArrayList<MessageEntity>();
		manger = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android O and later need a channel before a notification can be shown. The channel id
		// "message" must match the one passed to the builder on the next lines.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manger.createNotificationChannel(new NotificationChannel("message", mcontext
					.getString(R.string.setting_title_messagenotice), NotificationManager.IMPORTANCE_DEFAULT));
			notification = new Notification.Builder(mcontext, "message").setSmallIcon(R.drawable.ic_launcher).build();
		} else {
			notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
		}
		// Applied on both branches so every alert plays the default sound.
		notification.defaults = Notification.DEFAULT_SOUND;
	}

	public interface MessageParserListener {
		public void onParserListener(Message msg);

	}

	@Override
	public void PersonalMessageParser() {

	}

	@Override
	public void WorkMessageParser() {

	}

	@Override
	public void QuestionMessageParser() {

	}

	@Override
	public void SystemMessageParser() {

	}

	public void startOnParserListener(MessageParserListener listener,
			Message msg) {
		System.out.println("startOnParserListener"
				+ msg.getData().get("content"));
		// Stored before parsing, so the handler callback posted at the end of this method goes to
		// this listener.
		mpListener = listener;
		String content = (String) msg.getData().get("content");
		final String from = (String) msg.getData().get("from");
		final String to = (String) msg.getData().get("to");
		System.out.println(content);
		final MessageBaseEntity mess = new MessageJsonUtil()
				.jsonToObject(content);
		// mess.getType() must be a numeric string, otherwise parseInt throws before anything is
		// stored or posted. Only the first content entry is read in cases 0 and 1.
		switch (Integer.parseInt(mess.getType())) {

		case 0:
			insertMessDB(from, to, mess.getContent().get(0));
			break;
		case 1:

			// The current user's id becomes touserID in requestSingleMessageInfo, and from there
			// the teacherid of each saved NotifyBean.
			String currentUserId = SharedPerUtils.getInstanse(mcontext)
					.getCurrentUserId();
			Log.d(LOG,"答疑消息"+currentUserId+"===="+mess.getContent().get(0).getUserid());
			requestSingleMessageInfo(currentUserId, mess.getContent().get(0)
					.getUserid());
			boolean isopen = SharedPerUtils.getInstanse(mcontext)
					.getNoticeCheckMain();
			// Unlike type 0, this alert depends only on the global notice switch and not on the
			// chat screen state.
			if (isopen) {
				manger.notify(1, notification);
			}
			break;
		default:
			break;
		}
		// The original bundle is reused, so the listener can read the same "content", "from" and
		// "to" keys. Its what is the outer message type.
		Message parsed = handler.obtainMessage(Integer.parseInt(mess.getType()));
		parsed.setData(msg.getData());
		handler.sendMessage(parsed);
	}

	private void insertMessDB(final String from, final String to,
			final NotificationBean notif) {
		if (notif != null) {
			userJID = SharedPerUtils.getInstanse(mcontext).getUserJid();
			final String type = notif.getType();
			// Inner types "0" and "3" are stored as given. Types "1", "2" and "4" are remote files
			// that are downloaded first. Any other type is dropped without being stored.
			if (type.equals("0")
					|| type.equals("3")) {
				HMessage msg = new HMessage(from, to, notif.getMsg(),
						notif.getDate(), notif.getType());
				insertDB(msg);
			} else if (type.equals("1")
					|| type.equals("2")
					|| type.equals("4")) {

				// Runs on a new thread, so the message reaches the database only after the
				// download finishes, possibly after the UI callback has fired.
				new Thread() {
					public void run() {
						String webPaht = notif.getMsg();
						// The extension is kept from the last dot. For a path ending in "b.amr",
						// sub is ".amr" and the local name is the path's hashCode followed by
						// ".amr". A path with no dot makes substring throw inside the thread.
						String sub = webPaht
								.substring(webPaht.lastIndexOf("."));
						// A result of -1 means the download failed, and then nothing is stored.
						// The folder is PATH_CHAT/<own name>/<sender name>/.
						if (new FileUploadUtil().downFile(
								webPaht,
								new StringBuilder().append(
										FileConfig.getPATH_CHAT()).append(
										StringUtils2.parseName(userJID))
										.append("/").append(
												StringUtils2.parseName(from))
										.append("/").toString(),
								new StringBuilder().append(webPaht.hashCode())
										.append(sub).toString()) != -1) {
							// Rebuilt the same way as the download target so the file can be
							// checked before it is recorded.
							String fileName = new StringBuilder().append(
									FileConfig.getPATH_CHAT()).append(
									StringUtils2.parseName(userJID)).append("/")
									.append(StringUtils2.parseName(from))
									.append("/").append(webPaht.hashCode())
									.append(sub).toString();
							if (new File(fileName).exists()) {
								// The stored message body becomes a local file URI instead of the
								// remote path.
								HMessage msg = new HMessage(from, to, "file://"
										+ new File(fileName).getAbsolutePath(),
										notif.getDate(), notif.getType());
								insertDB(msg);
							}
						}
					}

				}.start();
			}

		}
	}

	protected void insertDB(HMessage msg) {
		// 根据当前聊天状态和聊天对象决定消息保存时的已读标记
		int state = SharedPerUtils.getInstanse(mcontext).getMessState();
		String friendName = SharedPerUtils.getInstanse(mcontext).getFriendId();
		// State 0, or state 1 with a sender other than the open chat's friend, saves with flag 0.
		// Only state 1 with that friend saves with flag 1. For example, state 1 with friendName
		// "bob" and a message from "bob" saves flag 1 and raises no notification.
		if (state == 0
				|| (state == 1 && !StringUtils2.parseName(msg.getFrom()).equals(
						friendName))) {
			ChatMessageDAO.onSaveMessage(mcontext, msg, userJID,
					0);
		} else {
			ChatMessageDAO.onSaveMessage(mcontext, msg, userJID,
					1);
		}
		// 如果不在聊天界面或是当前的消息不是好友界
		boolean isopen = SharedPerUtils.getInstanse(mcontext)
				.getNoticeCheckMain();
		// The same condition as the save above, so a notification appears only for messages saved
		// with flag 0, and only when the notice switch is on.
		if (isopen
				&& (state == 0 || (state == 1 && !StringUtils2.parseName(
						msg.getFrom()).equals(friendName)))) {
			manger.notify(1, notification);
		}

	}

	/**
	 * Gson wrapper whose jsonToObject decodes the incoming content into MessageBaseEntity.
	 */
	public class MessageJsonUtil {
		private Gson gson;

		public MessageJsonUtil() {
			gson = new Gson();
		}

		public String objectToJson(MessageBaseEntity mess) {
			String str = gson.toJson(mess);
			return str;
		}

		public MessageBaseEntity jsonToObject(String json) {
			Type type = new TypeToken<MessageBaseEntity>() {
			}.getType();
			MessageBaseEntity bean = gson.fromJson(json, type);
			return bean;
		};
	}

	/**
	 * Runs the request through MessageConnection, and the reply is handled asynchronously in pe.
	 */
	public void requestSingleMessageInfo(final String touserID,
			String fromuserID) {
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Log.d("login", "x=" + result.s);
				Gson gson = new Gson();
				Type type = new TypeToken<MessageListEntity>() {
				}.getType();
				MessageListEntity entity = gson.fromJson(result.s, type);
				messagelist = entity.getList();
				if (!messagelist.isEmpty()) {
					for (int i = 0; i < messagelist.size(); i++) {
						final NotifyBean notifyBean = new NotifyBean();
						MessageEntity bean = messagelist.get(i);
						// An entry with fromUserID "0" only updates the system count. Any other
						// entry updates the work and question counts for that sender. Counts must
						// be numeric strings for parseInt.
						if (bean.getFromUserID().equals("0")) {
							notifyBean.setTeacherid(touserID);
							notifyBean.setName(bean.getName());
							notifyBean.setPhoto(bean.getPhoto());
							notifyBean.setFromuserid(bean.getFromUserID());
							notifyBean
									.setSystemcount(Integer.parseInt(bean
											.getCount()));
							notifyBean.setLastcontent(bean.getContent());
							// Each save gets its own thread and its own notifyBean, so entries
							// from one reply are written independently and in no fixed order.
							new Thread() {
								public void run() {

									NotifyDAO.saveSystem(mcontext, notifyBean);
								};
							}.start();

						} else {
							notifyBean.setTeacherid(touserID);
							notifyBean.setName(bean.getName());
							notifyBean.setPhoto(bean.getPhoto());
							notifyBean.setFromuserid(bean.getFromUserID());
							notifyBean.setWorkcount(Integer.parseInt(bean
									.getTaskCount()));
							notifyBean.setQuestioncount(Integer.parseInt(bean
									.getFAQCount()));

							notifyBean.setLastcontent(bean.getContent());
							new Thread() {
								public void run() {
									NotifyDAO
											.saveWorkOrQues(mcontext,
													notifyBean);
								};
							}.start();

						}

					}
				}
			}
		};
		MessageConnection conn = new MessageConnection(mcontext);
		conn.getAdminSingleMessageInfo(touserID, fromuserID, pe);
	}

	/**
	 * 接受消息处理UI更新
	 */
	final Handler handler = new Handler() {
		// The handler is created on the thread that constructs this parser, so listener callbacks
		// run on that thread's looper.
		public void handleMessage(Message msg) {
			mpListener.onParserListener(msg);
		}

	};
}
