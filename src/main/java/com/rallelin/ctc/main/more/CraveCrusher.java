/*
 * Builds and runs a two-state help screen inside one of three host activities. A caller gets a
 * cached instance from a getScreen method, calls setInflater to inflate the layout, then calls
 * onCreate. onCreate takes context and resources from the host chosen by the from string, finds
 * the views, fills three text blocks from HTML-joined string resources and wires two click
 * handlers. The screen switches between the main tips and a Crush It section; the tags of the
 * Crush It text and back button hold the state, mirrored to a per-host preference flag.
 */
package com.rallelin.ctc.main.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.QuitHelpCtcActivity;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.ValidationsCtc;

public class CraveCrusher {
	
   /**
    * Accepted values for mFrom; each selects a host activity, a preference key and a
    * back-navigation target.
    */
   private static final String FROM_HOME = "home";
   private static final String FROM_QHELP_TAB = "quitHelpTab";
   private static final String FROM_MORE = "more";
   /**
    * One cached instance per slot, built on first request and then returned as is, so a later from
    * argument has no effect on that slot.
    */
   private static CraveCrusher screen1;
   private static CraveCrusher screen2;
   private static CraveCrusher screen3;
    
   /**
    * Fixed at construction; onCreate, the back handler and the preference writer all branch on it,
    * and any value outside the three constants matches no branch.
    */
   private String mFrom;	 
   
   private Button mBtnNavbarBack;
   private TextView mTxtNavbar;
   private ScrollView mScrollView;
   TextView mTextViewSome_things_title,mTextViewReward_title,mTextViewExercise_title,mTextViewsome_thingsValue,mTextViewRewardValue,mTextViewExerciseValue;
   private TextView mTextViewExercisesecond_title;
   private LinearLayout mCraveCrusherLayout;
   LinearLayout crush_it_titleLinearLayout;
   private LayoutInflater mInflater;
   TextView mBtnTextViewCrushIt;
   private Context mContext;
   private SharedPreferences mPrefs;
   private Resources mResources;
   private LinearLayout mParentLayout;
   private String htmlStart="";
   private String htmlEnd="";
   /**
    * Joined around string resources to build HTML; paragraphStart puts a line break before each
    * later paragraph.
    */
   private String paragraphStart="<BR/>";
   private String paragraphEnd="";
	 
   private CraveCrusher(String from){
     mFrom=from;
   }
  
   /**
    * Creates the slot's instance with from only when none exists yet; getScreen2 and getScreen3 do
    * the same for their own slots.
    */
   public static CraveCrusher getScreen1(String from) {
	  if (screen1 == null) {
		  screen1 = new CraveCrusher(from);
	  }
    	return screen1;
   }
  
  public static CraveCrusher getScreen2(String from) {
	  if (screen2 == null) {
		  screen2 = new CraveCrusher(from);
	  }
    	return screen2;
   }
  
  public static CraveCrusher getScreen3(String from) {
	  if (screen3 == null) {
		  screen3 = new CraveCrusher(from);
	  }
    	return screen3;
   }
  
  /**
	 * Set layout inflater for layout cravecrusher
	 * @return LinearLayout
	 */
	public LinearLayout setInflater(LayoutInflater mInflater){
		// Must run before onCreate, which looks up every view inside the layout inflated here
		// without a parent; calling it again replaces mParentLayout with a fresh layout.
		this.mInflater=mInflater;
		mParentLayout = (LinearLayout)mInflater.inflate(R.layout.cravecrusher,null);
		return mParentLayout;
		}
  
