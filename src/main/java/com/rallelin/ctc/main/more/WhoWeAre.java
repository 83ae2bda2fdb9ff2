/*
 * Builds the expandable "who we are" page of the More section. setInflater inflates the layout and
 * must run before onCreate, which looks up the views and wires the back, image and link click
 * handlers. onCreate then calls setTextFonts to style and collapse the sections and
 * createWhoWeAreScreen to fill them with HTML built from string resources. One instance is shared
 * through getScreen, and each section's open or closed state lives in its title view's tag, which
 * WhoWeAreEventsListener reads and flips on every tap.
 */
package com.rallelin.ctc.main.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

public class WhoWeAre
{
	/**
	 * Created on the first getScreen call and never cleared here, so view fields from an earlier
	 * visit stay until setInflater and onCreate run again.
	 */
	private static WhoWeAre screen;
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	private  Resources mResources;
	private  SharedPreferences mPrefs;
	private  Button mBtnNavbarBack;
	private  TextView mTextViewTitle;

	private  Context mContext;
	private TextView mTextViewWhoWeAre;
	private TextView mTextViewPartenersTitle;
	private TextView mTextViewPartenersValue;
	private TextView mTextViewSpecialThanksTitle;
	private TextView mTextViewSpecialThanksValue1;

	private TextView mTextViewSpecialThanksValue2;
	private TextView mTextViewSpecialThanksValue3;
	private TextView mTextViewDesignTitle;
	private TextView mTextViewDesignValue;
	private TextView mTextViewFundingTitle;
	private TextView mTextViewFundingValue;
	private ImageView mImageViewCCS;
	private ImageView mImageViewSH;
	private ScrollView mScrollviewWhoWeAre;
	
	/**
	 * The HTML pieces below are joined into strings for Html.fromHtml, so tags are written as
	 * plain text.
	 */
	private final String PARAGRAPHSTART = "<p>";
	private final String PARAGRAPHEND  ="</p>";
	private final String BLANKSPACE = " ";
	private final String NEWLINE = "<BR>";
	/**
	 * Orange #ff9c00 is the same colour as Color.rgb(255, 156, 0) used for the section titles;
	 * boldEnd closes it and adds a non-breaking space after the heading.
	 */
	private String boldStart = "<b><font color='#ff9c00'>" ;
	private String boldEnd   ="</font></b>&nbsp;" ; 
	/**
	 * Returns the same instance on every call after the first, not a fresh screen.
	 */
	static public WhoWeAre getScreen()
	{
		if (screen == null)
		{
			screen = new WhoWeAre();
		}
		return screen;
	}
	
	
	/**
	 * Inflates who_we_are with no parent and keeps it, because every findViewById in onCreate
	 * searches this layout; calling onCreate first would leave mParentLayout null.
	 */
	public LinearLayout  setInflater(LayoutInflater inflater)
	{
		mInflater = inflater;
		mParentLayout = (LinearLayout)mInflater.inflate(R.layout.who_we_are, null);
		return mParentLayout;
	}
	
