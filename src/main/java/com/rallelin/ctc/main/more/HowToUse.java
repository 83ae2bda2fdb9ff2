/*
 * A single shared screen shown inside MoreCtc that presents a nine-page, swipeable guide of images
 * and remembers the last page viewed. setInflater must run before onCreateHowToUse, which finds
 * views in the inflated layout, attaches the pager adapter, restores the saved page index from
 * preferences and writes it back on every page change.
 */
package com.rallelin.ctc.main.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

public class HowToUse {

	private static HowToUse screen;
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	private TextView mTextViewTitle;
	private Resources mResources;
	private Button mBtnNavbarBack;
	private MoreCtc mContext;
	private SharedPreferences mPrefs;

	public static HowToUse getScreen() {
		if (screen == null) {
			screen = new HowToUse();
		}
		return screen;
	}

	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.how_to_use,null);
		return mParentLayout;
	}

	/**
	 * Sets up the how-to-use screen and restores the last viewed page.
	 */
	public void onCreateHowToUse(boolean activityCreated) {
		mResources = MoreCtc.getInstance().getResources();
		mContext = MoreCtc.getInstance();
		mPrefs = mContext.getSharedPreferences("USER_INFO_SHAREDPREFERENCE",Context.MODE_PRIVATE);			

		mBtnNavbarBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);
		mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button returns to the More screen, passing true.
				MoreCtc.getInstance().showMoreScreen(true);
			}
		});

		mTextViewTitle = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mTextViewTitle.setText(mResources.getString(R.string.more_howtouse));

		MyPagerAdapter adapter= new MyPagerAdapter();
		ViewPager mPager = (ViewPager)mParentLayout.findViewById(R.id.how_to_use_view_pager);
		mPager.setAdapter(adapter);

		// Defaults to page 0 the first time. The page is restored before the listener is attached,
		// so restoring it writes nothing back.
		int p =mPrefs.getInt("howToUseCurrentPosition", 0);
		mPager.setCurrentItem(p);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e("position:",position+"");
				// Saved on every selection so that the next visit opens on this page.
				mPrefs.edit().putInt("howToUseCurrentPosition", position).commit();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Inner class for ViewPager.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Must match the switch cases in instantiateItem, which cover positions 0 to 8.
		 */
		private static final int SCREENS = 9; 

		@Override
		public int getCount() {
			return SCREENS;
		}


		@Override
		public Object instantiateItem(View collection, final int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int resId = 0;
			resId = R.layout.pageview_how_to_use;
			View view = inflater.inflate(resId, null);
			ImageView im = (ImageView)view.findViewById(R.id.how_to_use_image);


			// A position outside 0 to 8 would leave the image without a background; the pager asks
			// only for 0 to getCount() - 1.
			switch (position) {
			case 0:
				im.setBackgroundResource(R.drawable.how_to_use_welcome1);
				break;
			case 1:
				im.setBackgroundResource(R.drawable.how_to_use_quit_plan_info2);
				break;
			case 2:
				im.setBackgroundResource(R.drawable.how_to_use_smoke_crave_buttons3);
				break;
			case 3:
				im.setBackgroundResource(R.drawable.how_to_use_triggers4);
				break;
			case 4:
				im.setBackgroundResource(R.drawable.how_to_use_awards5);
				break;
			case 5:
				im.setBackgroundResource(R.drawable.how_to_use_progress6);
				break;
			case 6:
				im.setBackgroundResource(R.drawable.how_to_use_quit_help7);
				break;
			case 7:
				im.setBackgroundResource(R.drawable.how_to_use_more8);
				break;
			case 8:
				im.setBackgroundResource(R.drawable.how_to_use_questions9);
				break;
			}

			collection.setTag(position);

			((ViewPager) collection).addView(view, 0);
			return view;
		}

		/**
		 * Removes exactly the view that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
