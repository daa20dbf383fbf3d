/*
 * Shared constants for chat and notification code: provider URIs, broadcast action names and
 * message type codes.
 */
package com.brirara.classcirleforteacher.message.chat;

import android.net.Uri;

public interface XmppValuePairs {

	Uri URI_CHAT_LOGS = Uri
			.parse("content://com.brirara.classcirleforteacher.provider/UMESSAGE");
	Uri URI_NOTIFY_LOGS = Uri
			.parse("content://com.brirara.classcirleforteacher.notify.provider/admin_message_table");

	String WorkReceiver = "com.brirara.classcirleforteacher.action.ACTION_FOR_WORK";
	String QuestionReceiver = "com.brirara.classcirleforteacher.action.ACTION_FOR_QUESTION";
	String NotificationReceiver = "com.brirara.classcirleforteacher.action.ACTION_FOR_NOTIFICATION";
	String MessageReceiver = "com.brirara.classcirleforteacher.action.ACTION_FOR_MESSAGE";

	String TAG_Message = "0";

	/**
	 * These codes match the inner types in MessageParser.insertMessDB. Text "0" and mix "3" are
	 * stored directly, while picture "1", voice "2" and video "4" are downloaded first.
	 */
	String MESSAGE_YTPE_TEXT = "0";
	String MESSAGE_YTPE_PIC = "1";
	String MESSAGE_YTPE_VOICE = "2";
	String MESSAGE_YTPE_MIX = "3";
	String MESSAGE_YTPE_VIDEO = "4";


}
