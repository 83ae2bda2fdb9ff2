/*
 * Draws a line chart of smoking and craving counts across six hours onto a canvas sized from the
 * hosting ViewPager. The constructor stores the two count arrays, the maximum used for the scale
 * and the current hour, then prepares white axis and label paints. On each draw, getdrawPoints
 * turns the maximum into six axis labels and sets STEPSIZE, which the point loop then uses to turn
 * counts into heights, while getLast6Hours supplies the hour labels. Counts are placed in reverse
 * index order, so index 0 ends up furthest right.
 */
package com.rallelin.ctc.main.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rallelin.ctc.main.ProgressCtc;

public class ByHourGraph extends View implements View.OnTouchListener {
	
	
	Paint mAxisPaintObj = new Paint();//color/stroke width/ type face options available
	Paint mTextPaintObj = new Paint();
	Paint mSmokedPaintObj = new Paint();
	
	private Paint mLinePaintObj = new Paint();
	private Paint mCravingPaintObj = new Paint();
	private Paint mAllwancePaintObj = new Paint();
	private Context context;
	private ViewPager mGraphLayout;
	private int[] cravingsVal;
	private int[] smokingVal;
	private int maxSmokeOrCrave=0;
	private Resources mResources;
	private static final int SMOKE_COLOR = 0xFFFF0000;
	private static final int ALLOWANCE_COLOR = 0xFF00FF00;
	private static final int CRAVE_COLOR = 0xFFFFFF00;
	private int currentHour;
    /**
     * Converts dp to pixels as densityDpi over the 160 dpi baseline, e.g. 480 dpi gives 3; being a
     * field initializer, it needs ProgressCtc.getInstance() to return an instance before this view
     * is built.
     */
    final float densityScale = ProgressCtc.getInstance().getResources().getDisplayMetrics().densityDpi/160f;
    /**
     * Counts per vertical label step; the 20 dp start value is replaced by getdrawPoints on every
     * draw before any point is placed.
     */
    float  STEPSIZE = (20)*densityScale;
	
	

	public ByHourGraph(Context ctxt,ViewPager graphLayout,int[] cravingsVal,int[] smokingVal,int maxSmoke,int allwance,int currentHour) {
		super(ctxt);
		context = ctxt;
		mGraphLayout = graphLayout;
		this.cravingsVal = cravingsVal;
		this.smokingVal = smokingVal;
		this.maxSmokeOrCrave = maxSmoke;
		this.currentHour = currentHour;
		mResources = ctxt.getResources();
		setPaintStyles();	
	}



	@Override
	public void onDraw(Canvas canvas) {
		// The cast below requires the context given to the constructor to be a ProgressCtc,
		// otherwise drawing throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((ProgressCtc)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Size is read from the ViewPager, not from this view, so the chart follows the pager's
		// bounds.
		float height =  mGraphLayout.getHeight(); // pixels
		float width = mGraphLayout.getWidth(); //pixels
		
		float mStartx =  (10)*densityScale;  //pixels
		// The baseline sits 20 dp above the bottom, leaving room for the hour labels drawn 15 dp
		// below it.
		float mStarty =  height - (20)*densityScale; //pixels
		float MARGIN_RIGHT = (40)*densityScale; //pixels dp

		//Scale correction
		int HORIZONTAL_PERIODS = 6; // horizontal scale intervals
		int VERTICAL_PERIODS = 6; // vertical scale intervals
		// 70 pixels are held back; six labels span five of these steps, so the top label sits five
		// steps up.
		float scaleheight = (height-70)/VERTICAL_PERIODS; //pixels
		float scaleWidth = (width - mStartx - MARGIN_RIGHT)/HORIZONTAL_PERIODS; // pixels

		float  THIKNESS = scaleWidth/3; //BAR thickness pixels
		
		//set this variable for plotting
		setPaintColorsAndThikness(THIKNESS);

		//horizontal axis
		canvas.drawLine(mStartx, mStarty, width - MARGIN_RIGHT , mStarty, mAxisPaintObj);
		//vertical axis
		canvas.drawLine(width - MARGIN_RIGHT, mStarty, width - MARGIN_RIGHT , 20, mAxisPaintObj);
		
		// Must run before the point loop, because it sets STEPSIZE, which scales every plotted
		// height.
		int[] points = getdrawPoints();
		String[] LAST12HOURS = getLast6Hours(currentHour);

		// increasing number from bottom to top
		float step = 0;
		for(int i=0; i< points.length; i++){
			canvas.drawText(""+points[i], width - MARGIN_RIGHT + 10, mStarty - step , mTextPaintObj);
			canvas.drawLine(width - MARGIN_RIGHT - 5, mStarty - step, width - MARGIN_RIGHT + 5, mStarty - step, mLinePaintObj);
			step += scaleheight;
		}
		
		float space = 0;
		for(int i=0; i< LAST12HOURS.length; i++){
			canvas.drawText(LAST12HOURS[i], mStartx+space, mStarty + (15)*densityScale, mTextPaintObj);
			canvas.drawLine(mStartx+space, mStarty-5, mStartx+space,mStarty+5, mLinePaintObj);
			space += scaleWidth;
		}
		
	
		space = 0;
		
		
		float[] xPointsSmokes = new float[cravingsVal.length]; 
		float[] xPointsCrave = new float[cravingsVal.length]; 
		float[] yPointsSmokes = new float[cravingsVal.length]; 
		float[] yPointsCrave = new float[cravingsVal.length]; 
		
		// Walking from the last index down while space grows puts the last value at the left edge
		// and index 0 furthest right; with six values index 0 lands on the current hour's label. A
		// count equal to STEPSIZE rises one scaleheight, e.g. with STEPSIZE 3 a count of 6 sits
		// two label steps up.
		for(int i = cravingsVal.length - 1; i >= 0 ; i--){//each hour calculation of points
				float cy = mStarty - (smokingVal[i]*(scaleheight/STEPSIZE));
				float cx = mStartx+space;
				xPointsSmokes[i] = cx;
				yPointsSmokes[i] = cy;
				cy = mStarty - (cravingsVal[i]*(scaleheight/STEPSIZE));
				xPointsCrave[i] = cx;
				yPointsCrave[i] = cy;
				space += scaleWidth;
		}
		
		// Fixed widths overwrite the thickness set by setPaintColorsAndThikness, so smokes are
		// drawn 3 dp wide and cravings 4 dp wide.
		mSmokedPaintObj.setStrokeWidth(3*densityScale);
		mCravingPaintObj.setStrokeWidth(4*densityScale);
		
		
		//Draw it
				for(int indx = 0; indx < xPointsCrave.length-1; indx++){
					// Joins each point to its neighbour, so n values give n-1 segments and a
					// single value draws nothing.
					canvas.drawLine(xPointsCrave[indx], yPointsCrave[indx], xPointsCrave[indx+1], yPointsCrave[indx+1], mCravingPaintObj);
					canvas.drawLine(xPointsSmokes[indx], yPointsSmokes[indx], xPointsSmokes[indx+1], yPointsSmokes[indx+1], mSmokedPaintObj);
	    			
				} 
	}	

