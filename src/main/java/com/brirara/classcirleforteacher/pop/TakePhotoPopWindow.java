package com.brirara.classcirleforteacher.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brirara.classcirleforteacher.R;

/**
 * 拍照 / 相册选择弹出框 (layout take_select_photo_dialog). Clicks on take_photo_btns and gallery_s
 * go to the listener it was given; the cancel button closes it.
 */
public class TakePhotoPopWindow extends PopupWindow {

	public TakePhotoPopWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.take_select_photo_dialog, null);
		view.findViewById(R.id.take_photo_btns).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.gallery_s).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.take_photo_cancel_s).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
