/*
 * Draws a seven-column weekly chart of smoking and craving counts, plus an allowance line, onto a
 * canvas sized from the hosting ViewPager. The constructor keeps the data arrays, the maximum used
 * for the scale, the empty flag and an allowance mode capped at 5. Each draw first builds the
 * vertical labels with getdrawPoints, which also sets STEPSIZE, and the day labels with
 * getWeekDay. It then places allowance points left to right and smoke and craving points in
 * reverse index order. In mode 1 each series starts with a vertical drop to the baseline; other
 * modes draw plain trend lines.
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
import com.rallelin.ctc.main.R;

import java.util.Calendar;

public class Drawing extends View implements View.OnTouchListener{
	
	
	Paint mAxisPaintObj = new Paint();//color/stroke width/ type face options available
	Paint mTextPaintObj = new Paint();
	Paint mSmokedPaintObj = new Paint();
	
	private Paint mLinePaintObj = new Paint();
	private Paint mCravingPaintObj = new Paint();
	private Paint mAllwancePaintObj = new Paint();
	private int[] allowanceVals;
	private Context context;
	private ViewPager mGraphLayout;
	private int[] cravingsVal;
	private int[] smokingVal;
	private int maxSmokeOrCrave=0;
	private Resources mResources;
	private static final int SMOKE_COLOR = 0xFFFF0000;
	private static final int ALLOWANCE_COLOR = 0xFF00FF00;
	private static final int CRAVE_COLOR = 0xFFFFFF00;
	private boolean isEmpty;
    /**
     * densityDpi over 160 converts dp to pixels, e.g. 320 dpi gives 2; needs
     * ProgressCtc.getInstance() to return an instance when this view is built.
     */
    final float densityScale = ProgressCtc.getInstance().getResources().getDisplayMetrics().densityDpi/160f;
    /**
     * Replaced by getdrawPoints on every draw before any point is placed.
     */
    float  STEPSIZE = (20)*densityScale;
	private int allowance_offset;
	
	

	public Drawing(Context ctxt,ViewPager graphLayout,int[] cravingsVal,
			int[] smokingVal,int maxSmoke,int[] allwanceValues, int allowance_offset,int totalCharts,boolean isEmpty,int extraDays,int daysElapsed,int smokeCountToday) {
		super(ctxt);
		context = ctxt;
		mGraphLayout = graphLayout;
		allowanceVals = allwanceValues;
		this.cravingsVal = cravingsVal;
		this.smokingVal = smokingVal;
		this.maxSmokeOrCrave = maxSmoke;
		this.isEmpty = isEmpty;
		// Values above 5 are clamped to 5; the drawing code only tells 1 apart from every other
		// value.
		this.allowance_offset = allowance_offset > 5 ? 5 : allowance_offset;
		mResources = ctxt.getResources();
		setPaintStyles();	
	}



	@Override
	public void onDraw(Canvas canvas) {
		// The cast below requires the context to be a ProgressCtc, otherwise drawing throws
		// ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((ProgressCtc)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		float height =  mGraphLayout.getHeight(); // pixels
		float width = mGraphLayout.getWidth(); //pixels
		
		float mStartx =  (10)*densityScale;  //pixels
		float mStarty =  height - (20)*densityScale; //pixels
		float MARGIN_RIGHT = (40)*densityScale; //pixels dp

		//Scale correction
		int HORIZONTAL_PERIODS = 7; // horizontal scale intervals
		int VERTICAL_PERIODS = 6; // vertical scale intervals
		// The step is a sixth of the baseline height, so the six labels reach five sixths of the
		// way up.
		float scaleheight = (mStarty/VERTICAL_PERIODS);
		float scaleWidth = (width - mStartx - MARGIN_RIGHT)/HORIZONTAL_PERIODS; // pixels

		float  THIKNESS = scaleWidth/3; //BAR thickness pixels
		
		//set this variable for plotting
		setPaintColorsAndThikness(THIKNESS);

		//horizontal axis
		canvas.drawLine(mStartx, mStarty, width - MARGIN_RIGHT , mStarty, mAxisPaintObj);
		//vertical axis
		canvas.drawLine(width - MARGIN_RIGHT, mStarty, width - MARGIN_RIGHT , 20, mAxisPaintObj);
		
		// Must run before any point is placed, because it sets STEPSIZE, which scales every
		// height.
		int[] points = getdrawPoints();
		String[] WEEKDAYS = getWeekDay();

		// increasing number from bottom to top
		float step = 0;
		for(int i=0; i< points.length; i++){
			canvas.drawText(""+points[i], width - MARGIN_RIGHT + 10, mStarty - step , mTextPaintObj);
			canvas.drawLine(width - MARGIN_RIGHT - 5, mStarty - step, width - MARGIN_RIGHT + 5, mStarty - step, mLinePaintObj);
			step += scaleheight;
		}
		
		float space = 0;
		// Holds the allowance for the current column and is reset to 0 after each one, so a
		// negative entry counts as 0.
		int allwanceThisWeek = 0;
		// Array entries start at 0, and a 0 y marks a column that got no point; allowanceVals must
		// be non-null with at least seven entries, since it is indexed by column.
		float[] xPointsAllwance = new float[allowanceVals.length]; 
		float[] yPointsAllwance = new float[allowanceVals.length]; 

		// A fixed 3 dp width replaces the thickness set by setPaintColorsAndThikness.
		mAllwancePaintObj.setStrokeWidth(3*densityScale);
		int[] allowanceValsTemp = allowanceVals;
		for(int i=0; i< WEEKDAYS.length; i++){
			canvas.drawText(WEEKDAYS[i], mStartx+space, mStarty + (15)*densityScale, mTextPaintObj);
			canvas.drawLine(mStartx+space, mStarty-5, mStartx+space,mStarty+5, mLinePaintObj);
	    	
	    	if(allowanceValsTemp != null && allowanceValsTemp[i] >= 0 && allowanceValsTemp.length > 0){
	    		allwanceThisWeek = allowanceValsTemp[i];
	    	}
	        	
			// In mode 1 only positive allowances get a point, so zero days drop out of the line;
			// other modes also plot zero, on the baseline. No point is placed while isEmpty is
			// true. A plotted allowance of 4 with STEPSIZE 2 rises two scaleheights.
			if(allowance_offset == 1){  
				if (allwanceThisWeek > 0 && isEmpty == false) {  
					float ySpace = (allwanceThisWeek*(scaleheight/STEPSIZE));
					float cx = mStartx+space;
					float cy = mStarty - ySpace;
					xPointsAllwance[i] = cx;
					yPointsAllwance[i] = cy;
				} 
			}else{
				if (allwanceThisWeek >= 0 && isEmpty == false) {  
					float ySpace = (allwanceThisWeek*(scaleheight/STEPSIZE));
					float cx = mStartx+space;
					float cy = mStarty - ySpace;
					xPointsAllwance[i] = cx;
					yPointsAllwance[i] = cy;
				} 
			}
	    	
			space += scaleWidth;
			allwanceThisWeek = 0;
	    }
	    
	    // First column holding a point (positive y), or 0 when none does.
	    int lastPointAll = getFirstPoint(yPointsAllwance, mStarty);
		for(int indx = 0; indx < xPointsAllwance.length; indx++){
			if(xPointsAllwance[indx] >= 0 && yPointsAllwance[indx] >= 0){
				if(allowance_offset == 1){
					// In mode 1 the first plotted allowance gets a vertical line down to the
					// baseline, and each later plotted column is joined to the one before it only
					// when that one was plotted too, so a gap breaks the line.
					if(indx == lastPointAll & (int)yPointsAllwance[indx] < (int)mStarty){
						if ((int)yPointsAllwance[indx] > 0)
							canvas.drawLine(xPointsAllwance[indx], yPointsAllwance[indx], xPointsAllwance[indx], mStarty, mAllwancePaintObj);
					}else if((indx < xPointsAllwance.length) && (indx > lastPointAll)
							&& yPointsAllwance[indx] > 0){
						if(indx > 0){
							if (yPointsAllwance[indx-1] > 0)
								canvas.drawLine(xPointsAllwance[indx-1], yPointsAllwance[indx-1], xPointsAllwance[indx], yPointsAllwance[indx], mAllwancePaintObj);
						}else if(indx == yPointsAllwance.length-1){
							canvas.drawLine(xPointsAllwance[indx], yPointsAllwance[indx], xPointsAllwance[indx+1], yPointsAllwance[indx+1], mAllwancePaintObj);
						}
					}
				}else{
					// Other modes join each column to the next one.
					if(indx < (xPointsAllwance.length-1))
						canvas.drawLine(xPointsAllwance[indx], yPointsAllwance[indx], xPointsAllwance[indx+1], yPointsAllwance[indx+1], mAllwancePaintObj);
				}
			}
		}

		space = 0;
		float[] xPointsSmokes = new float[cravingsVal.length]; 
		float[] xPointsCrave = new float[cravingsVal.length]; 
		float[] yPointsSmokes = new float[cravingsVal.length]; 
		float[] yPointsCrave = new float[cravingsVal.length]; 
		
		// The last index goes to the left edge and index 0 furthest right; a zero count stays on
		// the baseline, so a y above the baseline means a positive count.
		for(int i = cravingsVal.length - 1; i >= 0 ; i--){
				float cy = mStarty - (smokingVal[i]*(scaleheight/STEPSIZE));
				float cx = mStartx+space;
				xPointsSmokes[i] = cx;
				yPointsSmokes[i] = cy;
				cy = mStarty - (cravingsVal[i]*(scaleheight/STEPSIZE));
				xPointsCrave[i] = cx;
				yPointsCrave[i] = cy;
				space += scaleWidth;
		}
		
		// Fixed widths replace the earlier thickness: 3 dp for smokes, 4 dp for cravings.
		mSmokedPaintObj.setStrokeWidth(3*densityScale);
		mCravingPaintObj.setStrokeWidth(4*densityScale);

		
		// Highest index with a positive count, which is the leftmost such column on screen, or 0
		// when no count is positive.
		int lastPointCrave = getLastPoint(yPointsCrave, mStarty);
		int lastPointSmoke = getLastPoint(yPointsSmokes, mStarty);
		
		// The draw loop stops at length-2 and never visits index 6, so a drop there is drawn here;
		// this needs at least seven values per series.
		if(allowance_offset == 1){
			boolean isConditionSatisfiedCrave = (lastPointCrave == 6) & ((int)yPointsCrave[6] < (int)mStarty);
			boolean isConditionSatisfiedSmoke = (lastPointSmoke == 6) & ((int)yPointsSmokes[6] < (int)mStarty);
			
			if(isConditionSatisfiedCrave){
				// Shifting the craving drop by 4 dp and the smoke drop by 8 dp keeps the two
				// vertical lines from covering each other.
				canvas.drawLine(xPointsCrave[6]+(4)*densityScale, yPointsCrave[6], xPointsCrave[6]+(4)*densityScale, mStarty, mCravingPaintObj);
			}
			if(isConditionSatisfiedSmoke){
				canvas.drawLine(xPointsSmokes[6]+(8)*densityScale, yPointsSmokes[6], xPointsSmokes[6]+(8)*densityScale, mStarty, mSmokedPaintObj);
			}
		}
		
		//Draw it
		for(int indx = 0; indx < xPointsCrave.length-1; indx++){
			// Mode 1: the column at lastPoint gets a vertical drop, and every column to its right
			// is joined to its left neighbour. The segment that reaches lastPoint ends at the
			// shifted x so it meets the drop; for lastPointCrave 4, segment 3 to 4 ends 4 dp right
			// of column 4.
			if(allowance_offset == 1){//with lines as filled
    			if(indx == lastPointCrave & (int)yPointsCrave[indx] < (int)mStarty){
    				canvas.drawLine(xPointsCrave[indx]+(4)*densityScale, yPointsCrave[indx], xPointsCrave[indx]+(4)*densityScale, mStarty, mCravingPaintObj);
    			}else if(indx < lastPointCrave && xPointsCrave[indx] > 0 && yPointsCrave[indx] > 0){
    				if(indx == lastPointCrave-1){
    					canvas.drawLine(xPointsCrave[indx], yPointsCrave[indx], xPointsCrave[indx+1]+(4)*densityScale, yPointsCrave[indx+1], mCravingPaintObj);
    				}else{
    					canvas.drawLine(xPointsCrave[indx], yPointsCrave[indx], xPointsCrave[indx+1], yPointsCrave[indx+1], mCravingPaintObj);
    				}
    			}
    			// The smoke series follows the same rules with its own lastPoint and an 8 dp
    			// shift.
    			if(indx == lastPointSmoke & (int)yPointsSmokes[indx] < (int)mStarty){
    				canvas.drawLine(xPointsSmokes[indx]+(8)*densityScale, yPointsSmokes[indx], xPointsSmokes[indx]+(8)*densityScale, mStarty, mSmokedPaintObj);
    			}else if(indx < lastPointSmoke && xPointsSmokes[indx] > 0 && yPointsSmokes[indx] > 0){
    				if(indx == lastPointSmoke-1){
    					canvas.drawLine(xPointsSmokes[indx], yPointsSmokes[indx], xPointsSmokes[indx+1]+(8)*densityScale, yPointsSmokes[indx+1], mSmokedPaintObj);	
    				}else{
    					canvas.drawLine(xPointsSmokes[indx], yPointsSmokes[indx], xPointsSmokes[indx+1], yPointsSmokes[indx+1], mSmokedPaintObj);	
    				}    			
    			}
    		}else{//with lines just showing the trend
    			// Other modes draw a plain trend line, skipping a segment only when its start
    			// point has a non-positive coordinate.
    			if(xPointsCrave[indx] > 0 && yPointsCrave[indx] > 0){
    				canvas.drawLine(xPointsCrave[indx], yPointsCrave[indx], xPointsCrave[indx+1], yPointsCrave[indx+1], mCravingPaintObj);
    			}
    			if(xPointsSmokes[indx] > 0 && yPointsSmokes[indx] > 0){
    				canvas.drawLine(xPointsSmokes[indx], yPointsSmokes[indx], xPointsSmokes[indx+1], yPointsSmokes[indx+1], mSmokedPaintObj);	
    			}
    		}
		}
	}	

	/**
	 * Returns the first index holding a positive value, or 0 when none does, which cannot be told
	 * apart from a real point at index 0.
	 */
	private int getFirstPoint(float[] points, float mStarty){
		int c = 0;
		for (int i =0; i < points.length; i++) {
			if(points[i] > 0){
				c = i;
				break;
			}
		}
		return c;
	}
	/**
	 * Returns the last index whose value lies above the baseline, meaning smaller than mStarty, or
	 * 0 when none does; y values {mStarty, 80, mStarty, 50, mStarty} give 3.
	 */
	private int getLastPoint(float[] points, float mStarty){
		int c = 0;
		    for (int i =0; i < points.length; i++) {
				if(points[i] < mStarty){
					c = i;
				}
			}
		return c;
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
	 * Rotates the seven resource day names so the list starts at position DAY_OF_WEEK-1 and wraps
	 * round. Sunday (1) keeps the resource order, and Tuesday (3) gives positions 2, 3, 4, 5, 6,
	 * 0, 1. The resource array must hold seven names, and the labels are drawn left to right in
	 * this order.
	 */
	private String[] getWeekDay(){
		String[] WEEKDAYS = null;
		Calendar currentTime = Calendar.getInstance();
		int currentday = currentTime.get(Calendar.DAY_OF_WEEK);
		String[] weekdays = mResources.getStringArray(R.array.week_days_array);
		if(Calendar.SATURDAY == currentday)
		{
			WEEKDAYS = new String[]{weekdays[6],weekdays[0],weekdays[1],weekdays[2],weekdays[3],weekdays[4],weekdays[5]};
			
		}
		else if( currentday == Calendar.SUNDAY)
		{
			WEEKDAYS = weekdays;
			
		}
		else if(Calendar.MONDAY == currentday)
		{
			WEEKDAYS = new String[]{weekdays[1],weekdays[2],weekdays[3],weekdays[4],weekdays[5],weekdays[6],weekdays[0]};
			
		}
		else if(Calendar.TUESDAY == currentday)
		{
			WEEKDAYS = new String[]{weekdays[2],weekdays[3],weekdays[4],weekdays[5],weekdays[6],weekdays[0],weekdays[1]};
			
		}
		else if(Calendar.WEDNESDAY == currentday)
		{
			WEEKDAYS = new String[]{weekdays[3],weekdays[4],weekdays[5],weekdays[6],weekdays[0],weekdays[1],weekdays[2]};
			
		}
		else if(Calendar.THURSDAY == currentday)
		{
			WEEKDAYS = new String[]{weekdays[4],weekdays[5],weekdays[6],weekdays[0],weekdays[1],weekdays[2],weekdays[3]};
			
		}
		else if(Calendar.FRIDAY == currentday)
		{
			WEEKDAYS = new String[]{weekdays[5],weekdays[6],weekdays[0],weekdays[1],weekdays[2],weekdays[3],weekdays[4]};
			
		}
		
		return WEEKDAYS;
	}
	
	
	/**
	 * Produces labels 0, s up to 5s, where s is the maximum divided by 5 and rounded up, e.g. 7
	 * gives s 2 and labels up to 10. A maximum of 0 skips the block, leaving every label 0 and s
	 * at 1, which is still stored in STEPSIZE.
	 */
	private int[] getdrawPoints(){
		
		int[] points = new int[6];
		int scale = 1;
		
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
