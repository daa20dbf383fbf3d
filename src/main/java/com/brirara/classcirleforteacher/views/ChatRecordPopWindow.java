/*
 * Builds a popup shown while recording: a centered vertical LinearLayout with a background holds
 * one image view, whose background is an animation drawable. The popup wraps its content and takes
 * focus. The inner image view remembers the drawable set as its background and starts it during
 * drawing when it is Animatable. As a result, the animation begins once the view is drawn rather
 * than at the moment the drawable is set.
 */
package com.brirara.classcirleforteacher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brirara.classcirleforteacher.R;

/**
 * 录音弹出图片
 * 
 *
 */
public class ChatRecordPopWindow extends PopupWindow{
	
	/** 灰色背景*/
	private LinearLayout mRecordView;
	
	/** 录音图片*/
	private MyImageView mRecordImage;
	
	
	public ChatRecordPopWindow(Context context){
		super(context);
		mRecordView=new LinearLayout(context);
		mRecordView.setOrientation(LinearLayout.VERTICAL);
		mRecordView.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		mRecordView.setGravity(Gravity.CENTER);
		mRecordView.setBackgroundResource(R.drawable.chat_conversation_record_bg);
		
		mRecordImage=new MyImageView(context);
		mRecordImage.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		Drawable draw=context.getResources().getDrawable(R.drawable.chat_conversation_record_anim);
		
		// Goes through the overridden setBackgroundDrawable so the drawable is stored in
		// mBackDrawable for onDraw.
		mRecordImage.setBackgroundDrawable(draw);
		
		mRecordView.addView(mRecordImage);
		this.setContentView(mRecordView);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chat_conversation_record_bg));
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
	}
	
	
	private class MyImageView extends ImageView{
		
		private Drawable mBackDrawable;

		public MyImageView(Context context) {
			super(context);
		}
		
		
		@Override
		public void setBackgroundDrawable(Drawable d) {
			super.setBackgroundDrawable(d);
			mBackDrawable = d;
			// Schedules a redraw so that onDraw runs and can start the stored animation.
			postInvalidate();
		}
		
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Runs on every draw, not just the first.
			if(mBackDrawable instanceof Animatable) {
				((Animatable)mBackDrawable).start();
			}
		}

		
	
		
	}
	

}
