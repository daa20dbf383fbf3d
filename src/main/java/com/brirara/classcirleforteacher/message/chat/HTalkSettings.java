/*
 * Stores chat settings for one account in a private SharedPreferences file named after the user
 * part of the JID plus "_config". The named toggles default to true. The generic setFiled and
 * getFiled pairs store strings, booleans and ints under caller-chosen keys.
 */
package com.brirara.classcirleforteacher.message.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirara.classcirleforteacher.utils.xmpp.StringUtils2;

/**
 * 聊天设置持久化
 * 
 * 
 */
public class HTalkSettings {
	private Context mContext;
	private SharedPreferences sp;
	private String fileName;

	/**
	 * 按用户保存的聊天设置
	 * 
	 * @param context
	 * @param jid
	 */
	public HTalkSettings(Context context, String jid) {
		mContext = context;
		// Accounts with the same user part share one file.
		fileName = StringUtils2.parseName(jid) + "_config";
		sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void setEarpiece(boolean b) {
		// commit writes synchronously and blocks the calling thread until the disk write finishes.
		sp.edit().putBoolean("Earpiece", b).commit();
	}

	public boolean getEarpiece() {
		return sp.getBoolean("Earpiece", true);
	}

	public void setSoundAlerts(boolean b) {
		sp.edit().putBoolean("soundAlerts", b).commit();
	}

	public boolean getSoundAlerts() {
		return sp.getBoolean("soundAlerts", true);
	}

	public void setVibration(boolean b) {
		sp.edit().putBoolean("Vibration", b).commit();
	}

	public boolean getVibration() {
		return sp.getBoolean("Vibration", true);
	}

	public void setShareFriends(boolean b) {
		sp.edit().putBoolean("ShareFriends", b).commit();
	}

	public boolean getShareFriends(boolean b) {
		return sp.getBoolean("ShareFriends", true);
	}

	public void setFiled(String key, String value) {
		// A null string is ignored, so an existing value cannot be cleared through this method.
		if (value != null) {
			sp.edit().putString(key, value).commit();
		}
	}

	public void setFiled(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void setFiled(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * String type
	 * 
	 * @param key
	 * @return
	 */
	public String getFiled(String key, String objvalue) {
		return sp.getString(key, objvalue);
	}

	/**
	 * Boolean type
	 * 
	 * @param key
	 * @return
	 */
	public boolean getFiled(String key) {
		// Missing boolean keys read as false here, unlike the named toggles, which default to
		// true.
		return sp.getBoolean(key, false);
	}

	public boolean getFiled(String key, boolean val) {
		return sp.getBoolean(key, val);
	}

	/**
	 * int type
	 * 
	 * @param key
	 * @return
	 */
	public int getFiled(String key, int value) {
		return sp.getInt(key, value);
	}

}
