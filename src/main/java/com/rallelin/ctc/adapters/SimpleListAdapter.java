/*
 * Shows an array of strings as list rows, one text row per array entry, reusing rows through a
 * ViewHolder kept in each view's tag.
 */
package com.rallelin.ctc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

public class SimpleListAdapter extends BaseAdapter {

	String[] UserNameArray;
	LayoutInflater layoutinflate;
	Activity act;

	private class ViewHolder {
		public TextView mCategory;

	}

	public SimpleListAdapter(Activity activity, String[] mNamesArray) {
		act = activity;
		UserNameArray = mNamesArray;
		layoutinflate = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return UserNameArray.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View v = convertView;
		// The white text color is set only when a row is first inflated; recycled rows keep it,
		// and only the text is replaced below.
		if (convertView == null) {
			holder = new ViewHolder();
			v = layoutinflate.inflate(R.layout.list_item_textview_row, null);
			holder.mCategory = (TextView) v.findViewById(R.id.listview_textvw);
			holder.mCategory.setTextColor(Color.rgb(255, 255, 255));
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		holder.mCategory.setText(UserNameArray[position]);

		return v;
	}

}
