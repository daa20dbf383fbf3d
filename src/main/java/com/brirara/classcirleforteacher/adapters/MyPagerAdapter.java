/*
 * Supplies ViewPager pages that each show one homework item: numbered content as HTML in a web
 * view, the right answer, the user's answer, a remark label and a right or wrong icon. Pages are
 * created once per position, kept in hashMap and added to the container, and later requests for
 * that position reload the cached page from beanList instead of inflating again. getItemPosition
 * returns POSITION_NONE so notifyDataSetChanged makes the pager request every page again, which
 * refreshes them through reload. setWorkCommentBeanList must be called before the first page is
 * requested, because instantiateItem reads the list size.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.beans.WorkInfosBean;
import com.brirara.classcirleforteacher.views.MyWebView;

import java.util.HashMap;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Page count fixed at construction; it can differ from beanList's size, and pages past the
	 * list end stay blank.
	 */
	private int pagerCount;
	private LayoutInflater mInflater;
	private List<WorkInfosBean.WorkInfosBeanList> beanList;
	/**
	 * Page cache keyed by position; entries are only ever added, so each page view lives as long
	 * as the adapter.
	 */
	private HashMap<Integer, ViewpagerItem> hashMap;
	private WebSettings websetting;

	public MyPagerAdapter(Context context, int pagerCount) {
		this.context = context;
		this.pagerCount = pagerCount;
		mInflater = LayoutInflater.from(context);
		hashMap = new HashMap<Integer, ViewpagerItem>();
	}

	@Override
	public int getCount() {
		return pagerCount;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewpagerItem layout = (ViewpagerItem) object;
		// The page stays in hashMap and in the container, so a later instantiateItem for this
		// position reuses the same view.
		layout.recycle();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		ViewpagerItem layout = null;
		// A cached page was added to the container when first created, so here it is only
		// refreshed; adding it again would throw because it already has a parent.
		if (hashMap.containsKey(pos)) {
			layout = hashMap.get(pos);
			layout.reload(pos);
		} else {
			layout = new ViewpagerItem(context);
			// Same as pos < size; e.g. with 3 items, positions 0 to 2 get data and position 3
			// stays empty.
			if (beanList.size() - 1  >= pos) {
				layout.setData(pos);
			}
			hashMap.put(pos, layout);
			container.addView(layout);
		}
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Non-static inner class so it can use the adapter's inflater and beanList; the two
	 * constructors differ only in passing attrs.
	 */
	class ViewpagerItem extends FrameLayout {

		public ViewpagerItem(Context context) {
			super(context);
			setViews();
		}

		public ViewpagerItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			setViews();
		}

		/**
		 * Answer status values for which the remark label is shown.
		 */
		private static final String draftTEACHER = "2";
		private static final String submitTEACHER = "3";
		public MyWebView content;
		public TextView rightanswer;
		public TextView answer;
		public TextView isremark;
		public ImageView iscorrect;

		public void setData(int pos) {
			showView(pos);
		}

		private void showView(int pos) {
			if (beanList.size() > pos) {
				// Numbers the item from 1, e.g. position 0 with content "x" becomes "1、x".
				String str = (pos + 1) + "、" + beanList.get(pos).getContent();

				// Null mime type and history URL leave WebView's defaults, so the string renders
				// as text/html.
				content.loadDataWithBaseURL(null, str, null,
						"UTF-8", null);
				rightanswer
						.setText("正确答案：" + beanList.get(pos).getRightanswer());
				answer.setText("用户答案：" + beanList.get(pos).getAnswer());
				// answerstatus "2" or "3" shows the remark label; any other value hides it.
				if (beanList.get(pos).getAnswerstatus().equals(draftTEACHER)
						|| beanList.get(pos).getAnswerstatus()
								.equals(submitTEACHER)) {
					isremark.setVisibility(View.VISIBLE);
				} else {
					isremark.setVisibility(View.GONE);
				}
				// Mark "0" decides by exact string match of right and user answer; "1" and "2" set
				// the icon directly, and any other mark leaves whatever icon the page already had.
				if (beanList.get(pos).getMark().equals("0")) {
					if (beanList.get(pos).getRightanswer()
							.equals(beanList.get(pos).getAnswer())) {
						iscorrect.setImageResource(R.drawable.task_right);
					} else {
						iscorrect.setImageResource(R.drawable.task_wrong);
					}
				} else if (beanList.get(pos).getMark().equals("1")) {
					iscorrect.setImageResource(R.drawable.task_right);
				} else if (beanList.get(pos).getMark().equals("2")) {
					iscorrect.setImageResource(R.drawable.task_wrong);
				}
			}
		}

		public void reload(int pos) {
			showView(pos);
		}

		public void recycle() {
		}

		public void setViews() {
			View view = mInflater.inflate(R.layout.workcomment_pager_item,
					null);
			content = (MyWebView) view.findViewById(R.id.content_textview);
			content.setBackgroundColor(Color.TRANSPARENT);
			// The shared websetting field is overwritten by each new page, so it refers to the
			// settings of the page created last.
			websetting = content.getSettings();
			websetting
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			websetting.setJavaScriptEnabled(true);
			websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			rightanswer = (TextView) view.findViewById(R.id.rightanswer_textview);
			answer = (TextView) view.findViewById(R.id.answer_textview);
			isremark = (TextView) view.findViewById(R.id.isremark_textview);
			iscorrect = (ImageView) view.findViewById(R.id.iscorrect_imageview);
			// Inflated without a parent, then added as this frame's only child.
			addView(view);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setWorkCommentBeanList(List<WorkInfosBean.WorkInfosBeanList> beanList) {
		this.beanList = beanList;
	}
}
