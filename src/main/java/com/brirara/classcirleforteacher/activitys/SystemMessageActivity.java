/*
 * Shows the current user's system notices in a list, then reports them all back as read. onCreate
 * builds the list view, an empty meglist and the adapter, sets up the title bar and starts the
 * fetch. The fetch callback parses the JSON reply with Gson into SystemMessageDataEntity, swaps
 * meglist for the parsed list, attaches the adapter and calls sendisReadMessage. That method joins
 * the notice ids with commas and posts them. The adapter reads the activity's meglist field
 * directly, so rows always reflect whatever list that field holds at draw time.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.SystemNoticeEntity;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.message.MessageConnection;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.views.TitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 系统消息
 */
public class SystemMessageActivity extends BaseActivity {
	ListView messageListView = null;
	SystemMessageAdapter adapter = null;
	/**
	 * Starts as an empty list in onCreate and is replaced wholesale by the parsed list in the
	 * fetch callback.
	 */
	List<SystemNoticeEntity> meglist;
	TitleBar titleBar;
	TextView invitetext;
	/**
	 * Static, so every instance of this activity shares it; sendisReadMessage clears and rebuilds
	 * it on each call.
	 */
	static String isread = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.systemmessageacitivity);

		messageListView = (ListView) findViewById(R.id.lv_system_message);
		meglist = new ArrayList<SystemNoticeEntity>();
		// The adapter is created here but attached only once data arrives, so the list stays blank
		// until then.
		adapter = new SystemMessageAdapter(SystemMessageActivity.this);
		initTitleBar();
		// The request is asynchronous; its result arrives later through the PostExecute callback.
		requestSystemMessageData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees each visible period of this
		// screen.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void initTitleBar() {
		titleBar = this.getTitleBar();
		titleBar.showMiddleTitleBar(R.string.system_notice);
		LinearLayout left = titleBar.getLeftLinearLayout();
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}

		});
	}

	/**
	 * Holds no list of its own; every method reads the outer activity's meglist.
	 */
	public class SystemMessageAdapter extends BaseAdapter {
		Context mcontext;

		public SystemMessageAdapter(Context context) {
			mcontext = context;
		}

		/**
		 * Assigns only when meglist is null; once the field holds a list, this call leaves it
		 * unchanged.
		 */
		public void setmList(List<SystemNoticeEntity> mList) {
			if (meglist == null) {
				meglist = mList;
			}
		}

		@Override
		public int getCount() {

			return meglist.size();
		}

		@Override
		public Object getItem(int position) {

			return meglist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderview;
			// Rows are recycled: a new row is inflated once, its holder goes in the tag, and
			// reused rows skip the findViewById lookups.
			if (convertView == null) {
				holderview = new HolderView();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.systemmessage_item, null);
				holderview.message_content = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				holderview.message_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				convertView.setTag(holderview);
			} else {
				holderview = (HolderView) convertView.getTag();
			}
			// With an empty list, getCount returns 0; this guard also keeps get(position) from
			// running on it.
			if (!meglist.isEmpty()) {
				holderview.message_content.setText(meglist.get(position)
						.getContent());
				holderview.message_time.setText(meglist.get(position).getAddtime());
				
			}
			return convertView;
		}

		public class HolderView {
			TextView message_content;
			TextView message_time;
		}

	}

	// 系统消息
	private void requestSystemMessageData() {
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object result) {
				HttpConnectTaskResult httpresult = (HttpConnectTaskResult) result;
				Log.d("Systemmessage", httpresult.s);
				try {
					Gson gson = new Gson();
					// Gson matches JSON keys to SystemMessageDataEntity field names; keys with no
					// matching field are ignored.
					Type type = new TypeToken<SystemMessageDataEntity>() {
					}.getType();
					SystemMessageDataEntity datalist = gson.fromJson(
							httpresult.s, type);
					// A null reply or one without "list" changes nothing and sends no read report.
					// Parse errors land in the catch and only print a stack trace.
					if (datalist != null && datalist.getList() != null) {
						meglist = datalist.getList();
						adapter.setmList(meglist);
						messageListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Runs only after a response with a list, and reports every notice just
						// received as read.
						sendisReadMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		MessageConnection conn = new MessageConnection(SystemMessageActivity.this);
		String userId = SharedPerUtils.getInstanse(SystemMessageActivity.this).getCurrentUserId();
		conn.getSystemMessageInfo(userId, pe);
	}

	/**
	 * Joins ids with a comma between items, for example ids 3, 7 and 9 give "3,7,9". The last item
	 * is tested so that no trailing comma is added.
	 */
	public void sendisReadMessage() {
		// 根据消息ID使信息变为已阅读
		isread = "";
		for (int i = 0; i < meglist.size(); i++) {

			if (i == meglist.size() - 1) {
				isread += meglist.get(i).getSystemnoticeid();
			} else {
				isread += (meglist.get(i).getSystemnoticeid() + ",");
			}
		}
		System.out.println("已读消息ID="+isread);
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object result) {
				HttpConnectTaskResult httpresult = (HttpConnectTaskResult) result;
				Log.d("Systemmessage", httpresult.s);

				try {
					JSONObject object = new JSONObject(httpresult.s);
					int code = Integer.valueOf(object.getString("code"));
					switch (code) {
					case 0:
						break;
					
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		MessageConnection conn = new MessageConnection(SystemMessageActivity.this);
		String userId = SharedPerUtils.getInstanse(this).getCurrentUserId();
		// Sent even when the list is empty, in which case no ids are included.
		conn.sendSystemMessageReadList(userId, isread, pe);
	}

	/**
	 * Gson target for the notice reply; the paging values are kept as strings, and only list is
	 * read in this class.
	 */
	public class SystemMessageDataEntity {
		String pageSize;
		String totalCount;
		String pageIndex;
		String totalPages;
		List<SystemNoticeEntity> list;

		public String getPageSize() {
			return pageSize;
		}

		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}

		public String getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(String pageIndex) {
			this.pageIndex = pageIndex;
		}

		public String getTotalPages() {
			return totalPages;
		}

		public void setTotalPages(String totalPages) {
			this.totalPages = totalPages;
		}

		public List<SystemNoticeEntity> getList() {
			return list;
		}

		public void setList(List<SystemNoticeEntity> list) {
			this.list = list;
		}

	}

}
