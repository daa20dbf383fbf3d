/*
 * Lets the user take or pick a chat picture and sends it to a known file. showPicturePicker opens
 * the pop-up; its click handler makes a fresh path under the current user and friend, stores it in
 * picPath, and starts the camera or a gallery pick with cropping, both writing to that file.
 * Result handling is left to the activity.
 */
package com.brirara.classcirleforteacher.utils.imageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.pop.TakePhotoPopWindow;
import com.brirara.classcirleforteacher.utils.FileConfig;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;

import java.io.File;

/**
 * 聊天图片工具：拍照/相册选择弹出框，裁剪，读取图片。
 * 选中的图片写到 picPath（聊天目录下），activity 在 onActivityResult 中使用：
 * 拍照返回 2（再裁剪，返回 3），相册选择并裁剪返回 22。
 */
public class PicUtil {
	/** 拍照或选择后图片的本地路径 */
	public static String picPath;
	private Context context;
	private Activity activity;
	/**
	 * Created anew on each showPicturePicker call; the click handler dismisses the latest one.
	 */
	private TakePhotoPopWindow takeWindow;

	public PicUtil(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * 在 anchor 所在窗口底部弹出拍照/相册选择
	 */
	public void showPicturePicker(View anchor) {
		takeWindow = new TakePhotoPopWindow(activity, itemsOnClick);
		takeWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The pop-up closes on any tap, and a new path is made before the button id is
			// checked.
			takeWindow.dismiss();
			// 聊天图片放在 chat/<自己>/<好友>/ 下
			SharedPerUtils sp = SharedPerUtils.getInstanse(context);
			String dir = FileConfig.getPATH_CHAT() + sp.getCurrentUserId() + "/" + sp.getFriendId() + "/";
			FileConfig.initFile(dir);
			// The current time in milliseconds names the file, so each tap gets its own path;
			// picPath is static, so the latest tap in any instance wins.
			picPath = dir + System.currentTimeMillis() + ".jpg";
			Uri uri = Uri.fromFile(new File(picPath));
			switch (v.getId()) {
			case R.id.take_photo_btns:// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, 2);
				break;
			case R.id.gallery_s:// 相册选择并裁剪
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
				intent2.setType("image/*");
				// A gallery result is cropped in the same request to a 300 by 300 square written
				// to the same file.
				putCropExtras(intent2, uri, 300, 300);
				activity.startActivityForResult(intent2, 22);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 裁剪图片，结果写回 uri
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// The source uri is also the output, so the cropped picture replaces the original file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent, uri, outputX, outputY);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Asks for a square crop at aspect 1:1, scaled to outputX by outputY; return-data false makes
	 * the picture come back as the output file rather than inside the result intent, and JPEG is
	 * requested as its format.
	 */
	private void putCropExtras(Intent intent, Uri output, int outputX, int outputY) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * 读取图片文件，失败返回 null
	 */
	public Bitmap decodeUriAsBitmap(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
