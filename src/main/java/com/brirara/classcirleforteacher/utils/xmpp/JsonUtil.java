/*
 * Converts NotificationMessBean to and from JSON through one Gson instance made in the
 * constructor. jsonToObject catches any parse failure, prints a fixed message to standard output
 * and returns null, so callers must check for null.
 */
package com.brirara.classcirleforteacher.utils.xmpp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.https.beans.NotificationMessBean;

import java.lang.reflect.Type;

/**
 * 类描述：该类用于将 实体类转换成json字符串类型或是json字符串转换成实体类
 */
public class JsonUtil {

	private Gson gson;

	public JsonUtil() {
		gson = new Gson();
	}

	// 把传入的对象转换成json字符串类型
	public String objectToJson(NotificationMessBean notif) {

		String str = gson.toJson(notif);

		return str;
	}

	// 把传入的json字符串类型转换成传入的对象
	public NotificationMessBean jsonToObject(String notifJson) {
		NotificationMessBean notif = null;

		try {
			Type type = new TypeToken<NotificationMessBean>() {
			}.getType();

			// Gson returns null for a null or empty string instead of throwing.
			notif = gson.fromJson(notifJson, type);
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffdjson\ufffd\ufffd\u0773\ufffd\ufffd\ufffd\ufffd\ucce3");
			notif = null;
		}

		return notif;
	}
}
