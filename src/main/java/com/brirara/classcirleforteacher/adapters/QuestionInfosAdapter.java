/*
 * Shows a list of questions, each with the asker's name, the question body rendered as HTML in a
 * web view, the time, a comment count and where the question came from. Rows keep their child
 * views in a HolderView tag and are rebound from beanList on every getView. Tapping a row does no
 * navigation itself: it posts a message with what 20 and the row position to the supplied handler,
 * whose owner acts on it.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.beans.QuestionInfosBean;
import com.brirara.classcirleforteacher.views.MyWebView;

import java.util.List;

public class QuestionInfosAdapter extends BaseAdapter {
	private List<QuestionInfosBean.QuestionInfosBeanList> beanList;
	private LayoutInflater flater;
	private Context context;
	/**
	 * Overwritten for each inflated row, so it refers only to the settings of the last row
	 * created.
	 */
	private WebSettings websetting;
	private int count;
	private Handler handler;

	public QuestionInfosAdapter(Context context,
			List<QuestionInfosBean.QuestionInfosBeanList> beanList, Handler handler) {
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
			convertView = flater.inflate(R.layout.questioninfos_list_item_new,
					null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.content = (MyWebView) convertView
					.findViewById(R.id.content_textview);
			// Transparent so the row background shows behind the web content; JavaScript is turned
			// off and cached data is used before the network.
			holder.content.setBackgroundColor(Color.TRANSPARENT);
			websetting = holder.content.getSettings();
			websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			websetting.setJavaScriptEnabled(false);
			websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			holder.time = (TextView) convertView
					.findViewById(R.id.time_textview);
			holder.count = (TextView) convertView
					.findViewById(R.id.count_textview);
			holder.source = (TextView) convertView
					.findViewById(R.id.comefrom_textview);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// The real name is preferred when it is non-blank after trimming; otherwise the user name
		// is shown.
		if (!beanList.get(position).getRealName().trim().equals("")) {
			holder.userName.setText(beanList.get(position).getRealName());
		} else {
			holder.userName.setText(beanList.get(position).getUserName());
		}
		// Null base URL and mime type leave WebView's defaults, rendering the body as text/html.
		holder.content.loadDataWithBaseURL(null, beanList.get(position)
				.getConent(), null, "UTF-8", null);
		holder.time.setText(beanList.get(position).getAddtime());
		// e.g. a count of 4 shows 评论(4).
		holder.count.setText("评论(" + beanList.get(position).getCount() + ")");
		String relatedType = beanList.get(position).getRelatedType();

		// "-1" hides the source label; "0", "1" and "2" show a fixed source text; any other value
		// leaves the label visible with whatever text a recycled row already had.
		if (relatedType.equals("-1")) {
			holder.source.setVisibility(View.GONE);
		} else {
			holder.source.setVisibility(View.VISIBLE);
			if (relatedType.equals("0")) {
				holder.source.setText("来自直接提问");
			} else if (relatedType.equals("1")) {
				holder.source.setText("来自课程");
			} else if (relatedType.equals("2")) {
				holder.source.setText("来自作业");
			}
		}
		// Rebound on every call so a recycled row reports its current position, e.g. tapping row 3
		// sends obj 3 with what 20.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.obj = position;
				msg.what = 20;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	public class HolderView {
		public RelativeLayout rl;
		public TextView userName;
		public MyWebView content;
		public TextView count;
		public TextView time;
		public TextView source;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
