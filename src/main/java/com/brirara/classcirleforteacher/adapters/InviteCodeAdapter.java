/*
 * Shows invite codes in a list; each row shows the code, class title, count and occupied count of
 * an InviteCodeInfoDataEntity. The adapter holds the list given to its constructor until
 * updateList swaps in a new one and refreshes the list view.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.entity.InviteCodeInfoDataEntity;

import java.util.ArrayList;
import java.util.List;

public class InviteCodeAdapter extends BaseAdapter {

	private List<InviteCodeInfoDataEntity> mlist=new ArrayList<InviteCodeInfoDataEntity>();
	private Context mcontext;

	public InviteCodeAdapter(Context context,List<InviteCodeInfoDataEntity> list){
		this.mcontext=context;
		this.mlist=list;
	}
	/**
	 * The old list object is cleared before the reference is replaced, so any other holder of that
	 * object sees it emptied; the two notify calls then refresh the list view.
	 */
	public void updateList(List<InviteCodeInfoDataEntity> list){
		if (!mlist.isEmpty()) {
			mlist.clear();
		}
		mlist=list;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}



	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared holder field, reassigned on every getView call.
	 */
	HolderView holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.moreinvitecode_listview_item, null);
			holder.invite_code=(TextView) convertView.findViewById(R.id.tv_invite_code);
			holder.invite_class=(TextView) convertView.findViewById(R.id.tv_invite_title);
			holder.invite_canuse_count=(TextView) convertView.findViewById(R.id.tv_canuse_count);
			holder.invite_use_count=(TextView) convertView.findViewById(R.id.tv_user_count);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Rows are bound from mlist by position; when the list is empty, the view is returned
		// without its text set.
		if (!mlist.isEmpty()) {
			holder.invite_code.setText(mlist.get(position).getCode());
			holder.invite_class.setText(mlist.get(position).getTitle());//班级名称
			holder.invite_canuse_count.setText(mlist.get(position).getCount());
			holder.invite_use_count.setText(mlist.get(position).getOccupiedCount());
			
		}
		return convertView;
	}

	public class HolderView {
		TextView invite_code;
		TextView invite_class;
		TextView invite_canuse_count;
		TextView invite_use_count;
	}

}
