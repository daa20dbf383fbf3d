/*
 * Reacts to every delivered broadcast only by printing a fixed notification label to standard
 * output, ignoring the intent.
 */
package com.brirara.classcirleforteacher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver  extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("系统通知");
	}

}
