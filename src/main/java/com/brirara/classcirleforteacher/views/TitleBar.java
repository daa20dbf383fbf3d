/*
 * Drives a title bar through child views found by id on each call: a middle title text, left and
 * right texts, left and right image buttons, and left and right containers. These children must
 * already exist inside this RelativeLayout. If they don't, findViewById returns null and the
 * following call throws. The getters for the right text and for both image buttons also make that
 * view visible. So every setter built on those getters shows the view too. The hide methods clear
 * the text but leave visibility unchanged.
 */
package com.brirara.classcirleforteacher.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

public class TitleBar extends RelativeLayout {
	Context context;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	/**
	 * Looks the view up again on every call; nothing is cached.
	 */
	public TextView getTitleTextView() {//获得中间的值
	
		
		TextView tvTitle = (TextView) findViewById(R.id.title_textview);
		return tvTitle;
	}

	public void showMiddleTitleBar(int textId) {//设置中间的文字
		TextView tvTitle = getTitleTextView();
		tvTitle.setText(textId);
	}

	public void showMiddleTitleBar(String text) {
		TextView tvTitle = getTitleTextView();
		tvTitle.setText(text);
	}
	
	/**
	 * Sets the text to "" and leaves the view visible, so it keeps its place in the layout.
	 */
	public void hideMiddleTitleBar() {
		getTitleTextView().setText("");
	}
	
	// 左边的文字
	/**
	 * 返回左侧文本
	 */
	
	public TextView getTitleLeftTextView(){
		
		TextView tvTitle = (TextView) findViewById(R.id.title_left_textview);
		return tvTitle;
	}
	/**
	 * setTextColor(int) takes a packed color value such as 0xFFFF0000. A color resource id must
	 * therefore be resolved to a color before it is passed here.
	 */
	public void setLeftTextBackrondColor(int colorID){
		TextView leftTextview = this.getTitleLeftTextView();
		leftTextview.setTextColor(colorID);
	}
	
	/**
	 * This int overload also forces the left text visible. The String overload below only sets the
	 * text.
	 */
	public void showTitleBarLeftTextView(int textId){
		
		TextView tvTitle = getTitleLeftTextView();
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(textId);
	}
	
	public void showTitleBarLeftTextView(String text){
		TextView tvTitle = getTitleLeftTextView();
		tvTitle.setText(text);
	}
	
	public void hideTitleBarLeftTextView() {
		getTitleLeftTextView().setText("");
	}
	//右侧text的操作
	public TextView getTitleRightTextView() {
		TextView itextviewRight = (TextView) findViewById(R.id.itext_right);
		// Every call makes the right text visible. This includes setRightTextBackrondColor and
		// both showTitleBar_Right_TextView overloads.
		itextviewRight.setVisibility(View.VISIBLE);
		return itextviewRight;
	}

	public void setRightTextBackrondColor(int colorID){
		TextView rightTextview = this.getTitleRightTextView();
		rightTextview.setTextColor(colorID);
	}
	public void showTitleBarRightTextView()
	{
		// Looks up the right text directly and only changes its visibility.
		TextView rightTextView=(TextView) findViewById(R.id.itext_right);    
		rightTextView.setVisibility(View.VISIBLE);
	}
	
	public void showTitleBar_Right_TextView(int textId) {
		TextView tvTitle = getTitleRightTextView();
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(textId);
	}

	public void showTitleBar_Right_TextView(String text) {
		TextView tvTitle = getTitleRightTextView();
		tvTitle.setText(text);
	}
	// 是否显示左侧 右侧按钮
		
		public void isshowLeftImageButton(Boolean isShow)
		{
		  ImageButton ibtnLeft=(ImageButton) findViewById(R.id.ibtn_left);
		  // isShow is a Boolean, so passing null throws NullPointerException when it is unboxed.
		  // GONE also removes the button's space from the layout.
		  if (isShow)
			  ibtnLeft.setVisibility(View.VISIBLE);
		  else
			  ibtnLeft.setVisibility(View.GONE);
		}
		
		public void setLeftImageButtonBackgroundByID(int backgroundDrawableId)
		{
		    ImageButton ibtnLeft=(ImageButton) findViewById(R.id.ibtn_left); 
		    ibtnLeft.setBackgroundResource(backgroundDrawableId);
		}
		
		public void setLeftImageButtonBackgroundByDrawbale(Drawable backgroundDrawable)
		{
			ImageButton ibtnLeft=(ImageButton) findViewById(R.id.ibtn_left);//获得左侧的图片
		    ibtnLeft.setBackgroundDrawable(backgroundDrawable);
		}
		
		public void isshowRightImageButton(Boolean isShow)
		{
		  ImageButton ibtnRight=(ImageButton) findViewById(R.id.ibtn_right);
		  if (isShow)
			  ibtnRight.setVisibility(View.VISIBLE);
		  else
			  ibtnRight.setVisibility(View.GONE);
		}
		
		public void setRightImageButtonBackgroundByID(int backgroundDrawableId)
		{
		    ImageButton ibtnRight=(ImageButton) findViewById(R.id.ibtn_right); 
		    ibtnRight.setBackgroundResource(backgroundDrawableId);
		}
		
		public void setRightImageButtonBackgroundByDrawbale(Drawable backgroundDrawable)
		{
			ImageButton ibtnRight=(ImageButton) findViewById(R.id.ibtn_right);//获得右侧的图片
		    ibtnRight.setBackgroundDrawable(backgroundDrawable);
		}
	// 获得左侧的IMAGEBUTTON
		
		public ImageButton getLeftImageButton(){
		
			ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
			// Returning the button always makes it visible, even if it was hidden by
			// isshowLeftImageButton(false).
			ibtnLeft.setVisibility(View.VISIBLE);
			return ibtnLeft;
		}
	

		public ImageButton getRightImageButton(){
			ImageButton ibtnRight = (ImageButton) findViewById(R.id.ibtn_right);
			// Like the left getter, this always makes the right button visible.
			ibtnRight.setVisibility(View.VISIBLE);
			return ibtnRight;
		}
	
	// 设置左侧的点击事件
		public void setLeftActionListener(final Context context,
				final Class currentActivity, final Activity itentacitity) {
			LinearLayout left_linear = (LinearLayout) this
					.findViewById(R.id.linear_left);
			left_linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		
		
		public void setRightActionListener(final Activity itentacitity) {
			LinearLayout right_linear = (LinearLayout) this
					.findViewById(R.id.linear_right);
			right_linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}

		public LinearLayout getRightLinearLayout()
		{
			
			LinearLayout right_linear = (LinearLayout) this
					.findViewById(R.id.linear_right);
			return right_linear;
		 }
				
		 public LinearLayout getLeftLinearLayout()
			{
				 LinearLayout left_linear = (LinearLayout) this
							.findViewById(R.id.linear_left);
				return left_linear;
			}
		
		 
		 // 设置左侧按钮背景和文字颜色
		 public void setLeftLinearLayoutBackground(int buttonBackgroundColorId,
					int textBackgroundColorId) {
				// Going through getLeftImageButton shows the left button as a side effect. Both
				// arguments are used as they are: the first is a background resource id, and the
				// second is a packed text color value, not a resource id.
				ImageButton leftButton = this.getLeftImageButton();
				leftButton.setBackgroundResource(buttonBackgroundColorId);
				TextView leftTextView = this.getTitleLeftTextView();
				leftTextView.setTextColor(textBackgroundColorId);
			}
}
