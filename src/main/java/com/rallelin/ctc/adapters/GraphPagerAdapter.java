/*
 * Each position maps to list index size-1-position. Views are added to the container on demand and
 * removed when the pager drops them, while the list keeps owning every view.
 */
package com.rallelin.ctc.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a list of ready-made chart views, one view per page. The charts come newest first,
 * and the pager shows them the other way round: the newest is the last page, which the progress
 * screen opens on, with older periods to its left.
 */
public class GraphPagerAdapter extends PagerAdapter {
	private List<View> mPages;

	public GraphPagerAdapter(List<View> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three charts, position 0 takes index 2, the oldest, and position 2 takes index 0,
		// the newest.
		View page = mPages.get(mPages.size() - 1 - position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