	/**
	 * Axis, tick and text paints are white; the label typeface is loaded from the fonts asset
	 * folder at construction time.
	 */
	private void setPaintStyles(){
		mAxisPaintObj.setColor(Color.WHITE);
		mLinePaintObj.setColor(Color.WHITE);
		mTextPaintObj.setColor(Color.WHITE);
		mAxisPaintObj.setStrokeWidth(2*densityScale);
		mLinePaintObj.setStrokeWidth(2*densityScale);
		String font = "BREESERIF_REG.OTF";
		Typeface face = Typeface.createFromAsset(context.getAssets(),"fonts/" + font);
		mTextPaintObj.setTypeface(face);
		mTextPaintObj.setTextSize(12*densityScale);	
	}
	
	private void setPaintColorsAndThikness(float thikness){		
		mSmokedPaintObj.setStrokeWidth(thikness*densityScale);
		mSmokedPaintObj.setColor(SMOKE_COLOR);
		mCravingPaintObj.setStrokeWidth(thikness*densityScale);
		mCravingPaintObj.setColor(CRAVE_COLOR);
		mAllwancePaintObj.setStrokeWidth(thikness*densityScale);
		mAllwancePaintObj.setColor(ALLOWANCE_COLOR);
	}
	
	/**
	 * Builds six hour labels ending with currentHour, read as a 24-hour value, filling the array
	 * from the end so the oldest hour comes first. Java's % keeps the sign, so hours before
	 * midnight come out negative and are shifted by 12 and marked pm: currentHour 1 gives 8pm,
	 * 9pm, 10pm, 11pm, 12am, 1am. A raw 12 gives h 0, raised to 12, then relabelled pm.
	 */
	private String[] getLast6Hours(int currentHour){
		String[] LAST_TWELVE_HOURS = new String[6];
		int FORMAT12 = 12;
		String hourname = "";
		for (int i = 0; i < LAST_TWELVE_HOURS.length; i++) { 
			int h = (currentHour-i) % FORMAT12;
			if(h == 0){
				h = h + FORMAT12;
				hourname = "am";
			}else if(h > 0 && (currentHour-i) < FORMAT12){
				hourname = "am";
			}
			if((currentHour-i) >= FORMAT12){
				hourname = "pm";
			}else if(h < 0){
				h = h + FORMAT12;
				hourname = "pm";
			}
			LAST_TWELVE_HOURS[(6-i)-1] = h+hourname;
		}
		return LAST_TWELVE_HOURS;
	}	 
	
	
	/**
	 * Produces labels 0, s, 2s up to 5s, where s is the maximum divided by 5 and rounded up, so
	 * the top label is never below the maximum: 12 gives s 3 and labels up to 15, while 10 gives s
	 * 2 and labels up to 10. A maximum of 0 is first replaced by 5 in the field itself, giving s
	 * 1.
	 */
	private int[] getdrawPoints(){
		
		int[] points = new int[6];
		int scale = 1;
		
		if(maxSmokeOrCrave == 0)
			maxSmokeOrCrave = 5;
		//dynamic scale calculations
		if(maxSmokeOrCrave != 0){
		if(maxSmokeOrCrave%5 != 0){
			scale = (maxSmokeOrCrave/5)+1;
		}else{
			scale = maxSmokeOrCrave/5;
		}
		
		points[0] = 0; 
		int val = scale;
		for(int i=1; i< points.length; i++){
			points[i] = val;
			val = val + scale;
		}
		
		}
		STEPSIZE = scale;
		return points;
	}
	
	
	
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only logs the touch position; returning false leaves the event unconsumed.
		Log.e("xy", event.getX() + " " + event.getY());
		return false;
	}
}