  /**
   * Needs the views found in onCreate; titles get orange and body text white, all at size 18.
   */
  private void setTextFonts(){
	    /* TextView Title ,Some Things , Reward and Exercise * */
		String mBoldFont="BREESERIF_REG.OTF"; 
		Typeface mBoldFaceNew = Typeface.createFromAsset(mContext.getAssets(), "fonts/"+mBoldFont);
		mBtnTextViewCrushIt.setTypeface(mBoldFaceNew);
		mBtnTextViewCrushIt.setTextSize(18);
	    mBtnTextViewCrushIt.setTextColor(Color.rgb(168, 78, 1));
		
		ValidationsCtc.setTextFontsBreSerif(mTextViewSome_things_title, mContext, 18,Color.rgb(255, 156, 0));
		ValidationsCtc.setTextFontsBreSerif(mTextViewReward_title, mContext, 18,Color.rgb(255, 156, 0));
		ValidationsCtc.setTextFontsBreSerif(mTextViewExercise_title, mContext, 18,Color.rgb(255, 156, 0));
		ValidationsCtc.setTextFontsBreSerif(mTextViewExercisesecond_title, mContext, 18,Color.rgb(255, 156, 0));
	  
					/*  TextView Value of Some Things , Reward and Exercise * */
         
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewsome_thingsValue, mContext, 18, Color.rgb(255, 255, 255));  
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewRewardValue, mContext, 18, Color.rgb(255, 255, 255));
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewExerciseValue, mContext, 18, Color.rgb(255, 255, 255));
		
		}
  
  /**
   * When bool is true, the screen opens straight into the Crush It section once setup is done.
   * Each call finds the views again and registers new listeners on the current mParentLayout.
   */
  public void onCreate(Bundle savedInstanceState,boolean bool) {
	  // mFrom must be one of the three constants, or mContext stays null for the preferences
	  // lookup below.
	  if(mFrom.equals(FROM_HOME)){
	    mResources=HomeCtc.getInstance().getResources();
	    mContext=HomeCtc.getInstance();
	    }else if(mFrom.equals(FROM_MORE)){
	     mResources=MoreCtc.getInstance().getResources();
	     mContext=MoreCtc.getInstance();
	    }else if(mFrom.equals(FROM_QHELP_TAB)){
	     mResources=QuitHelpCtcActivity.getInstance().getResources();
	     mContext=QuitHelpCtcActivity.getInstance();
	    }  
		mPrefs=mContext.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE); 
		mTxtNavbar=(TextView)mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		int mTitleColorOrange=Color.rgb(255,156,0);
	    ValidationsCtc.setTextFontsBreSerif(mTxtNavbar, mContext,20,mTitleColorOrange);
		mTxtNavbar.setText(mResources.getString(R.string.crave_crusher_title));
		mBtnNavbarBack=(Button)mParentLayout.findViewById(R.id.navbar_back_button);
		
		
		mTextViewSome_things_title=(TextView)mParentLayout.findViewById(R.id.crave_crusher_some_things_title);
		mTextViewReward_title=(TextView)mParentLayout.findViewById(R.id.crave_crusher_reward_title);
		mTextViewExercise_title=(TextView)mParentLayout.findViewById(R.id.crave_crusher_exercise_title);
		mTextViewExercisesecond_title=(TextView)mParentLayout.findViewById(R.id.crave_crusher_exercise_titlesecond);
		
		mTextViewsome_thingsValue=(TextView)mParentLayout.findViewById(R.id.crave_crusher_some_things);
		mTextViewRewardValue=(TextView)mParentLayout.findViewById(R.id.crave_crusher_reward);
		mTextViewExerciseValue=(TextView)mParentLayout.findViewById(R.id.crave_crusher_exercise);
		
		mScrollView=(ScrollView)mParentLayout.findViewById(R.id.crave_crusher_mainLayoutScrollview);
		
		mBtnTextViewCrushIt=(TextView)mParentLayout.findViewById(R.id.crave_crusher_text_crush_it_title);	
		crush_it_titleLinearLayout=(LinearLayout)mParentLayout.findViewById(R.id.crave_crusher_linear_crush_it_exercise_title);
		mCraveCrusherLayout=(LinearLayout)mParentLayout.findViewById(R.id.crave_crusher_mainLayout);
		// Start state: main tips shown, Crush It section hidden, Crush It text visible with tag 0,
		// back tag CraveCrusher, flag false. The click handlers cast and compare these tags, so
		// they must be set before any click.
		mCraveCrusherLayout.setVisibility(View.VISIBLE);
		crush_it_titleLinearLayout.setVisibility(View.GONE);
		mBtnTextViewCrushIt.setVisibility(View.VISIBLE);
		mBtnTextViewCrushIt.setTag("0");
		setPreferanceForBackButtonHandling(false);
		mBtnNavbarBack.setTag("CraveCrusher");
		setTextFonts();
		mBtnTextViewCrushIt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tag 1 means the Crush It section is open, so this branch collapses it and
				// restores the main title. Otherwise the section is opened and the crave crusher
				// title is saved under webviewHeader.
				if(((String)view.getTag()).equals("1")){
					mBtnTextViewCrushIt.setTag("0");
					crush_it_titleLinearLayout.setVisibility(View.GONE);
					mTxtNavbar.setText(mResources.getString(R.string.crave_crusher_title));
				}
				else{

					showCrushItView();
					mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.crave_crusher_title)).commit();
				}
				
			}
		});
		
		mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tag CrushIt means back only leaves the Crush It section, restoring every
				// start-state value; any other tag hands navigation to the matching host's
				// showQuitHelp.
				if(((String)view.getTag()).equals("CrushIt")){
					mCraveCrusherLayout.setVisibility(View.VISIBLE);
					crush_it_titleLinearLayout.setVisibility(View.GONE);
					mTxtNavbar.setText(mResources.getString(R.string.crave_crusher_title));
					mBtnTextViewCrushIt.setVisibility(View.VISIBLE);
					mBtnTextViewCrushIt.setTag("0");
					mBtnNavbarBack.setTag("CraveCrusher");
					setPreferanceForBackButtonHandling(false);
                }
				else if(mFrom.equals(FROM_HOME)){
					HomeCtc.getInstance().showQuitHelp(true);
				}else if(mFrom.equals(FROM_MORE)){
					MoreCtc.getInstance().showQuitHelp(true);
				}else if(mFrom.equals(FROM_QHELP_TAB)){
					QuitHelpCtcActivity.getInstance().showQuitHelp(true);
				}
				
			}
		});
		
		// Joins thirteen tip strings into one HTML string, each after the first preceded by a line
		// break.
		String mSomeThingsText=htmlStart+mResources.getString(R.string.crave_crusher_some_things1)+paragraphStart+mResources.getString(R.string.crave_crusher_some_things2)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things3)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things4)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things5)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things6)+paragraphEnd+ 
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things61)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things7)+paragraphEnd+ 
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things8)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things81)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things82)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things9)+paragraphEnd+
				paragraphStart+mResources.getString(R.string.crave_crusher_some_things10)+paragraphEnd
				+htmlEnd;
		
		
		mTextViewsome_thingsValue.setLinkTextColor(Color.rgb(255, 156, 0));
		// Html.fromHtml turns the markup into styled text; LinkMovementMethod makes any links in
		// it tappable, shown in orange.
		mTextViewsome_thingsValue.setText(Html.fromHtml(mSomeThingsText));
		mTextViewsome_thingsValue.setMovementMethod(LinkMovementMethod.getInstance());
		
		String mRewardText=htmlStart+mResources.getString(R.string.crave_crusher_reward)+htmlEnd; 
		mTextViewRewardValue.setLinkTextColor(Color.rgb(255, 156, 0));
		mTextViewRewardValue.setText(Html.fromHtml(mRewardText));
		mTextViewRewardValue.setMovementMethod(LinkMovementMethod.getInstance());
		
		String url="myscheme://campaign-site.example/";
		// Ten exercise strings separated by line breaks, then a doubled break before the many-ways
		// line and another before a sentence whose middle resource is wrapped in a link to url.
		String mExercisePatchesText=htmlStart+mResources.getString(R.string.crave_crusher_exercise1)+paragraphStart+mResources.getString(R.string.crave_crusher_exercise2)+paragraphEnd+
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise3)+paragraphEnd+
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise4)+paragraphEnd+
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise5)+paragraphEnd+
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise6)+paragraphEnd+ 
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise7)+ paragraphEnd+
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise8)+paragraphEnd+ 
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise9)+paragraphEnd+
		paragraphStart+mResources.getString(R.string.crave_crusher_exercise10)+paragraphEnd+paragraphStart+
		paragraphStart+mResources.getString(R.string.crave_crusher_many_ways)+paragraphEnd+
		paragraphStart+paragraphStart+mResources.getString(R.string.crave_crusher_check_out)+" "+"<a href='"+url+"'>"+mResources.getString(R.string.crave_crusher_check_out1)+"</a>"+" "+mResources.getString(R.string.crave_crusher_check_out2)+paragraphEnd+htmlEnd;
		
		mTextViewExerciseValue.setLinkTextColor(Color.rgb(255, 156, 0));
		mTextViewExerciseValue.setText(Html.fromHtml(mExercisePatchesText));
		mTextViewExerciseValue.setMovementMethod(LinkMovementMethod.getInstance());
		// Runs last so the Crush It section opens on a fully built screen.
		if(bool)
			showCrushItView();
			
	  }

