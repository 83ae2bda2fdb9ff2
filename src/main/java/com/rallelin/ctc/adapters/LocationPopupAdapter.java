/*
 * Serves a possibly null list of HotSpotContent to a list view. getCount treats null as empty, and
 * getView inflates or reuses a row, styles the kind label and fills both texts from the item at
 * that position.
 */
package com.rallelin.ctc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelin.ctc.beans.HotSpotContent;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.List;

/**
 * One row per photo or video tagged at a hotspot: its kind and its story. Row i is content item
 * i, which the popup's click handlers rely on.
 */
public class LocationPopupAdapter extends BaseAdapter {
	private List<HotSpotContent> mContent;
	private Context mContext;
	private LayoutInflater mInflater;

	public LocationPopupAdapter(List<HotSpotContent> content, Context context) {
		mContent = content;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list asks for no row.
		return mContent == null ? 0 : mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A reused row keeps its old texts and style, so the font and both texts are set again
			// on every call.
			convertView = mInflater.inflate(R.layout.list_row_hotspot_content, null);
		}
		TextView kind = (TextView) convertView.findViewById(R.id.hotspot_content_row_kind);
		TextView story = (TextView) convertView.findViewById(R.id.hotspot_content_row_story);
		ValidationsCtc.setTextFontsBreSerif(kind, mContext, 18, Color.rgb(255, 156, 0));
		HotSpotContent item = mContent.get(position);
		kind.setText(mContext.getResources().getString(
				item.getIsImage() ? R.string.photo_text : R.string.video_text));
		story.setText(item.getStory());
		return convertView;
	}
}
