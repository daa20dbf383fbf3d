/*
 * Shows six intro pages in a ViewPager. All page views are inflated up front into views, and the
 * adapter adds and removes those same instances as the user swipes, so a page keeps its state when
 * revisited. Only the last page's start button is wired, and it finishes the activity.
 */
package com.brirara.classcirleforteacher.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brirara.classcirleforteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页：左右滑动浏览，最后一页的按钮关闭本页。
 */
public class WelcomeNewActivity extends Activity {
	/**
	 * The order here is the swipe order; the last layout has to contain startBtn, or onCreate
	 * fails when it wires the button.
	 */
	private static final int[] PAGES = { R.layout.whats1, R.layout.whats2, R.layout.whats3,
			R.layout.whats4, R.layout.whats5, R.layout.whats6 };
	private ViewPager viewPager;
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcomeactivity);

		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		for (int page : PAGES) {
			views.add(inflater.inflate(page, null));
		}
		// The last page is looked up by list position, so adding or reordering layouts changes
		// which page carries the closing button.
		views.get(views.size() - 1).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setAdapter(new WelcomePagerAdapter());
	}

	/**
	 * Serves pages from the prebuilt views list instead of inflating one per position.
	 */
	class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for this position and returns it as the page's key object.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the cached view, so the same instance can be added again when the user
			// swipes back.
			container.removeView(views.get(position));
		}
	}
}
