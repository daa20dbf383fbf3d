/*
 * Lists a student's homework with title and time, and shows a marker when status is not "1". It
 * owns a private copy of the list; setmList appends a page and removeList empties it. Neither
 * calls notifyDataSetChanged, so the caller has to after either one.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.beans.StudentWorkInfoListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生作业列表：作业名称、布置时间，未批改（status不为"1"）的作业显示提示图标。
 */
public class StudentWorkAdapter extends BaseAdapter {
	private Context mContext;
	private List<StudentWorkInfoListBean> mList;

	public StudentWorkAdapter(Context context, List<StudentWorkInfoListBean> list) {
		this.mContext = context;
		// Copied, so later changes to the caller's list do not affect the rows shown; a null list
		// throws here.
		this.mList = new ArrayList<StudentWorkInfoListBean>(list);
	}

	/**
	 * 追加一页数据
	 */
	public void setmList(List<StudentWorkInfoListBean> list) {
		// For a fresh first page, call removeList first, or the page is appended after the old
		// rows.
		mList.addAll(list);
	}

	/**
	 * 清空列表
	 */
	public void removeList() {
		mList.clear();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.studentwork_time_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.work_title);
			holder.time = (TextView) convertView.findViewById(R.id.work_time);
			holder.newWork = (ImageView) convertView.findViewById(R.id.img_work_newmessage);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		StudentWorkInfoListBean bean = mList.get(position);
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getAddtime());
		// Visibility is set both ways because rows are recycled; status "1" hides the marker, and
		// any other value, null included, shows it.
		holder.newWork.setVisibility("1".equals(bean.getStatus()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public class HolderView {
		TextView title;
		TextView time;
		ImageView newWork;
	}
}
