/*
 * Renders each answered question of one assignment: a 1-based number, the question text parsed as
 * HTML, the student's answer, and a right or wrong icon. Each row gets its own click listener that
 * posts a message to the handler from the constructor, so the owning screen decides what a tap
 * does. The caller's list is held by reference.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.beans.WorkInfosBean;

import java.util.List;

/**
 * 一次作业的答题列表：题号、题目、学生答案和批改结果（mark "1"对，"2"错）。
 * 点击一行向handler发送what=20，obj为该行的位置。
 */
public class WorkInfosAdapter extends BaseAdapter {
	private List<WorkInfosBean.WorkInfosBeanList> beanList;
	private LayoutInflater flater;
	private Context context;
	private int count;
	/**
	 * Receives what 20 with the tapped row's position, boxed as an Integer, in obj.
	 */
	private Handler handler;

	public WorkInfosAdapter(Context context,
			List<WorkInfosBean.WorkInfosBeanList> beanList, Handler handler) {
		this.context = context;
		this.beanList = beanList;
		flater = LayoutInflater.from(context);
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = flater.inflate(R.layout.workinfos_list_item, null);
			holder.option = (TextView) convertView
					.findViewById(R.id.option_textview);
			holder.content = (TextView) convertView
					.findViewById(R.id.content_textview);
			holder.answer = (TextView) convertView
					.findViewById(R.id.answer_textview);
			holder.iscorrect = (ImageView) convertView
					.findViewById(R.id.iscorrect_imageview);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		WorkInfosBean.WorkInfosBeanList bean = beanList.get(position);
		// The number comes from the position, not from the bean: position 0 shows question 1.
		holder.option.setText("第" + (position + 1) + "题");
		// Html.fromHtml turns markup in the content into styled text, so tags do not show as
		// literal text.
		holder.content.setText(Html.fromHtml(bean.getContent()));
		holder.answer.setText("用户答案：" + bean.getAnswer());
		// Any mark other than "1" or "2", null included, hides the icon; visibility is set on
		// every branch because rows are recycled.
		if ("1".equals(bean.getMark())) {
			holder.iscorrect.setVisibility(View.VISIBLE);
			holder.iscorrect.setImageResource(R.drawable.task_right);
		} else if ("2".equals(bean.getMark())) {
			holder.iscorrect.setVisibility(View.VISIBLE);
			holder.iscorrect.setImageResource(R.drawable.task_wrong);
		} else {
			holder.iscorrect.setVisibility(View.GONE);
		}
		// A new listener is set on every getView, so a recycled row reports its current position,
		// not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message already targeted at this handler.
				Message msg = handler.obtainMessage();
				msg.obj = position;
				msg.what = 20;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	public class HolderView {
		public TextView option;
		public TextView content;
		public TextView answer;
		public ImageView iscorrect;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
