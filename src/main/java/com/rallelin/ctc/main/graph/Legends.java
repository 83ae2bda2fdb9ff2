/*
 * Draws a one-row chart legend of three coloured vertical markers, red, yellow and green, each
 * above an upper-cased label and spaced 100 scaled units apart. All sizes come from a screen scale
 * factor. Marker thickness depends on the supplied layout's width when drawing happens, so it
 * follows that layout's current size.
 */
package com.rallelin.ctc.main.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.rallelin.ctc.main.ProgressCtc;
import com.rallelin.ctc.main.R;

public class Legends extends View{
	
	private Context   mContext;
	private LinearLayout mLayout;
	
	/**
	 * Constructor for Legends
	 * @param context of class in which legends get drawn
	 * @param mLayout whose width is used to size the legend markers
	 */
	public Legends(Context context,LinearLayout mLayout) {
		super(context);
		this.mContext=context;
		this.mLayout=mLayout;
	}

	/**
	 * draws the smoked, craving and allowance legend markers with their labels
	 */
	@Override	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mAllwancePaintObj=new Paint();
		Paint mSmokedPaintObj=new Paint();
		Paint mCravingPaintObj=new Paint();
		Paint mTextPaintObj=new Paint();
		mSmokedPaintObj.setColor(Color.RED);
		mCravingPaintObj.setColor(Color.YELLOW);
		mAllwancePaintObj.setColor(Color.GREEN);
		
		float density = ProgressCtc.getInstance().getResources().getDisplayMetrics().densityDpi;
		
		// Turns screen density into a dp-to-pixel factor; for example, densityDpi 320 over the
		// default 160 gives 2, so 10*scale is 20 pixels.
		float scale=density/DisplayMetrics.DENSITY_DEFAULT;
		float mStartx=(10*scale);
		float mStarty=(0*scale);
		// marker thickness: a third of one of the 7 day columns
		float THIKNESS =((mLayout.getWidth()-mStartx-(30*scale))/7)/3;
		Resources mResources=getResources();
		
		setFonts(mTextPaintObj,scale);
		
		mAllwancePaintObj.setStrokeWidth(THIKNESS);
		mSmokedPaintObj.setStrokeWidth(THIKNESS);
		mCravingPaintObj.setStrokeWidth(THIKNESS);
		
		float x=mStartx+(20*scale);
		float y=mStarty+(10*scale);
		// Each marker is a stroke rising 10 units above y, 14 units right of its label's start,
		// with the label 15 units below y; the next entries repeat 100 units further right.
		canvas.drawLine(x+(14*scale), y, x+(14*scale), y-(10*scale), mSmokedPaintObj);	
		canvas.drawText(mResources.getString(R.string.smoked_btn_text).toUpperCase(), x, y+(15*scale), mTextPaintObj);
		
		x=x+(100*scale);
		canvas.drawLine(x+(14*scale), y, x+(14*scale), y-(10*scale), mCravingPaintObj);
		canvas.drawText(mResources.getString(R.string.craving_btn_text).toUpperCase(), x, y+(15*scale), mTextPaintObj);
		
		x=x+(100*scale);
		canvas.drawLine(x+(14*scale), y, x+(14*scale), y-(10*scale), mAllwancePaintObj);
		canvas.drawText(mResources.getString(R.string.allowance_text).toUpperCase(), x, y+(15*scale), mTextPaintObj);
		
	}
	
	/**
	 * Makes the text paint white with the asset font at 12 scaled units; the asset is loaded again
	 * on every draw.
	 */
	private void setFonts(Paint mTextPaintObj,float scale){
		mTextPaintObj.setColor(Color.WHITE);
		String mRegularFont="BREESERIF_REG.OTF";
	    Typeface mRegularfaceNew = Typeface.createFromAsset(mContext.getAssets(), "fonts/"+mRegularFont);
	    mTextPaintObj.setTypeface(mRegularfaceNew);
	    mTextPaintObj.setTextSize(12*scale);
	}

}
