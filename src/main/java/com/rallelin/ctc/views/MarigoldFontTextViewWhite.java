/*
 * Can be built only from code, through its single Context constructor. That constructor applies
 * the asset font, an 18 sp text size and opaque white text right after the TextView is created.
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * White 18sp text in the asset font that the Marigold spinner rows use. These setters run after
 * super(), so they override any matching XML attributes.
 */
public class MarigoldFontTextViewWhite extends TextView {
	private String font = "OPENSANS-REGULAR.TTF";

	public MarigoldFontTextViewWhite(Context context) {
		super(context);
		setMarigoldFont(context);
	}

	private void setMarigoldFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font);
		setTypeface(typeface);
		setTextSize(18);
		setTextColor(Color.rgb(255, 255, 255));
	}

}
