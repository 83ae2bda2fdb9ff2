/*
 * A TextView with fixed styling: each constructor loads the fonts/OPENSANS-REGULAR.TTF asset and
 * applies it with an 18 sp size and an orange RGB(255, 156, 0) colour. These calls run after
 * super() has read the XML attributes, so they replace any typeface, size or colour given there.
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OrangeColorTextView extends TextView {
	private String font = "OPENSANS-REGULAR.TTF";

	public OrangeColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The font field already holds its value here, because field initialisers run as soon as
		// super() returns.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
		setTextSize(18);
		setTextColor(Color.rgb(255, 156, 0));
	}

	public OrangeColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
		setTextSize(18);
		setTextColor(Color.rgb(255, 156, 0));

	}

	public OrangeColorTextView(Context context) {
		super(context);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
		setTextSize(18);
		setTextColor(Color.rgb(255, 156, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