	public void onCreate(boolean load)
	{
		mResources = MoreCtc.getInstance().getResources();
		// The same preference file and "webviewHeader" key are written by each link handler below
		// before it starts an activity.
		mPrefs = MoreCtc.getInstance().getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		mBtnNavbarBack = (Button)mParentLayout.findViewById(R.id.navbar_back_button);
		mContext = MoreCtc.getInstance();
		mScrollviewWhoWeAre= (ScrollView)mParentLayout.findViewById(R.id.who_we_are_textviewLayoutAcrollView);
		
		// Back returns to the More screen by calling showMoreScreen(true) on the shared MoreCtc
		// instance.
		mBtnNavbarBack.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				MoreCtc.getInstance().showMoreScreen(true);
			}
		});
		
		mTextViewTitle = (TextView)mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mTextViewTitle.setText(mResources.getString(R.string.more_whoweare));
		// commit writes synchronously, so the header value is stored before the rest of setup
		// runs.
		mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.more_whoweare)).commit();
		
		mTextViewWhoWeAre = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview);
		mTextViewPartenersTitle = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_partner_title);
		mTextViewPartenersValue = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_partner_value);
		mTextViewSpecialThanksTitle = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_specialThanks_title);
		mTextViewSpecialThanksValue1 = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_specialThanks_Value1);
		mTextViewSpecialThanksValue2 = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_specialThanks_Value2);
		mTextViewSpecialThanksValue3 = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_specialThanks_Value3);
		mTextViewDesignTitle = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_designnBuild_title);
		mTextViewDesignValue = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_designnBuild_Value);
		mTextViewFundingTitle = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_funding_title);
		mTextViewFundingValue = (TextView)mParentLayout.findViewById(R.id.who_we_are_textview_funding_value);
		
		mImageViewCCS  = (ImageView)mParentLayout.findViewById(R.id.who_we_are_imageview_specialThanks_ccsImage);
		mImageViewSH   = (ImageView)mParentLayout.findViewById(R.id.who_we_are_imageview_specialThanks_shImage);
		
		
		// Uses the app's scheme in place of http, and rewrites the header preference just before
		// each launch so the stored title is current.
		mImageViewCCS.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String url = "myscheme://www.cancer.ca/";
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,	Uri.parse(url));
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.more_whoweare)).commit();
				mContext.startActivity(browserIntent);
			}
		});
		
		mTextViewFundingValue.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String url = mResources.getString(R.string.health_canada_url).replace("http:", "myscheme:");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, 	Uri.parse(url));
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.more_whoweare)).commit();
				mContext.startActivity(browserIntent);
			}
		});
		mImageViewSH.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				String url = "myscheme://www.smokershelpline.ca/";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,	Uri.parse(url));
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.more_whoweare)).commit();
				mContext.startActivity(browserIntent);
			}
		});
		
		// One listener serves all four titles and tells them apart by comparing the clicked view
		// with each title field.
		WhoWeAreEventsListener  whoWeAreEventsListener = new WhoWeAreEventsListener();
		mTextViewPartenersTitle .setOnClickListener(whoWeAreEventsListener);
		mTextViewDesignTitle    .setOnClickListener(whoWeAreEventsListener);
		mTextViewFundingTitle   .setOnClickListener(whoWeAreEventsListener);
		mTextViewSpecialThanksTitle.setOnClickListener(whoWeAreEventsListener);
		
		// Both calls need the fields set by the findViewById calls above, so they must stay at the
		// end of onCreate.
		setTextFonts();
		
		createWhoWeAreScreen();
	}
	
	/**
	 * Builds each section body as an HTML string from numbered string resources and sets it on its
	 * value view.
	 */
	private void createWhoWeAreScreen()
	{
		// http links are rewritten to the app's own scheme
		String myScheme = "myscheme://";
		String wScheme  = "http://";
		String whoweare    = mResources.getString(R.string.who_we_are_text1);
		String p_url1 = mResources.getString(R.string.who_we_are_text22);
		// Only the href uses the rewritten address; the visible link text below reads the original
		// resource, so users see the http form but a tap uses the app's scheme.
		p_url1 = p_url1.replace(wScheme, myScheme);
		
		String p_url2 = mResources.getString(R.string.who_we_are_text25);
		p_url2 = p_url2.replace(wScheme, myScheme);
		
		String p_url3 = mResources.getString(R.string.who_we_are_text27);
		p_url3 = p_url3.replace(wScheme, myScheme);
 		
		
 		// Two paragraphs, each with a bold orange heading, a line break, body text and a link; the
 		// second also wraps its first link in orange parentheses.
 		String whowearePartners = 
 				PARAGRAPHSTART +
 				boldStart +mResources.getString(R.string.who_we_are_text20)+ boldEnd +
 				NEWLINE+
 				mResources.getString(R.string.who_we_are_text21)+
 				" <a href='"+p_url1+"'>"+mResources.getString(R.string.who_we_are_text22)+"</a>"+
 				PARAGRAPHEND +
 				PARAGRAPHSTART +
 				boldStart+
 				mResources.getString(R.string.who_we_are_text23)+ boldEnd +
 				NEWLINE +
 				mResources.getString(R.string.who_we_are_text24)+" <font color='#ff9c00'>(</font>"+
 				"<a href='"+p_url2+"'>"+mResources.getString(R.string.who_we_are_text25)+"</a><font color='#ff9c00'>).</font> "+
 				mResources.getString(R.string.who_we_are_text26)+
 				" <a href='"+p_url3+"'>"+mResources.getString(R.string.who_we_are_text27)+
 				"</a>"+
 				NEWLINE +
 				PARAGRAPHEND ;
 		
 		// Spaces are removed only for the sms: href, so a number such as "12 34" becomes
 		// "sms:1234" while the shown text keeps "12 34".
 		String smsnumber = mResources.getString(R.string.who_we_are_text34).replace(" ", "");
		String specialTheanks1= mResources.getString(R.string.who_we_are_text30) + NEWLINE+
 				"<a href='"+"myscheme://www.cancer.ca/"+"'>"+mResources.getString(R.string.who_we_are_text31)+"</a>"+
 				BLANKSPACE ;
		
		// Passed unchanged, so any markup inside this resource is interpreted by Html.fromHtml.
		String specialTheanks2 =mResources.getString(R.string.who_we_are_text32);
		
		String specialTheanks3 = PARAGRAPHSTART +mResources.getString(R.string.who_we_are_text33) +" <a href='sms:"+smsnumber+"'>"+
									mResources.getString(R.string.who_we_are_text34)+"</a> "+mResources.getString(R.string.who_we_are_text35)+
									" <a href='myscheme://www.smokershelpline.ca/'>" +mResources.getString(R.string.who_we_are_text36) +"</a>"+
									PARAGRAPHEND;

 		// p_url1 is reused for the design link; whowearePartners was already built, so this new
 		// value does not change it.
 		p_url1 = mResources.getString(R.string.who_we_are_text42).replace(wScheme, myScheme);
 		String designBuild= PARAGRAPHSTART +boldStart+mResources.getString(R.string.who_we_are_text40) +boldEnd+NEWLINE+
 				mResources.getString(R.string.who_we_are_text41)+NEWLINE+
 				"<a href='" +p_url1+"'>"+mResources.getString(R.string.who_we_are_text42)+"</a> "+mResources.getString(R.string.who_we_are_text43)+
 				PARAGRAPHEND;
 			
		// Html.fromHtml turns each markup string into styled text carrying the anchor tags as link
		// spans.
		mTextViewWhoWeAre		    .setText(Html.fromHtml(whoweare));
		mTextViewPartenersValue     .setText(Html.fromHtml(whowearePartners));
		mTextViewSpecialThanksValue1.setText(Html.fromHtml(specialTheanks1));
		mTextViewSpecialThanksValue2.setText(Html.fromHtml(specialTheanks2));
		mTextViewSpecialThanksValue3.setText(Html.fromHtml(specialTheanks3));
		mTextViewDesignValue	    .setText(Html.fromHtml(designBuild));
		
	}
	/**
	 * Styles the four section titles and seven content views, hides every section body, and sets
	 * each title's tag and text.
	 */
	private  void setTextFonts()
	{
		TextView []tv_keys   = {mTextViewPartenersTitle,
								mTextViewDesignTitle,
								mTextViewFundingTitle,
								mTextViewSpecialThanksTitle};
		
		TextView []tv_Vals   = {mTextViewWhoWeAre,
								mTextViewDesignValue,
								mTextViewFundingValue,
								mTextViewPartenersValue,
								mTextViewSpecialThanksValue1,
								mTextViewSpecialThanksValue2,
								mTextViewSpecialThanksValue3
								};
		int i=0;
		for (i=0; i < tv_keys.length; i++)
		{
		    // Loaded from assets under fonts/, and applied in bold to each title.
		    String font = "OPENSANS-REGULAR.TTF"; 
			
			Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/"+font);
			tv_keys[i].setTypeface(face, Typeface.BOLD);
			tv_keys[i].setTextSize(18);
			tv_keys[i].setTextColor(Color.rgb(255, 156, 0));
			tv_keys[i].setBackgroundResource(R.drawable.heading_barbg);	
			// The down arrow on the right marks a collapsed section; setTitleBgUp and
			// setTitleBgDown swap it as sections open and close.
			tv_keys[i].setCompoundDrawablesWithIntrinsicBounds(null, null, 
					                                           MoreCtc.getInstance().getResources().getDrawable(R.drawable.arrow_down), 
			        											   null);	
			
		}
		for (i=0; i < tv_Vals.length; i++)
		{
			// Passes size 18 and white for every content view, including the intro.
			ValidationsCtc.setTextFontsOpenSansRegular(tv_Vals[i], mContext, 18, Color.rgb(255, 255, 255));
			// only the intro text is visible at first
			if (i > 0)	tv_Vals[i].setVisibility(View.GONE);
		}
		
		// Both images belong to the special thanks section, so they start hidden with it and are
		// shown or hidden only by that section's toggle.
		mImageViewCCS.setVisibility(View.GONE);
		mImageViewSH .setVisibility(View.GONE);
		
		// Every title starts as "0", matching its hidden body and down arrow; the listener calls
		// equals on the tag, so each title needs a tag before the first tap.
		mTextViewPartenersTitle     .setTag("0");
		mTextViewDesignTitle        .setTag("0");
		mTextViewFundingTitle       .setTag("0");
		mTextViewSpecialThanksTitle .setTag("0");
		
		// Title texts are also parsed as HTML, so the resources may hold markup.
		mTextViewPartenersTitle.setText(Html.fromHtml(mResources.getString(R.string.who_we_are_text2)));
		mTextViewSpecialThanksTitle.setText(Html.fromHtml(mResources.getString(R.string.who_we_are_text3)));
		mTextViewDesignTitle.setText(Html.fromHtml(mResources.getString(R.string.who_we_are_text4)));
		mTextViewFundingTitle.setText(Html.fromHtml(mResources.getString(R.string.who_we_are_text5)));
		
	}
	
	/**
	 * A right-side arrow_up marks an open section; the other three drawable slots are cleared.
	 */
	private void setTitleBgUp(TextView mTextView)
	{
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, 
		           MoreCtc.getInstance().getResources().getDrawable(R.drawable.arrow_up), 
				   null);	
	}
	private void setTitleBgDown(TextView mTextView)
	{
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, 
		           MoreCtc.getInstance().getResources().getDrawable(R.drawable.arrow_down), 
				   null);	
	}
	// tag "0" = section collapsed, "1" = section expanded
	class  WhoWeAreEventsListener implements  OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			// Only the four title views are registered with this listener, so a click matches
			// exactly one branch.
			if (v.equals(mTextViewPartenersTitle))
			{
				// Any tag other than "0" is treated as open, so the else branch closes the section
				// and sets it back to "0".
				if (v.getTag().equals("0"))
				{
					mTextViewPartenersValue.setVisibility(View.VISIBLE);
					setTitleBgUp(mTextViewPartenersTitle);
					mTextViewPartenersTitle.setTag("1");
				}
				else
				{
					mTextViewPartenersValue.setVisibility(View.GONE);
					mTextViewPartenersTitle.setTag("0");
					setTitleBgDown(mTextViewPartenersTitle);
				}
			}
			else if (v.equals(mTextViewDesignTitle))
			{
				if (v.getTag().equals("0"))
				{
					mTextViewDesignValue.setVisibility(View.VISIBLE);
					setTitleBgUp(mTextViewDesignTitle);
					mTextViewDesignTitle.setTag("1");
				}
				else
				{
					mTextViewDesignValue.setVisibility(View.GONE);
					mTextViewDesignTitle.setTag("0");
					setTitleBgDown(mTextViewDesignTitle);
				}
				
			}
			else if (v.equals(mTextViewFundingTitle))
			{
				if (v.getTag().equals("0"))
				{
					mTextViewFundingValue.setVisibility(View.VISIBLE);
					setTitleBgUp(mTextViewFundingTitle);
					mTextViewFundingTitle.setTag("1");
					// Only this section scrolls the page's ScrollView when it opens.
					UtilsCtc.scrolltoDown(mScrollviewWhoWeAre);
				}
				else
				{
					mTextViewFundingValue.setVisibility(View.GONE);
					mTextViewFundingTitle.setTag("0");
					setTitleBgDown(mTextViewFundingTitle);
				}
			}
			else if (v.equals(mTextViewSpecialThanksTitle))
			{
				if (v.getTag().equals("0"))
				{
					// Special thanks shows or hides its three text views and both images together,
					// keeping them in step with its single tag.
					mTextViewSpecialThanksValue1.setVisibility(View.VISIBLE);
					mTextViewSpecialThanksValue2.setVisibility(View.VISIBLE);
					mTextViewSpecialThanksValue3.setVisibility(View.VISIBLE);
					mImageViewCCS.setVisibility(View.VISIBLE);
					mImageViewSH.setVisibility(View.VISIBLE);
					setTitleBgUp(mTextViewSpecialThanksTitle);
					mTextViewSpecialThanksTitle.setTag("1");
				}
				else
				{
					mTextViewSpecialThanksValue1.setVisibility(View.GONE);
					mTextViewSpecialThanksValue2.setVisibility(View.GONE);
					mTextViewSpecialThanksValue3.setVisibility(View.GONE);
					mImageViewCCS.setVisibility(View.GONE);
					mImageViewSH.setVisibility(View.GONE);
					mTextViewSpecialThanksTitle.setTag("0");
					setTitleBgDown(mTextViewSpecialThanksTitle);
					
				}
			}
		}
		
	}
	
}
