/*
 * Draws three legend entries for the progress graph, each a short vertical bar with an upper-cased
 * label below it, positioned in density-scaled units. onDraw derives the scale from the screen
 * density, sizes the bar stroke from the view's current width, then places the entries left to
 * right, moving the x origin 100 units before each later one. setFonts prepares the shared label
 * paint using the context kept by the constructors.
 */
package com.rallelin.ctc.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rallelin.ctc.main.ProgressCtc;
import com.rallelin.ctc.main.R;

/**
 * Draws all legends of the progress graph (smoked, craving, allowance) in one
 * pass.
 */
public class ProgressGraphLegends extends LinearLayout {

	/**
	 * Kept so setFonts can load the label font from the app assets.
	 */
	private Context mContext;

	public ProgressGraphLegends(Context context) {
		super(context);
		mContext = context;
	}

	public ProgressGraphLegends(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint mAllwancePaintObj = new Paint();
		Paint mSmokedPaintObj = new Paint();
		Paint mCravingPaintObj = new Paint();
		Paint mTextPaintObj = new Paint();

		// Pixels per density-independent unit: 240 dpi gives 240 / 160 = 1.5, so the 20 units
		// below become 30 px.
		float mDencity = ProgressCtc.getInstance()
				.getResources().getDisplayMetrics().densityDpi / 160f;

		float mStartx = 20 * mDencity;
		float mStarty = 2 * mDencity;
		// a third of one of the 7 day columns, in pixels
		int THIKNESS = getWidth() / 7 / 3;

		Resources mResources = getResources();

		setFonts(mTextPaintObj, mDencity);

		mAllwancePaintObj
				.setStrokeWidth(THIKNESS);

		mSmokedPaintObj
				.setStrokeWidth(THIKNESS);

		mCravingPaintObj
				.setStrokeWidth(THIKNESS);

		// smoke started here
		mStartx = (mStartx + (25 * mDencity));
		mStarty += 35 * mDencity;

		// The first entry starts at x = 45 and y = 37 units; each bar rises 10 units from y at x +
		// 14, and its label baseline sits 15 units below y.
		canvas.drawLine(mStartx + 14 * mDencity, mStarty, mStartx + 14
				* mDencity, mStarty - 10 * mDencity, mSmokedPaintObj);

		canvas.drawText(mResources
				.getString(R.string.smoked_btn_text)
				.toUpperCase(), mStartx, mStarty + 15 * mDencity,
				mTextPaintObj);

		// craving started
		mStartx = (mStartx + (100 * mDencity));

		canvas.drawLine(mStartx + 14 * mDencity, mStarty, mStartx + 14
				* mDencity, mStarty - 10 * mDencity, mCravingPaintObj);

		canvas.drawText(mResources
				.getString(R.string.craving_btn_text)
				.toUpperCase(), mStartx, mStarty + 15 * mDencity,
				mTextPaintObj);

		// ALLOWANCE Started
		mStartx = (mStartx + (100 * mDencity));

		canvas.drawLine(mStartx + 14 * mDencity, mStarty, mStartx + 14
				* mDencity, mStarty - 10 * mDencity, mAllwancePaintObj);

		canvas.drawText(mResources
				.getString(R.string.allowance_text)
				.toUpperCase(), mStartx, mStarty + 15 * mDencity,
				mTextPaintObj);

	}

	private void setFonts(Paint mTextPaintObj, float mDencity) {
		mTextPaintObj.setColor(Color.WHITE);
		String font = "BREESERIF_REG.OTF";
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/" + font);
		mTextPaintObj.setTypeface(typeFace);
		// Scaling 12 px by density keeps labels about 12 units tall on any screen.
		mTextPaintObj.setTextSize(12f * mDencity);
	}

}
