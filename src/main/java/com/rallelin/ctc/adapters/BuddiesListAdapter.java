/*
 * Binds a list of Buddies into rows of the list_row_buddies layout for a ListView, reusing
 * inflated rows through a ViewHolder stored as the view tag. The showScore flag chosen at
 * construction puts every row in one of two modes: score mode shows the buddy's score, and the
 * other mode shows an unread count and an arrow icon in the score view. Age and gender share one
 * text view, with gender looked up by index in a string resource array.
 */
package com.rallelin.ctc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelin.ctc.beans.Buddies;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.List;

public class BuddiesListAdapter extends BaseAdapter {
	Activity act;
	LayoutInflater layoutinflate;
	List<Buddies> mBuddiesList;
	/**
	 * Entries of the gender_array resource, indexed by each buddy's numeric gender string.
	 */
	private String[] ageArray;
	
	private boolean showScore;

	/**
	 * @param activity
	 * @param buddiesList
	 * @param mFriendIdReceivedFromPush
	 * @param showScore
	 */
	public BuddiesListAdapter(Activity activity,
			List<Buddies> buddiesList,
			String mFriendIdReceivedFromPush,
			boolean showScore
			) {
		act = activity;
		mBuddiesList = buddiesList;
		this.showScore = showScore;
		layoutinflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ageArray = act.getResources().getStringArray(R.array.gender_array);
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
		// A row is inflated and styled only when no recycled view is passed in; a recycled row
		// keeps the fonts and colors setFonts gave it and only has its text reset below.
		if (convertView == null) {
			holder = new ViewHolder();
			v = layoutinflate.inflate(R.layout.list_row_buddies, null);
			holder.mTextViewName = (TextView) v
					.findViewById(R.id.buddies_list_row_name_textview);
			holder.mTextViewAgeGender = (TextView) v.findViewById(
					R.id.buddies_list_row_ageGender_textview);
			holder.mTextViewScore = (TextView) v.findViewById(
					R.id.buddies_list_row_score_textview);
			holder.mTextViewUnread = (TextView) v.findViewById(
					R.id.buddies_list_row_unread_textview);
			setFonts(holder);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Buddies bb = mBuddiesList.get(position);
		holder.mTextViewName.setText(bb.getName());

		// This default stays when the parsed index falls outside the array, so gender "7" resolves
		// to the first entry; a non-numeric gender such as "m" yields an empty string instead.
		String genderS = ageArray[0];

		try {
			genderS = ageArray[Integer.parseInt(bb.getGender())];
		} catch (NumberFormatException e){
			e.printStackTrace();
			genderS = "";
		}catch (ArrayIndexOutOfBoundsException e) {
		}
		
		if (!showScore) {
			// The unread text is set when the count is not "0", and cleared otherwise.
			if (!bb.getUnread().equals("0")) {
				holder.mTextViewUnread.setText("(" + bb.getUnread() + " " + act.getResources().getString(R.string.unread_text) +")");
			} else {
				holder.mTextViewUnread.setText("");
			}
		}

		// Shows "age, gender", or the age with a trailing ", " when the gender could not be
		// parsed.
		holder.mTextViewAgeGender.setText(bb.getAge() + ", " + genderS);

		if (showScore) {
			holder.mTextViewScore.setText(bb.getScore());
		} else{
			// Places the arrow image at the right end of the score view; no score text is set in
			// this mode.
			Drawable img = act.getResources().getDrawable( R.drawable.arrow );
			holder.mTextViewScore.setCompoundDrawablesWithIntrinsicBounds( null, null, img, null);
		}

		return v;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	private class ViewHolder {
		public TextView mTextViewName;
		public TextView mTextViewAgeGender;
		public TextView mTextViewScore;
		public TextView mTextViewUnread;
	}
	
	/**
	 * Sizes are relative to 18: name and score at 18, unread and age/gender at 16; the unread and
	 * score views are orange and the others white.
	 */
	private void setFonts(ViewHolder holder) {
		float fontSize = 18f;
		int color = Color.rgb(255, 255, 255);
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewName, act, fontSize, color);
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewUnread, act, fontSize-2, Color.rgb(255, 156, 0));
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewScore, act, fontSize, Color.rgb(255, 156, 0));
		ValidationsCtc.setTextFontsOpenSansRegular(holder.mTextViewAgeGender, act, fontSize-2, color);
	}

}
