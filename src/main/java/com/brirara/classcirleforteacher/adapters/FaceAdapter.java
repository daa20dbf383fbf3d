/*
 * Splits a list of face image resources into pages of nine and shows each page as a GridView in a
 * ViewPager. getCount rounds the page count up, instantiateItem builds a fresh grid whose
 * FaceGridAdapter starts at position × 9, and every grid shares the one click listener passed to
 * the constructor.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brirara.classcirleforteacher.R;

import java.util.List;

/**
 * 表情面板：每页一个表情网格（layout gridview，每项 face_grid_item）。
 * 每个表情的 view 以它在全部表情中的序号（Integer）为 tag，点击交给 listener.onItemClick。
 */
public class FaceAdapter extends PagerAdapter {
	/** 每页的表情数 */
	private static final int PAGE_SIZE = 9;
	/**
	 * Set on every page grid; the position it receives is within the page, while the id is the
	 * overall index (page 1, position 2 gives id 11).
	 */
	private OnItemClickListener listener;
	private List<Integer> faces;
	private LayoutInflater inflater;

	public FaceAdapter(Context context, OnItemClickListener listener, List<Integer> faces) {
		this.listener = listener;
		this.faces = faces;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Ceiling division: 20 faces give (20 + 8) / 9 = 3 pages, 18 give 2, and an empty list
		// gives 0.
		return (faces.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated against the container so it gets the pager's layout params, but not attached;
		// addView below attaches it.
		GridView grid = (GridView) inflater.inflate(R.layout.gridview, container, false);
		// Page 2 starts at face 18.
		grid.setAdapter(new FaceGridAdapter(position * PAGE_SIZE));
		grid.setOnItemClickListener(listener);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the grid returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	/**
	 * 一页的表情，从 start 开始
	 */
	private class FaceGridAdapter extends BaseAdapter {
		private int start;

		FaceGridAdapter(int start) {
			this.start = start;
		}

		@Override
		public int getCount() {
			// The last page may be partial: with 20 faces and start 18, min(9, 2) = 2 cells.
			return Math.min(PAGE_SIZE, faces.size() - start);
		}

		@Override
		public Object getItem(int position) {
			return faces.get(start + position);
		}

		@Override
		public long getItemId(int position) {
			// Global index, so the listener's id argument needs no page arithmetic.
			return start + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled cell keeps its layout; only the image and the tag are reset below.
				convertView = inflater.inflate(R.layout.face_grid_item, parent, false);
			}
			ImageView face = (ImageView) convertView.findViewById(R.id.face_item);
			face.setImageResource(faces.get(start + position));
			// The tag is a boxed Integer and is overwritten on every call, so a recycled cell
			// never keeps an old index.
			convertView.setTag(start + position);
			return convertView;
		}
	}
}
