/*
 * Shows phone contacts as single-line rows of the phone_list_row layout, each showing the
 * contact's name in a typeface loaded from the app's assets. The list is sorted once by its
 * natural ordering in the constructor, and rows are recycled through a ViewHolder tag.
 */
package com.rallelin.ctc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelin.ctc.beans.PhoneDetailInfo;
import com.rallelin.ctc.main.R;

import java.util.Collections;
import java.util.List;

public class MyPhoneContactsListAdapter extends BaseAdapter {
	Context cont;
	LayoutInflater inflater;
	List<PhoneDetailInfo> phonelist;

	/**
	 * @param c
	 * @param phonelist
	 */
	public MyPhoneContactsListAdapter(Context c,
			List<PhoneDetailInfo> phonelist) {
		cont = c;
		// Sorts the caller's list in place, so the caller sees the new order too; positions in
		// getView refer to this sorted order.
		Collections.sort(phonelist);
		this.phonelist = phonelist;
		inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Any exception from size() is logged and reported as zero rows.
		try {
			if (phonelist.size() > 0) {
				return phonelist.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/********* Holder Object to Set the data in the views ****************/
		View v = convertView;
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.phone_list_row, null);
		
			holder.phoneNameTextView = (TextView) v
					.findViewById(R.id.phone_list_row_name_textview);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		String font = "BREESERIF_REG.OTF";
		// The typeface is loaded from assets on every bind, including for recycled rows.
		Typeface face = Typeface.createFromAsset(cont.getAssets(),
				"fonts/" + font);
		holder.phoneNameTextView.setTypeface(face);
		holder.phoneNameTextView.setText(phonelist.get(position).getname());
		return v;
	}

	/************ Create a holder Class to contain inflated xml file elements *****************/
	public class ViewHolder {
		public TextView phoneNameTextView;
	}

}
