/*
 * Binds rows of a conversation cursor to message_item views, one row per contact with name,
 * avatar, last message and an unread badge. changeCursor caches the cursor and its column indexes,
 * and bindView reads only through those cached values, so data must arrive through changeCursor
 * before rows are bound. The last message is rewritten into HTML with the FaceConfig tables and
 * rendered with Html.fromHtml, whose image tags resolve to drawables by field name through
 * getResourceId. Avatars come from AsyncImageLoader when a photo URL is present, otherwise from a
 * bundled icon.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;
import com.brirara.classcirleforteacher.message.config.FaceConfig;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;

public class MessageAdapterNew extends CursorAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private int mNameIndex;
	private int mPhotoIndex;
	private int mLastcontentIndex;
	private int mSystemCountIndex; // 通知数量
	private int mWorkCountIndex; // 作业数量
	private int mQuestionCountIndex; // 提问数量
	private int mMessageCountIndex; // 消息数量
	/**
	 * Set only by changeCursor, together with the column indexes; bindView reads each row through
	 * this reference.
	 */
	private Cursor mCursor;

	private AsyncImageLoader loader;

	public MessageAdapterNew(Context context, Cursor c) {
		super(context, c);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		loader = new AsyncImageLoader(context);
		// The three FaceConfig arrays are read once here and indexed in parallel in bindView, so
		// each needs at least replace.length entries.
		face = new FaceConfig();
		replace = face.getReplace();
		replaceNew = face.getReplaceNew();
		html = face.getHtml();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String mName = mCursor.getString(mNameIndex);
		String mPhoto = mCursor.getString(mPhotoIndex);
		String mLastcontent = mCursor.getString(mLastcontentIndex);
		int mSystemCount = mCursor.getInt(mSystemCountIndex);
		int mWorkCount = mCursor.getInt(mWorkCountIndex);
		int mQuestionCount = mCursor.getInt(mQuestionCountIndex);
		int mMessageCount = mCursor.getInt(mMessageCountIndex);
		// Badge total over all four kinds, e.g. 2 notices, 1 homework, 0 questions and 3 messages
		// give 6.
		final int mCount = mSystemCount + mWorkCount + mQuestionCount
				+ mMessageCount;

		TextView userName = (TextView) view.findViewById(R.id.lesson);
		TextView lastcontent = (TextView) view.findViewById(R.id.homework);
		CircularImage headPhoto = (CircularImage) view
				.findViewById(R.id.ima_iv);
		TextView addCount = (TextView) view.findViewById(R.id.right_iv);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ll_message_item);

		// Reset to visible first because a recycled view may have been hidden by an earlier row
		// whose total was zero.
		addCount.setVisibility(View.VISIBLE);
		userName.setText(mName);

		// For each face entry found by contains(replace[i]), every match of replaceNew[i] becomes
		// html[i]; replaceAll treats replaceNew[i] as a regular expression and html[i] as a
		// replacement pattern.
		for (int i = 0; i < replace.length; i++) {
			if (mLastcontent != null)
				if (mLastcontent.contains(replace[i])) {
					mLastcontent = mLastcontent.replaceAll(replaceNew[i],
							html[i]);
				}
		}
		if (mLastcontent != null) {
			CharSequence charSequence = Html.fromHtml(mLastcontent,
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							Drawable drawable = null;
							try {
								drawable = context.getResources().getDrawable(
										getResourceId(source));
								// Bounds must be set or the drawable draws with zero size;
								// dividing by 1 keeps the intrinsic size.
								drawable.setBounds(
										0,
										0,
										drawable.getIntrinsicWidth()
												/ 1,
										drawable.getIntrinsicHeight()
												/ 1);
							} catch (Exception e) {
								drawable = null;
							}
							return drawable;
						}
					}, null);
			lastcontent.setText(charSequence);
		} else {
			// Cleared explicitly so a recycled view does not keep the previous row's text.
			lastcontent.setText("");
		}

		addCount.setText(mCount + "");

		if (mCount == 0) {
			addCount.setVisibility(View.GONE);
		}

		// An empty photo falls back to a bundled icon: the notify icon for the row named "系统", the
		// student icon for every other name.
		if (!mPhoto.equals("")) {
			showImage(mPhoto, headPhoto);
		} else {
			if (mName.equals("系统")) {
				headPhoto.setImageResource(R.drawable.notify);
			} else {
				headPhoto.setImageResource(R.drawable.user_student);
			}
		}
	}

	/** 根据图片名称获取图片id **/
	public int getResourceId(String imgname) {
		// Reads the static field of R.drawable with this name by reflection and parses its value;
		// any failure, such as a missing field, leaves the result 0.
		int resId = 0;
		try {
			resId = Integer.parseInt(R.drawable.class.getField(imgname).get(
					null).toString());
		} catch (Exception e) {
		}
		return resId;
	}

	/** 显示图片 **/
	private void showImage(String url, final CircularImage image) {
		// 定义接口，reslov图片加载
		Bitmap bitmap = loader.loadDrawable(url, new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				image.setImageBitmap(imageDrawable);
			}
		});
		// A non-null return is shown at once; otherwise imageLoaded sets the image when the loader
		// delivers it, on whatever row this view shows by then.
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent, so root layout params from the XML are not applied.
		View view = mInflater.inflate(R.layout.message_item, null);
		return view;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The superclass swaps in the new cursor and closes the old one; indexes are then
		// recomputed because a new cursor may order its columns differently.
		super.changeCursor(cursor);
		this.mCursor = cursor;
		// A null cursor keeps the old indexes; getColumnIndex returns -1 for a column the cursor
		// lacks.
		if (cursor != null) {
			mNameIndex = cursor.getColumnIndex("name");
			mPhotoIndex = cursor.getColumnIndex("photo");
			mLastcontentIndex = cursor.getColumnIndex("lastcontent");
			mSystemCountIndex = cursor.getColumnIndex("systemcount");
			mWorkCountIndex = cursor.getColumnIndex("workcount");
			mQuestionCountIndex = cursor.getColumnIndex("questioncount");
			mMessageCountIndex = cursor.getColumnIndex("messagecount");
		}
	}

	private FaceConfig face;
	private String[] replace;
	private String[] replaceNew;
	private String[] html;
}
