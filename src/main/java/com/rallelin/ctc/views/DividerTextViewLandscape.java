/*
 * A TextView drawn as a one-pixel-high rule with the same divider_land background as
 * DividerTextView; each constructor applies the background and a fixed 1 px height after super(),
 * so a height given in XML is replaced.
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

public class DividerTextViewLandscape extends TextView {

	public DividerTextViewLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setBackgroundResource(R.drawable.divider_land);
		setHeight(1);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	}

	public DividerTextViewLandscape(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	
		setBackgroundResource(R.drawable.divider_land);
		setHeight(1);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	}

	public DividerTextViewLandscape(Context context) {
		super(context);
		
		setBackgroundResource(R.drawable.divider_land);
		setHeight(1);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	
	/**
	 * Adds no drawing of its own; the visible line is the background drawable.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
