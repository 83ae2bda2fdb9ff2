/*
 * Loads fonts/OPENSANS-REGULAR.TTF from the app's assets when the box is built in code and sets it
 * as the label's typeface; Typeface.createFromAsset throws if that asset is missing.
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.CheckBox;

/**
 * A check box whose label uses the asset font that the Marigold spinner rows use.
 */
public class MarigoldFontCheckBox extends CheckBox {
	private String font = "OPENSANS-REGULAR.TTF";

	public MarigoldFontCheckBox(Context context) {
		super(context);
		setMarigoldFont(context);
	}

	private void setMarigoldFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
	}

}