/**
 * Stores whether the Crush It section is open under a host-specific key, committed synchronously;
 * with an unknown mFrom nothing is written.
 */
private void setPreferanceForBackButtonHandling(boolean bool) {
	if(mFrom.equals(FROM_HOME)){
		 mPrefs.edit().putBoolean("insideCrushItHome", bool).commit();
	}else if(mFrom.equals(FROM_MORE)){
		 mPrefs.edit().putBoolean("insideCrushItMore", bool).commit();
	}else if(mFrom.equals(FROM_QHELP_TAB)){
		 mPrefs.edit().putBoolean("insideCrushItQHTab", bool).commit();
	}
}

	/**
	 * Switches to Crush It: tag 1, main tips hidden, Crush It section shown, title and back tag
	 * changed, flag set true.
	 */
	private void showCrushItView() {
		mBtnTextViewCrushIt.setTag("1");
		mCraveCrusherLayout.setVisibility(View.GONE);
		crush_it_titleLinearLayout.setVisibility(View.VISIBLE);
		mBtnTextViewCrushIt.setVisibility(View.GONE);
		mTxtNavbar.setText(mResources.getString(R.string.crush_it_title));
		mBtnNavbarBack.setTag("CrushIt");
		setPreferanceForBackButtonHandling(true);
		// Posted so the scroll runs after the visibility changes are laid out, leaving the newly
		// shown section at its top.
		mScrollView.post(new Runnable() { 
		    public void run() { 
		    	mScrollView.fullScroll(ScrollView.FOCUS_UP);
		    } 
		});
	}
  
}
