/*
 * A TextView that each constructor restyles with the fonts/BREESERIF_REG.OTF asset, white text and
 * a 15 sp size, replacing the values applied from XML in super().
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class VtksAnimalNormalTextView extends TextView {
	/**
	 * Package-private, unlike the font fields of the sibling views; it is assigned before any
	 * constructor body reads it.
	 */
	String font = "BREESERIF_REG.OTF";

	public VtksAnimalNormalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
		setTextColor(Color.rgb(255, 255, 255));
		setTextSize(15f);
		
	}
	
	public VtksAnimalNormalTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
		setTextColor(Color.rgb(255, 255, 255));
		setTextSize(15f);
		
	}
	
	public VtksAnimalNormalTextView(Context context) {
		super(context);
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
		setTextColor(Color.rgb(255, 255, 255));
		setTextSize(15f);
		
	}

	/**
	 * Only delegates to TextView; all styling comes from the constructors.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
}
