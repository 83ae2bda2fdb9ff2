/*
 * Array adapter for spinners whose drop-down rows use the marigold_text_view layout with a font
 * loaded from the app's assets; the closed spinner view comes from the inherited getView.
 */
package com.rallelin.ctc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

public class SimpleSpinnerMarigoldFontAdapter<T> extends ArrayAdapter<T>
{
	private Context context;

	public SimpleSpinnerMarigoldFontAdapter(Context ctx, T[] objects)
	{
		super(ctx, R.layout.marigold_text_view, objects);

		context = ctx;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		// Builds the drop-down row with getView, so it shares the closed view's layout, then loads
		// the typeface from assets again on every call.
		View view = super.getView(position, convertView, parent);
		// load a font from the assets and set it as the typeface of the TextView

		String font = "OPENSANS-REGULAR.TTF";

		TextView text = (TextView) view.findViewById(R.id.textView_marigold);
		Typeface face= Typeface.createFromAsset(context.getAssets(),"fonts/" + font);
		text.setTypeface(face);
		return view;
	}   
}
