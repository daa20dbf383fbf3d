/*
 * Lists MessageEntity items in the message center, showing each entry's name and a count of
 * questions plus homework. Rows reuse a HolderView kept in the view's tag, and each getView
 * rebinds a click listener for its current position. A click on the entry whose id is 0 opens
 * SystemMessageActivity; any other entry stores its name and photo in the "details" preferences
 * and opens StudentDataMainActivity with the id as a string extra. The list is held by reference,
 * so removeList and outside changes act on the caller's list.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.brirara.classcirleforteacher.activitys.SystemMessageActivity;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;
import com.brirara.classcirleforteacher.message.MessageEntity;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	private List<MessageEntity> mList;
	private Context mContext;
	AsyncImageLoader loader = new AsyncImageLoader(mContext);
	/**
	 * Instance field used as scratch by getView; it holds whichever row's holder was bound last.
	 */
	HolderView holder = null;

	public MessageCenterAdapter(Context context, List<MessageEntity> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Only takes the new list when none is held; an existing list is kept.
	 */
	public void setmList(List<MessageEntity> mList) {
		if (this.mList == null) {
			this.mList = mList;
		}
	}

	@Override
	public int getCount() {
		return mList.isEmpty() ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	boolean isgetImage = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.messagecenter_item, null);
			holder.iv = (CircularImage) convertView
					.findViewById(R.id.ima_iv);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_message_username);
			holder.addCount = (TextView) convertView
					.findViewById(R.id.time_message_addcount);
			holder.ll_classcirle = (LinearLayout) convertView
					.findViewById(R.id.ll_classcirle_item);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Set on every call, not only at inflation, so a recycled row opens the item at its new
		// position rather than the one it was built for.
		holder.ll_classcirle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mList.get(position).get_id() == 0) {
					Intent intent = new Intent(mContext,
							SystemMessageActivity.class);
					mContext.startActivity(intent);
				} else {

					// Written with commit, which is synchronous, so the values are stored before
					// the next screen starts and reads them.
					SharedPreferences sp = mContext.getSharedPreferences(
							"details",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("username", mList.get(position).getName());
					editor.putString("photo", mList.get(position).getPhoto());
					editor.commit();
					Intent intent = new Intent(mContext,
							StudentDataMainActivity.class);
					// Id passed as a String, e.g. id 42 becomes "42".
					intent.putExtra("studentId",
							String.valueOf(mList.get(position).get_id()));
					mContext.startActivity(intent);
				}
			}
		});
		if (!mList.isEmpty()) {
			holder.userName.setText(mList.get(position).getName());
			int workcount = mList.get(position).getWorkcount();
			// Badge sums only questions and homework, e.g. 2 questions and 3 homework show "5";
			// other counts on the entity are not included.
			String total = String.valueOf(mList.get(position).getQuestioncount()
					+ workcount);
			holder.addCount.setText(total);
		}
		return convertView;
	}

	public void removeList() {
		if (mList != null) {
			// Clears in place, so the caller's list is emptied too and the adapter keeps the same
			// reference.
			mList.clear();
		}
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
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
	}

	/**
	 * Keeps the row's child views in its tag so findViewById runs once per inflated row.
	 */
	public class HolderView {
		CircularImage iv;
		TextView userName;
		TextView addCount;
		LinearLayout ll_classcirle;
	}

}
