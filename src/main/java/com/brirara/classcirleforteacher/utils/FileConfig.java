/*
 * Defines the app's folder layout under external storage: a main brirara folder with avatar,
 * chat-image and crop-image subfolders. Helpers create these folders on demand and delete files or
 * whole trees recursively. The paths are built once, when the class loads.
 */
package com.brirara.classcirleforteacher.utils;

import android.os.Environment;

import java.io.File;

public final class FileConfig {
	// 主目录
	public static String MAIN_FILE_PATH = Environment
			.getExternalStorageDirectory() + "/brirara";
	// 头像路径
	private static String PATH_HEADPIC = MAIN_FILE_PATH + "/headPic/";
	// 私信聊天图片路径
	public static String PATH_CHAT = MAIN_FILE_PATH + "/chat/";
	// 裁剪图片路径
	private static String PATH_CROPPIC = MAIN_FILE_PATH + "/cropPic/";

	public static final String getPATH_HEADPIC() {
		return PATH_HEADPIC;
	}

	public static final String getPATH_CHAT() {
		return PATH_CHAT;
	}

	public static final String getPATH_CROPPIC() {
		return PATH_CROPPIC;
	}

	/**
	 * mkdirs also creates the missing main folder. Folders that already exist are left untouched,
	 * so repeated calls are harmless.
	 */
	public static final void initFiles() {
		{
			File file = new File(PATH_HEADPIC);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		{
			File file = new File(PATH_CHAT);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		{
			File file = new File(PATH_CROPPIC);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public static final void initFile(String pathFile) {
		File file = new File(pathFile);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static final void delFile(String pathFile) {
		File file = new File(pathFile);
		if (file.exists()) {
			delete(file);
		}
	}

	/**
	 * Wipes the main folder with all its subfolders. initFiles recreates the three subfolders
	 * afterwards.
	 */
	public static final void delAllFile() {
		File file = new File(MAIN_FILE_PATH);
		if (file.exists()) {
			delete(file);
		}
	}

	/**
	 * Deletes depth first because File.delete removes a directory only once it is empty. The
	 * results of delete are not checked, so failures go unreported.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles returns null when a directory cannot be listed, so that case is handled
			// like an empty folder.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
}
