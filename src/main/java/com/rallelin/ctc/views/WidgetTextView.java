/*
 * A TextView that each constructor styles with the fonts/BREESERIF_REG.OTF asset in bold, 12 sp
 * text and an amber RGB(236, 172, 0) colour, applied after super() so they replace any XML values.
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class WidgetTextView extends TextView {
	private String font = "BREESERIF_REG.OTF";

	public WidgetTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		// The two-argument setTypeface asks for BOLD; when the loaded font has no bold face,
		// TextView simulates it with fake bold on the paint.
		setTypeface(typeface, Typeface.BOLD);
		setTextColor(Color.rgb(236, 172, 0));
		setTextSize(12);
	}

	public WidgetTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface, Typeface.BOLD);
		setTextColor(Color.rgb(236, 172, 0));
		setTextSize(12);

	}

	public WidgetTextView(Context context) {
		super(context);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface, Typeface.BOLD);
		setTextColor(Color.rgb(236, 172, 0));
		setTextSize(12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
