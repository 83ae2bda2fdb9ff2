/*
 * A TextView drawn as a one-pixel-high rule: each constructor sets the divider_land drawable as
 * background and a fixed 1 px height after super(), so views inflated from XML or built in code
 * look alike.
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

public class DividerTextView extends TextView {

	public DividerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setBackgroundResource(R.drawable.divider_land);
		setHeight(1);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	}

	public DividerTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	
		setBackgroundResource(R.drawable.divider_land);
		setHeight(1);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	}

	public DividerTextView(Context context) {
		super(context);
		
		setBackgroundResource(R.drawable.divider_land);
		setHeight(1);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	
	/**
	 * Only delegates to TextView; the visible rule comes from the background.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
