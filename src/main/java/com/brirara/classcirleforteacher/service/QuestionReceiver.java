/*
 * Reacts to every delivered broadcast only by printing a fixed label to standard output; it
 * ignores the intent.
 */
package com.brirara.classcirleforteacher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuestionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("答疑");
	}

}
