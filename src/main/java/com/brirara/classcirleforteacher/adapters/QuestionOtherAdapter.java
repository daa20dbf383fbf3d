/*
 * Shows the comments under one reply, each row with the commenter's real name, the time and the
 * text. The list passed to the constructor is kept by reference, so the caller's later changes
 * appear after notifyDataSetChanged. Rows use the holder pattern: the three TextViews are found
 * once per inflated view and reused through its tag.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.beans.QuestionOtherBean;

import java.util.List;

/**
 * 一条回复下的评论列表：评论人、时间、内容。点击由列表的OnItemClickListener处理。
 */
public class QuestionOtherAdapter extends BaseAdapter {
	private List<QuestionOtherBean.QuestionOtherBeanList> beanList;
	private LayoutInflater flater;
	private Context context;
	private int count;

	public QuestionOtherAdapter(Context context,
			List<QuestionOtherBean.QuestionOtherBeanList> beanList) {
		this.context = context;
		this.beanList = beanList;
		flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			// Inflated with no parent, so the list supplies default layout params for the row.
			convertView = flater.inflate(R.layout.questionother_list_item, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.time_textview);
			holder.content = (TextView) convertView
					.findViewById(R.id.content_textview);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Every field is set on every call, so a recycled row never shows the previous item's
		// text.
		QuestionOtherBean.QuestionOtherBeanList bean = beanList.get(position);
		holder.userName.setText(bean.getRealname());
		holder.time.setText(bean.getAddtime());
		holder.content.setText(bean.getContent());
		return convertView;
	}

	public class HolderView {
		public TextView userName;
		public TextView time;
		public TextView content;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
