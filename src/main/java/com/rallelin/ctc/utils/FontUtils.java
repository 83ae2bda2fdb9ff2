/*
 * Applies bundled asset fonts to TextViews; each call reloads the font from the assets fonts
 * folder and applies it to every view passed.
 */
package com.rallelin.ctc.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class FontUtils {

	public static void setFontBreSerifRegular(Context cont, int size,
			String color, TextView... textView) {

		String font = "BREESERIF_REG.OTF";
		Typeface TF = Typeface.createFromAsset(cont.getAssets(), "fonts/"
				+ font);
		for (TextView tv : textView) {
			// The int overload of setTextSize interprets size in scaled pixels.
			tv.setTextSize(size);
			// The color is passed without its hash, e.g. "FF9C00" becomes "#FF9C00"; a malformed
			// value makes Color.parseColor throw IllegalArgumentException.
			String hexColor = "#" + color;
			tv.setTextColor(Color.parseColor(hexColor));
			tv.setTypeface(TF, Typeface.NORMAL);
		}

	}
	
	

	public static void setFontBreSerifRegular(Context cont, TextView... textView) {

		String font = "BREESERIF_REG.OTF";
		Typeface TF = Typeface.createFromAsset(cont.getAssets(), "fonts/"
				+ font);
		for (TextView tv : textView) {
			tv.setTypeface(TF, Typeface.NORMAL);
		}

	}

	public static void setFontsOpenSansRegular(Context ctx,
			TextView... textView) {
		String font = "OPENSANS-REGULAR.TTF";
		Typeface mTf = Typeface.createFromAsset(ctx.getAssets(), "fonts/"
				+ font);
		for (TextView mBtn : textView) {
			mBtn.setTypeface(mTf);
			mBtn.setLinkTextColor(Color.rgb(255, 156, 0));
			// Makes links respond to taps; otherwise they are only colored.
			mBtn.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

}
