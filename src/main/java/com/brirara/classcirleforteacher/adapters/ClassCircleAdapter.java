/*
 * Lists students as rows showing avatar, display name, expiry date and address, backed by an
 * in-memory list of UserForStudentEntity. getView reuses a row holder, binds the entity at the
 * position and attaches a click handler. The handler writes the student's name and photo to the
 * "details" preferences under the keys ChatConversationAdapter reads, then opens
 * StudentDataMainActivity with the student id. Avatars load through AsyncImageLoader unless the
 * network check reports the network disabled.
 */
package com.brirara.classcirleforteacher.adapters;

import android.annotation.SuppressLint;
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
import com.brirara.classcirleforteacher.https.beans.UserForStudentEntity;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;

import java.util.List;

public class ClassCircleAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserForStudentEntity> mList;
	AsyncImageLoader loader;
	public ClassCircleAdapter(Context context,List<UserForStudentEntity> list){
		loader= new AsyncImageLoader(mContext);
		this.mContext=context;
		this.mList=list;
	}
	/**
	 * Adopts the list when none is held and otherwise appends to it; it does not call
	 * notifyDataSetChanged, so the caller has to.
	 */
	public void setmList(List<UserForStudentEntity> list){
		if (mList==null) {
			mList=list;
		}else {
			mList.addAll(list);
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared holder field, reassigned on every getView call and only meaningful during that call.
	 */
	HolderView holder = null;
	boolean isgetImage=false;
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classcircle_item, null);
			holder.iv = (CircularImage) convertView.findViewById(R.id.ima_iv);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.addTime = (TextView) convertView.findViewById(R.id.time_add);
			holder.ll_classcirle=(LinearLayout) convertView.findViewById(R.id.ll_classcirle_item);
			holder.area=(TextView) convertView.findViewById(R.id.tv_area);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// A fresh listener is attached on every bind so that it captures this call's position,
		// since rows are recycled.
		holder.ll_classcirle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp=mContext.getSharedPreferences("details", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor= sp.edit();
				// An empty real name falls back to the user name, matching the name shown in the
				// row.
				if (mList.get(position).getRealName().equals("")) {
					editor.putString("username", mList.get(position).getUserName());
				} else {
					editor.putString("username", mList.get(position).getRealName());
				}
				editor.putString("photo", mList.get(position).getPhoto());
				editor.commit();
				Intent intent=new Intent(mContext, StudentDataMainActivity.class);
				intent.putExtra("studentId", mList.get(position).getUserId());
				mContext.startActivity(intent);

			}
		});
		if (!mList.isEmpty()) {
			if (mList.get(position).getRealName().equals("")) {
				holder.userName.setText(mList.get(position).getUserName());
			}else {
				holder.userName.setText(mList.get(position).getRealName());
			}

			// Only the first ten characters of the end time are shown, followed by an expiry
			// label.
			String f_time=mList.get(position).getEndTime().substring(0, 10);
			holder.addTime.setText(f_time+"到期");
			holder.area.setText("地址:"+mList.get(position).getProvince()+mList.get(position).getCity()+mList.get(position).getDistrict());
			final String url=mList.get(position).getPhoto();
			// With the network disabled, the default avatar is shown without trying the URL.
			int nettype=HttpConnectHelper.checkNetworkType(mContext);
			if (nettype==HttpConnectHelper.TYPE_NET_WORK_DISABLED) {
				holder.iv.setImageResource(R.drawable.user_student);
			}else {
				if (!url.equals("")) {
					showImage(url, holder.iv);
				}else {
					holder.iv.setImageResource(R.drawable.user_student);
				}
			}
		}
		return convertView;
	}

	public class HolderView {
		CircularImage iv;
		TextView userName;
		TextView addTime;
		LinearLayout ll_classcirle;
		TextView area;
	}
	/**
	 * Empties the list without notifying the view, so the caller must refresh it.
	 */
	public void removeList() {
		if (mList!=null) {
			mList.clear();
		}
	}
	private void showImage(String Url,final CircularImage image){
		Bitmap cachedImage = loader.loadDrawable(Url, new AsyncImageLoader.ImageCallBack(){
			//加载完成后执行
			@Override
			public void imageLoaded(Bitmap imageDrawable,
					String imageUrl) {
				image.setImageBitmap(imageDrawable);
			}	
		});
		if (cachedImage != null) {
			image.setImageBitmap(cachedImage);
		}
	}

}
