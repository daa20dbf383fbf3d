/*
 * Adds pull gestures to ListView by resizing a header view and tracking upward drag at the bottom.
 * onTouchEvent measures each move, then grows the header or adds to the footer pull, and on
 * release decides whether to start a refresh or a load. mPullRefreshing and mPullLoading keep the
 * header open and block repeated triggers until the owner calls stopRefresh or stopLoadMore, so
 * each onRefresh or onLoadMore needs the matching stop call.
 */
package com.brirara.classcirleforteacher.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

/**
 * 下拉刷新、上拉加载更多的 ListView. Its pull-down header (layout xlistview_header) is the first
 * header view, so rows start at position 1; its load-more footer (layout xlistview_footer) is the
 * last footer view. Pulling the header past its height and letting go calls onRefresh; pulling up
 * at the end of the list and letting go, or tapping the footer, calls onLoadMore.
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by 1.8, so a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动距离与移动距离之比
	/**
	 * In dp and multiplied by density, so at density 2 the footer needs 100 px of pull, which is
	 * 180 px of finger travel.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉多少触发加载更多

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no previous Y; the first event of a gesture then uses its own Y, which
	 * gives a zero delta.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Full header height in px, read from the content's layout params; pulling past it arms a
	 * refresh, and a running refresh holds the header at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mHasFooter = true;
	private boolean mPullLoading = false;
	private boolean mFooterReady = false;
	/**
	 * Upward pull gathered since the last release, already divided by OFFSET_RADIO.
	 */
	private float mFooterPull = 0;

	private TextView mEmptyView;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderViewHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPullLoading) {
					startLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 上次刷新的时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 刷新完成: 收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	/** 加载完成: 底部回到"查看更多" */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(R.string.xlistview_footer_hint_normal, false);
		}
	}

	/** 隐藏底部, 直到再次上拉 */
	public void hideMore() {
		// Only the content is hidden; the footer view stays in the list, and the next
		// setFooterState shows it again.
		mFooterReady = false;
		mFooterContent.setVisibility(View.GONE);
	}

	/** 去掉底部: 不再加载更多 */
	public void removeAllFooterView() {
		mHasFooter = false;
		removeFooterView(mFooterView);
	}

	/** 没有数据时显示 hint_nodata, 放在本列表所在的位置 */
	public void setEmptyView(Context context) {
		// Creates the text view once and inserts it right after this list in the parent, with the
		// list's layout params; the list must already have a ViewGroup parent.
		if (mEmptyView == null) {
			mEmptyView = new TextView(context);
			mEmptyView.setText(R.string.hint_nodata);
			mEmptyView.setGravity(Gravity.CENTER);
			ViewGroup parent = (ViewGroup) getParent();
			parent.addView(mEmptyView, parent.indexOfChild(this) + 1, getLayoutParams());
		}
		setEmptyView(mEmptyView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward move opens the header, and once it is open any move resizes
			// it; for example, a 40 px header with deltaY -18 becomes 30 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(getHeaderHeight() > mHeaderViewHeight
							? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				}
			} else if (mHasFooter && !mPullLoading && !canScrollVertically(1) && deltaY < 0) {
				// 在列表底部上拉
				mFooterPull -= deltaY / OFFSET_RADIO;
				if (mFooterPull > PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density) {
					mFooterReady = true;
					setFooterState(R.string.xlistview_footer_hint_ready, false);
				}
			}
			break;
		default:
			// ACTION_UP, ACTION_CANCEL and every other action land here and reset mLastY for the
			// next gesture.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
				mPullRefreshing = true;
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// Snaps the header open to its full height while a refresh runs, and closes it
			// otherwise.
			setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			if (mFooterReady) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		mFooterReady = false;
		mPullLoading = true;
		setFooterState(R.string.xlistview_footer_hint_loading, true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterState(int hintId, boolean loading) {
		mFooterContent.setVisibility(View.VISIBLE);
		mFooterHint.setText(hintId);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights, from pushing up past zero, are clamped to 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
	}

	/**
	 * 列表的刷新与加载更多回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void pageImgLoad(int startIndex, int endIndex);

		public void refreshTime();
	}
}
