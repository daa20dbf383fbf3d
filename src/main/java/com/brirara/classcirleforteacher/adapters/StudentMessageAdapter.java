/*
 * Shows a chat between teacher and student, laying each row out left or right from the entry's
 * studentorteacher value. getType picks the layout to inflate ("send" left, "receive" right),
 * while getItemViewType tells ListView which recycled views may be reused, so for "send" and
 * "receive" entries a convertView passed back came from the same side. Rows keep their text views
 * in a HolderView tag and rebind time, name and content on every call.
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
import com.brirara.classcirleforteacher.https.beans.StudentMessageBean;

import java.util.List;

public class StudentMessageAdapter extends BaseAdapter {
	private List<StudentMessageBean.StudentMessageBeanList> beanList;
	private LayoutInflater mInflater;
	private Context context;

	public StudentMessageAdapter(Context context,
			List<StudentMessageBean.StudentMessageBeanList> beanList) {
		this.context = context;
		this.beanList = beanList;
		mInflater = LayoutInflater.from(context);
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
	
	private static final int TYPE_SEND = 0;
	private static final int TYPE_RECEIVE = 1;

	/**
	 * Maps "send" to TYPE_SEND and "receive" to TYPE_RECEIVE; any other value gives -1.
	 */
	public int getType(int position) {
		StudentMessageBean.StudentMessageBeanList entity = beanList
				.get(position);
		return entity.getStudentorteacher().equals("send") ? TYPE_SEND : entity.getStudentorteacher().equals("receive") ? TYPE_RECEIVE : -1;
	}

	@Override
	public int getItemViewType(int position) {
		StudentMessageBean.StudentMessageBeanList entity = beanList
				.get(position);
		// Numbers the other way round from getType: "receive" gives 0 and every other value 1, so
		// "send" rows recycle among themselves and "receive" rows among themselves.
		return entity.getStudentorteacher().equals("receive") ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1; ListView sizes its recycle
		// pools from it.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		int type = getType(position);
		if (convertView == null) {
			// "send" entries use the left layout and "receive" entries the right one; both layouts
			// need the three ids looked up below.
			if (type == TYPE_SEND) {
				convertView = mInflater
						.inflate(R.layout.sdutentmessagea_list_left_item, null);
			} else if (type == TYPE_RECEIVE) {
				convertView = mInflater
						.inflate(R.layout.sdutentmessagea_list_right_item, null);
			}
			holder = new HolderView();
			holder.time = (TextView) convertView
					.findViewById(R.id.sendtime_textview);
			holder.useName = (TextView) convertView
					.findViewById(R.id.username_textview);
			holder.chatContent = (TextView) convertView
					.findViewById(R.id.chatcontent_textview);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Reset to visible because a recycled row may have hidden it for a blank date.
		holder.time.setVisibility(View.VISIBLE);
		// A date that is blank after trimming hides the time label, e.g. " " hides it while
		// "10:30" is shown.
		if (beanList.get(position).getDate().trim().equals("")) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setText(beanList.get(position).getDate());
		}
		holder.useName.setText(beanList.get(position).getName());
		holder.chatContent.setText(beanList.get(position).getContent());
		return convertView;
	}

	public class HolderView {
		public TextView time;
		public TextView useName;
		public TextView chatContent;
		public ImageView userHead;
	}

	public interface IMsgViewType {
	    int IMVT_COM_MSG = 0;  // 收到对方的消息
	    int IMVT_TO_MSG = 1;   // 自己发送出去的消息
	  }
}
