/*
 * Shows a list of month strings, one TextView per row, reusing recycled rows through their tag.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

import java.util.List;

/**
 * 作业筛选弹窗中的月份列表（"yyyy-M"）。
 */
public class StudentWorkSelectGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public StudentWorkSelectGroupAdapter(Context context, List<String> list) {
		this.mContext = context;
		// Held by reference, so changes the caller makes show after notifyDataSetChanged.
		this.mList = list;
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
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.studentwork_select_group_item, null);
			text = (TextView) convertView.findViewById(R.id.select_home_text);
			// The TextView itself is the tag, so a recycled row needs no lookup; the row layout
			// has to contain select_home_text.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(mList.get(position));
		return convertView;
	}
}
