/*
 * Binds a list of Buddies, each treated as one chat message, into rows of the list_row_messaging
 * layout. Each row holds both a sent panel and a received panel. loadValues compares the message's
 * user id with the current user id read from shared preferences and shows only the matching panel.
 * The time label joins the message time with the day, month and year produced by reformatting the
 * message date through getFormatedDay.
 */
package com.rallelin.ctc.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelin.ctc.beans.Buddies;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BuddyMessagesListAdapter extends BaseAdapter {
	Activity act;
	LayoutInflater layoutinflate;
	List<Buddies> mBuddiesList;
	/**
	 * The current user's id from the USER_INFO_SHAREDPREFERENCE file, read once in the
	 * constructor; it is "0" when the key is absent.
	 */
	private String mUserId;

	/**
	 * @param activity
	 * @param buddiesList
	 */
	public BuddyMessagesListAdapter(Activity activity,
			List<Buddies> buddiesList) {
		act = activity;
		mBuddiesList = buddiesList;
		layoutinflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SharedPreferences mPrefs = act.getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				Context.MODE_PRIVATE);
		mUserId = mPrefs.getString(act.getResources().getString(R.string.USER_ID_KEY), "0");
	}

	@Override
	public int getCount() {
		return mBuddiesList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/********** Holder Object to Set the data in the views ****/
		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			v = layoutinflate.inflate(R.layout.list_row_messaging, null);
			holder.mLayoutSent = (LinearLayout) v.findViewById(
					R.id.list_row_messaging_sentLayout);
			holder.mLayoutReceived = (LinearLayout) v.findViewById(
					R.id.list_row_messaging_receivedLayout);
			
			holder.mTextViewSent = (TextView) v.findViewById(
					R.id.list_row_messaging_sent);
			holder.mTextViewReceived = (TextView) v.findViewById(
					R.id.list_row_messaging_received);
			holder.mTextViewSentTime = (TextView) v.findViewById(
					R.id.list_row_messaging_sentTime);
			holder.mTextViewReceivedTime = (TextView) v.findViewById(
					R.id.list_row_messaging_receivedTime);
			setFonts(holder);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// For a null entry the view keeps its previous contents.
		if (mBuddiesList.get(position) != null) {
			loadValues(holder, mBuddiesList.get(position));
		}
		return v;
	}

	/**
	 * @param holder 
	 * @param msgObj
	 */
	private void loadValues(ViewHolder holder, Buddies msgObj) {
		// date starts as the raw value, so when getFormatedDay throws
		// ArrayIndexOutOfBoundsException for a date without three "-" parts, the raw date is
		// shown; a non-numeric part throws NumberFormatException, which is not caught here.
		String date = "";
		try {
			date = msgObj.getDate();
			// The formatted value looks like "weekday, dd MMM yyyy"; element 1 after splitting on
			// "," is " dd MMM yyyy", and its leading space is trimmed when the label is built.
			date = getFormatedDay(date).split(",")[1];
		} catch (ArrayIndexOutOfBoundsException e) {};
		
		if (mUserId.equals( msgObj.getUserId())) {
			holder.mTextViewSent.setText(msgObj.getMessage());
			holder.mTextViewSentTime.setText(msgObj.getTime() + "," + date.trim());
			
			// Both panels' visibility is set on every bind because a recycled row may have shown
			// the other direction.
			holder.mLayoutReceived.setVisibility(View.GONE);
			holder.mLayoutSent.setVisibility(View.VISIBLE);
		} else {
			holder.mTextViewReceived.setText(msgObj.getMessage());
			holder.mTextViewReceivedTime.setText(msgObj.getTime() + "," + date.trim());
			
			holder.mLayoutSent.setVisibility(View.GONE);
			holder.mLayoutReceived.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @param yymmdd
	 * @return
	 */
	public static String getFormatedDay(String yymmdd) {
		String[] da = yymmdd.split("-");
		// Expects a "year-month-day" string with numeric parts.
		int year = Integer.parseInt(da[0]);
		int month = Integer.parseInt(da[1]);
		int day = Integer.parseInt(da[2]);
		// The deprecated Date constructor takes years since 1900 and a zero-based month, hence the
		// two adjustments.
		@SuppressWarnings("deprecation")
		Date date = new Date(year - 1900, month - 1, day);

		// Weekday and month names follow the device's default locale.
		Format formatter = new SimpleDateFormat("E, dd MMM yyyy");
		return formatter.format(date);
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	private class ViewHolder {
		public LinearLayout mLayoutSent;
		public LinearLayout mLayoutReceived;
		
		public TextView mTextViewReceived;
		public TextView mTextViewSent;
		public TextView mTextViewSentTime;
		public TextView mTextViewReceivedTime;
	}

	private void setFonts(ViewHolder holder) {
		float fontSize = 18f;
		int cl = Color.rgb(0, 0, 0);
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewSent, act, fontSize, cl);
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewReceived, act, fontSize, cl);
		// Time labels are 8 points smaller (10) than the message text (18); all four views are
		// black.
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewSentTime, act, fontSize-8, cl);
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewReceivedTime, act, fontSize-8, cl);
	}

}
