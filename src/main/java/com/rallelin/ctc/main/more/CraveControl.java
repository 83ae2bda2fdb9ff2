/*
 * Shows one advice page from a set of seven inside a host screen, choosing the page from a bundle
 * code and rendering resource strings as HTML. A caller gets an instance from one of the three
 * getters, attaches the layout returned by setInflater, and then calls onCreate, which needs that
 * layout already inflated. onCreate uses mFrom to pick the host for resources, context and back
 * navigation, then builds the page text. Code 6 instead builds six collapsible sections that one
 * shared click listener toggles, using view tags as state. Code 3 shows a reset button whose
 * background task fetches the user's quit plan and opens the plan-preferences activity with its
 * fields as extras.
 */
package com.rallelin.ctc.main.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.PreferanceSmokingStatus;
import com.rallelin.ctc.main.QuitHelpCtcActivity;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.TabClassCtc;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;
import com.rallelin.ctc.views.MarigoldFontTextViewWhite;

/**
 * Instances are created only through the static getters, and each keeps its view references
 * between onCreate calls.
 */
public class CraveControl {
	/**
	 * Each getter keeps its own lazily created instance, so up to three independent screens can
	 * exist at once.
	 */
	private static CraveControl screen;
	private static CraveControl screen2;
	private static CraveControl screen3;
	
	/**
	 * mParentLayout is the root inflated by setInflater; mParentContainerLayout is the inner
	 * layout that receives the collapsible views for code 6.
	 */
	private LinearLayout mParentLayout,mParentContainerLayout;
	private LayoutInflater mInflater;
	TextView mTextViewNavBar,mtitleTextView,subhederTextView,someTextView;
	private Resources mResources;
	private Button mBtnNavbarBack,mBtnHandleingSlipsReset;
	private SharedPreferences mPrefs;
	/**
	 * These wrap each composed body text before Html.fromHtml parses it.
	 */
	private String htmlStart="",htmlEnd="";
	private WebSync websync=new WebSync();
	private WebReader reader=new WebReader();
	private String userId;
	/**
	 * Section headings are wrapped in these, giving bold orange text; boldEnd adds a non-breaking
	 * space so body text that follows on the same line keeps a gap.
	 */
	private String boldStart="<b><font color='#ff9c00'>",boldEnd="</font></b>&nbsp;";
	/**
	 * paragraphStart is a line break, so two in a row leave a blank line between blocks of text.
	 */
	private String paragraphStart="<BR/>",paragraphEnd="";
	private Context context;
	/**
	 * Index i in both arrays forms one section: header i toggles value i, and the views are added
	 * to the layout in that pairing.
	 */
	TextView[] txtViewsHookahValues=new TextView[6];
	TextView[] txtViewsHookahHeaders=new TextView[6];
	private String mFrom;
	/**
	 * onCreate and the back button act only for these three values; context and mResources are set
	 * only when mFrom matches one of them.
	 */
	private static final String FROM_HOME="home";
	private static final String FROM_MORE="more";
	private static final String FROM_QHELP_TAB="quitHelpTab";
	/**
	 * The origin is fixed at construction and cannot change later.
	 */
	private CraveControl(String from){
		mFrom=from;
	}
	
	/**
	 * The from argument takes effect only on the first call; later calls return the same instance
	 * with its original mFrom, whatever they pass.
	 */
	public static CraveControl getScreen1(String from){
		if (screen==null) {
			screen=new CraveControl(from);
		}
		return screen;
	}
	
	/**
	 * Same lazy pattern as getScreen1, with a separate instance.
	 */
	public static CraveControl getScreen2(String from){
		if (screen2==null) {
			screen2=new CraveControl(from);
		}
		return screen2;
	}
	
	
	/**
	 * Same lazy pattern again, with a third instance.
	 */
	public static CraveControl getScreen3(String from){
		if (screen3==null) {
			screen3=new CraveControl(from);
		}
		return screen3;
	}
	
	/**
	 * Must run before onCreate, which looks up every view inside mParentLayout; each call inflates
	 * a fresh layout and replaces the previous root.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater=inflater;
		mParentLayout=(LinearLayout) mInflater.inflate(R.layout.cravecontrol,null);
		return mParentLayout;
	}
	
	/**
	 * Reads the font from assets through context, so it works only after onCreate has set context;
	 * the size is fixed at 18 and the caller supplies the color.
	 */
	private void setTextFontsBreSerif(TextView mBtn,int rgb) {
		String font="BREESERIF_REG.OTF";
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/"+font);
		mBtn.setTypeface(face);
		mBtn.setTextSize(18.0f);
		mBtn.setTextColor(rgb);
	}
	
	/**
	 * Same as setTextFontsBreSerif but with a different asset font and fixed white text.
	 */
	private void setTextFontsOpenSansRegular(TextView mBtn) {
		
		String font="OPENSANS-REGULAR.TTF";
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/"+font);	
		mBtn.setTypeface(face);
		mBtn.setTextSize(18.0f);
		mBtn.setTextColor(Color.rgb(255, 255, 255));	
		
	}
	
	/**
	 * Resolves context, wires both buttons, styles the text views, then builds the title,
	 * subheader and body strings from the code in the bundle and sets them at the end.
	 */
	public void onCreate(Bundle bundle) {
		
		// Each origin has its own host singleton, which provides both the resources and the
		// context used for preferences, fonts and dynamically created views.
		if (mFrom.equals(FROM_HOME)) {
			mResources=HomeCtc.getInstance().getResources();
			context=HomeCtc.getInstance();
			
		}else if (mFrom.equals(FROM_MORE)) {
			mResources=MoreCtc.getInstance().getResources();
			context=MoreCtc.getInstance();
			
		}else if (mFrom.equals(FROM_QHELP_TAB)) {
			mResources=QuitHelpCtcActivity.getInstance().getResources();
			context=QuitHelpCtcActivity.getInstance();
			
		}
		
		// A missing user id falls back to "0"; the value is read once here and is later sent by
		// the reset task.
		mPrefs=context.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		userId=mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");
		
		mBtnNavbarBack=(Button) mParentLayout.findViewById(R.id.navbar_back_button);
		// Back asks the same host chosen above to show its quit-help view again.
		mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().showQuitHelp(true);
					
				}else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().showQuitHelp(true);
					
				}else if (mFrom.equals(FROM_QHELP_TAB)) {
					QuitHelpCtcActivity.getInstance().showQuitHelp(true);
					
				}
			}
		});
		
		mTextViewNavBar=(TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mtitleTextView = (TextView) mParentLayout.findViewById(R.id.crave_control_title);
		subhederTextView = (TextView) mParentLayout.findViewById(R.id.crave_control_subtitle);
		someTextView = (TextView) mParentLayout.findViewById(R.id.crave_control_text);
		mParentContainerLayout=(LinearLayout) mParentLayout.findViewById(R.id.crave_control_parentLayout);
		mBtnHandleingSlipsReset=(Button) mParentLayout.findViewById(R.id.cravecontrol_button_reset);
		// Hidden by default so that only code 3 shows it; the same instance may be reused with a
		// different code.
		mBtnHandleingSlipsReset.setVisibility(View.GONE);
		ValidationsCtc.setOrangeButtonFont(context, mBtnHandleingSlipsReset, Color.rgb(168, 78, 1), 18);
		mBtnHandleingSlipsReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network an alert is shown instead; DIALOG_MSG has to be set before
				// showDialog, because the dialog reads its text from that shared field.
				if (!UtilsCtc.isNetworkAvailable(TabClassCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG=mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}else {
					// This argument becomes the task's from value and is passed to the next
					// activity as its "from" extra.
					new ResetQuitPrefsAsync().execute("fromSettingsQuitPlan");
				}
				
			}
		});
		
		
		// The navigation-bar title is orange, the same color as the #ff9c00 in boldStart, and the
		// in-page title is white.
		setTextFontsBreSerif(mTextViewNavBar,Color.rgb(255, 156	, 0));
		setTextFontsBreSerif(mtitleTextView,Color.rgb(255, 255, 255));		
		setTextFontsOpenSansRegular(subhederTextView);
		setTextFontsOpenSansRegular(someTextView);
		
		
		// These stay empty when no code matches, and Html.fromHtml of an empty string yields empty
		// text, so the views are cleared.
		String titlecases="";
		String subhedercases="";
		String Textcases="";
		
		// With a null bundle cases stays empty and no content is built; a non-null bundle must
		// carry this key, because the next check calls equals on the value.
		String cases="";
		if (bundle!=null) {
			cases=bundle.getString("headersubheadertext");
		}
		
		// Codes "1" to "7" each set the title and body text; any other value leaves all three
		// strings empty.
		if (!cases.equals("")) {
			
			/*
			 * 1- Handling Triggers
			 * 2- Withdrawl Cravings
			 * 3- Handling Slips
			 * 4- Exception Weight gain
			 * 5- Exception Tobacco/Alcohol
			 * 6- Exception Other Tobaco
			 * 7- Exception Marijuana
			 * */
			
			if (cases.equals("1")) {
				// Code 1 has no subheader; its body is eight bold heading and text pairs,
				// separated by blank lines.
				titlecases=mResources.getString(R.string.crave_control_handling_triggers_title);
				
				subhederTextView.setVisibility(View.GONE);
				Textcases=	htmlStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers01)+boldEnd+mResources.getString(R.string.crave_control_handling_triggers1)+
				paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers02)+boldEnd+
				mResources.getString(R.string.crave_control_handling_triggers2)+paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers03)+boldEnd+
				mResources.getString(R.string.crave_control_handling_triggers3)+paragraphStart+
				paragraphStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers04)+boldEnd+mResources.getString(R.string.crave_control_handling_triggers4)+
				paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers05)+boldEnd+mResources.getString(R.string.crave_control_handling_triggers5)+
				paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers06)+
				boldEnd+mResources.getString(R.string.crave_control_handling_triggers6)+
				paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers07)+boldEnd+mResources.getString(R.string.crave_control_handling_triggers7)+
				paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_control_handling_triggers08)	+boldEnd+mResources.getString(R.string.crave_control_handling_triggers8)+
				paragraphEnd+htmlEnd;
			}
			else if (cases.equals("2")) {
				// Code 2 has a subheader and a bold lead line, followed by five heading and text
				// pairs.
				titlecases=mResources.getString(R.string.crave_control_withdrawal_cravings_title);
				subhedercases=mResources.getString(R.string.crave_control_withdrawal_cravings);
				Textcases=	htmlStart+boldStart+mResources.getString(R.string.crave_control_copy_wuthdrawl_title)+boldEnd+
							paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_control_copy_wuthdrawl01)+boldEnd+
							mResources.getString(R.string.crave_control_copy_wuthdrawl1)+paragraphStart+paragraphStart+
							boldStart+mResources.getString(R.string.crave_control_copy_wuthdraw0l2)+boldEnd+
							mResources.getString(R.string.crave_control_copy_wuthdrawl2)+paragraphStart+paragraphStart+
							boldStart+mResources.getString(R.string.crave_control_copy_wuthdraw0l3)+boldEnd+
							mResources.getString(R.string.crave_control_copy_wuthdrawl3)+paragraphStart+paragraphStart+
							boldStart+mResources.getString(R.string.crave_control_copy_wuthdraw0l4)+boldEnd+
							mResources.getString(R.string.crave_control_copy_wuthdrawl4)+paragraphStart+paragraphStart+
							boldStart+mResources.getString(R.string.crave_control_copy_wuthdraw0l5)+boldEnd+
							mResources.getString(R.string.crave_control_copy_wuthdrawl5)+paragraphEnd+htmlEnd;
			}
			
			else if (cases.equals("3")) {
				
				// Only code 3 makes the reset button visible.
				mBtnHandleingSlipsReset.setVisibility(View.VISIBLE);
				
				// The body is one bold heading followed by five lines, each preceded by a single
				// break.
				titlecases=mResources.getString(R.string.crave_control_handling_slips_title);
				subhedercases=mResources.getString(R.string.crave_control_handling_slips);
				Textcases=	htmlStart+boldStart+mResources.getString(R.string.crave_control_what_should_title)+boldEnd+paragraphStart+mResources.getString(R.string.crave_control_hat_should1)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_control_hat_should2)+paragraphEnd+paragraphStart+mResources.getString(R.string.crave_control_hat_should3)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_control_hat_should4)+paragraphEnd+ paragraphStart+mResources.getString(R.string.crave_control_hat_should5)+paragraphEnd
						+htmlEnd;
				
			}
			
			else if (cases.equals("4")) {
				
				// Code 4 alternates plain paragraphs with two bold headings, each followed by its
				// own list of lines.
				titlecases=mResources.getString(R.string.crave_exceptions_weight_gain_title);
				subhederTextView.setVisibility(View.GONE);
				
				Textcases=htmlStart+mResources.getString(R.string.crave_exceptions_weight_gain1)+
						paragraphStart+mResources.getString(R.string.crave_exceptions_weight_gain2)+
						paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_exceptions_manage_weight_title)+boldEnd+
						paragraphEnd+paragraphStart+mResources.getString(R.string.crave_exceptions_manage_weight1)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_exceptions_manage_weight2)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_exceptions_manage_weight3)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_exceptions_manage_weight4)+
						paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_exceptions_weightgoesup_title)+boldEnd+
						paragraphEnd+paragraphStart+mResources.getString(R.string.crave_exceptions_weightgoesup1)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_exceptions_weightgoesup2)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_exceptions_weightgoesup3)+paragraphEnd
						+htmlEnd;
				
			}
			
			else if (cases.equals("5")) {
				
				// Code 5 is plain paragraphs only, with no subheader.
				titlecases=mResources.getString(R.string.crave_exceptions_tobacco_alcohol_title);
				subhederTextView.setVisibility(View.GONE);
				
				Textcases=htmlStart+mResources.getString(R.string.crave_exceptions_tobacco_alcohol1)+
						paragraphStart+mResources.getString(R.string.crave_exceptions_tobacco_alcohol2)+
						paragraphStart+paragraphStart+mResources.getString(R.string.crave_exceptions_tobacco_alcohol3)+
						paragraphEnd+paragraphStart+mResources.getString(R.string.crave_exceptions_tobacco_alcohol4)+paragraphEnd+
						paragraphStart+mResources.getString(R.string.crave_exceptions_tobacco_alcohol5)+paragraphEnd
						+htmlEnd;	
				
			}
			
			else if (cases.equals("6")) {
				
				// commit writes the header to preferences synchronously under "webviewHeader"
				// before the views are built.
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.crave_exceptions_othertobacco_title)).commit();
				
				titlecases=mResources.getString(R.string.crave_exceptions_othertobacco_title);
				
				// Code 6 leaves Textcases empty; its content is the collapsible views, and
				// createOtherTobacoViews hides the subheader and body views.
				createOtherTobacoViews();
				
			}
			
			else if (cases.equals("7")) {
				
				// Code 7 is plain paragraphs with one bold heading and no subheader.
				titlecases=mResources.getString(R.string.crave_marijuana_title);
				subhederTextView.setVisibility(View.GONE);
				
				Textcases=htmlStart+mResources.getString(R.string.crave_marijuana_popular1)+
						paragraphStart+paragraphStart+mResources.getString(R.string.crave_marijuana_popular2)+
						paragraphStart+paragraphStart+boldStart+mResources.getString(R.string.crave_marijuana_factsaboutpot_title)+boldEnd+
						paragraphEnd+paragraphStart+mResources.getString(R.string.crave_marijuana_factsaboutpot1)+
						paragraphStart+paragraphStart+mResources.getString(R.string.crave_marijuana_factsaboutpot10)+paragraphStart+paragraphStart+
						mResources.getString(R.string.crave_marijuana_factsaboutpot2)+paragraphStart+paragraphStart+
						mResources.getString(R.string.crave_marijuana_factsaboutpot3)+paragraphStart+paragraphStart+
						mResources.getString(R.string.crave_marijuana_factsaboutpot4)+paragraphEnd+htmlEnd;	
				
			}
		}
		
		// The movement method makes anchor links in the parsed HTML clickable, shown in the same
		// orange.
		someTextView.setLinkTextColor(Color.rgb(255, 156, 0));
		someTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The in-page title is always hidden; the title appears only in the navigation bar.
		mtitleTextView.setVisibility(View.GONE);
		mTextViewNavBar.setText(Html.fromHtml(titlecases));
		subhederTextView.setText(Html.fromHtml(subhedercases));
		someTextView.setText(Html.fromHtml(Textcases));
	}
	
	
	/**
	 * Builds six header and value pairs. At the start every value is hidden and headers 3 to 5 are
	 * hidden too, so only headers 0 to 2 show until header 2 is expanded. Each call adds twelve
	 * more views to mParentContainerLayout.
	 */
	private void createOtherTobacoViews() {
		
		// One listener instance serves all six headers and tells them apart by comparing the
		// clicked view with the array entries.
		CraveControlListeners ll=new CraveControlListeners();
		txtViewsHookahHeaders[0]=getHeadingTextView(ll);
		// The markup renders because the header view overrides setText to parse HTML.
		txtViewsHookahHeaders[0].setText(boldStart+mResources.getString(R.string.crave_exceptions_hookasmoking_title)+boldEnd);
		txtViewsHookahValues[0]=getWhiteTExtView();
		
		// Each value ends with a break so a little space is left before the next header.
		txtViewsHookahValues[0].setText(mResources.getString(R.string.crave_exceptions_hookasmoking1)+
				 paragraphStart+paragraphStart+mResources.getString(R.string.crave_exceptions_hookasmoking2)+
				 paragraphStart+paragraphStart+mResources.getString(R.string.crave_exceptions_hookasmoking3)+
				 paragraphEnd+paragraphStart);
		
		
		
		txtViewsHookahHeaders[1]=getHeadingTextView(ll);
		txtViewsHookahHeaders[1].setText(boldStart+mResources.getString(R.string.crave_exceptions_smokeless_tobacco_title)+boldEnd);
		txtViewsHookahValues[1]=getWhiteTExtView();	
		
		txtViewsHookahValues[1].setText(mResources.getString(R.string.crave_exceptions_smokeless_tobacco)+
				 paragraphStart+paragraphStart+mResources.getString(R.string.crave_exceptions_smokeless_tobacco1)+
				 paragraphStart+paragraphStart+mResources.getString(R.string.crave_exceptions_smokeless_tobacco2)+
				 paragraphEnd+paragraphStart);
		
		

		txtViewsHookahHeaders[2]=getHeadingTextView(ll);
		txtViewsHookahHeaders[2].setText(boldStart+mResources.getString(R.string.crave_exceptions_eciggarette_title)+boldEnd);
		txtViewsHookahValues[2]=getWhiteTExtView();	
		
		txtViewsHookahValues[2].setText(mResources.getString(R.string.crave_exceptions_eciggarette)+
				 paragraphEnd+paragraphStart);
		
		
		txtViewsHookahHeaders[3]=getHeadingTextView(ll);
		txtViewsHookahHeaders[3].setText(boldStart+mResources.getString(R.string.crave_exceptions_bigdeal_title)+boldEnd);
		txtViewsHookahValues[3]=getWhiteTExtView();	
		
		txtViewsHookahValues[3].setText(mResources.getString(R.string.crave_exceptions_bigdeal)+
				 paragraphEnd+paragraphStart);
		
	

		txtViewsHookahHeaders[4]=getHeadingTextView(ll);
		txtViewsHookahHeaders[4].setText(boldStart+mResources.getString(R.string.crave_exceptions_eciggarettesafe_title)+boldEnd);
		txtViewsHookahValues[4]=getWhiteTExtView();	
		
		// The anchor is built from resource strings for the URL and the link text;
		// getWhiteTExtView sets the movement method that makes it clickable.
		txtViewsHookahValues[4].setText(mResources.getString(R.string.crave_exceptions_eciggarettesafe)+" "+
				"<a href='"+mResources.getString(R.string.crave_exceptions_eciggarettesafe_link)+"'>"+mResources.getString(R.string.crave_exceptions_eciggarettesafe_linkName)+"</a>"+
				 paragraphStart+paragraphStart+mResources.getString(R.string.crave_exceptions_eciggarettesafe1)+
				 paragraphEnd+paragraphStart);
		
		
		txtViewsHookahHeaders[5]=getHeadingTextView(ll);
		txtViewsHookahHeaders[5].setText(boldStart+mResources.getString(R.string.crave_exceptions_what2do_title)+boldEnd);
		txtViewsHookahValues[5]=getWhiteTExtView();	
		
		txtViewsHookahValues[5].setText(mResources.getString(R.string.crave_exceptions_what2do)+
				paragraphStart+paragraphStart+mResources.getString(R.string.crave_exceptions_what2do1)+
				 paragraphEnd);
		
		
		
		
		// Every section starts collapsed, which matches the "0" tag each header gets in
		// getHeadingTextView.
		for (TextView textView : txtViewsHookahValues) {
			textView.setVisibility(View.GONE);
		}
		
		// Headers 3 to 5 and their values are hidden as well; they appear only after header 2 is
		// expanded.
		setInnerViesVisibility(View.GONE);
		setInnerViesVisibility1(View.GONE);
		
		
		
		// The header and value order matters: each value is placed directly below the header that
		// toggles it.
		mParentContainerLayout.addView(txtViewsHookahHeaders[0]);
		mParentContainerLayout.addView(txtViewsHookahValues[0]);
		mParentContainerLayout.addView(txtViewsHookahHeaders[1]);
		mParentContainerLayout.addView(txtViewsHookahValues[1]);
		
		mParentContainerLayout.addView(txtViewsHookahHeaders[2]);
		mParentContainerLayout.addView(txtViewsHookahValues[2]);
		mParentContainerLayout.addView(txtViewsHookahHeaders[3]);
		mParentContainerLayout.addView(txtViewsHookahValues[3]);
		mParentContainerLayout.addView(txtViewsHookahHeaders[4]);
		mParentContainerLayout.addView(txtViewsHookahValues[4]);
		mParentContainerLayout.addView(txtViewsHookahHeaders[5]);
		mParentContainerLayout.addView(txtViewsHookahValues[5]);
		
		// These views belong to the single-text layout of the other codes and would otherwise show
		// empty space above the sections.
		subhederTextView.setVisibility(View.GONE);
		someTextView.setVisibility(View.GONE);
	}
	
	 
	
/**
 * Shows or hides headers 3 to 5, the group whose visibility follows section 2.
 */
private void setInnerViesVisibility(int vi){
	
	
	txtViewsHookahHeaders[3].setVisibility(vi);
	txtViewsHookahHeaders[4].setVisibility(vi);
	txtViewsHookahHeaders[5].setVisibility(vi);
	
}

/**
 * Shows or hides values 3 to 5; it does not touch their headers' tags or arrows.
 */
private void setInnerViesVisibility1(int vi){
	
	txtViewsHookahValues[3].setVisibility(vi);
	txtViewsHookahValues[4].setVisibility(vi);
	txtViewsHookahValues[5].setVisibility(vi);
	
}

	
	/**
	 * Creates a section header. The overridden setText runs every text through Html.fromHtml, so
	 * callers pass markup. The tag "0" together with the down arrow means collapsed, and the
	 * listener flips both. Margins and padding are raw pixel values.
	 */
	private TextView getHeadingTextView(CraveControlListeners ll){
		TextView headerTv=new MarigoldFontTextViewWhite(context){
			@Override
			public void setText(CharSequence text, BufferType type) {
				super.setText(Html.fromHtml(text.toString()), type);
			}
		};
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 8, 0, 0);
		headerTv.setLayoutParams(params);
		headerTv.setGravity(Gravity.LEFT);
		headerTv.setTextColor(Color.rgb(255, 156, 0));
		headerTv.setPadding(6, 0, 5, 0);
		headerTv.setBackgroundResource(R.drawable.heading_barbg);
		headerTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow_down), null);
		headerTv.setTag("0");
		headerTv.setOnClickListener(ll);
		return headerTv;
	}
	
	/**
	 * Creates a section body that also parses HTML on every setText and has clickable orange
	 * links; it has no tag or listener because only headers toggle.
	 */
	private TextView getWhiteTExtView(){
		TextView headerTv=new MarigoldFontTextViewWhite(context){
			@Override
			public void setText(CharSequence text, BufferType type) {
				super.setText(Html.fromHtml(text.toString()), type);
			}
		};
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerTv.setLayoutParams(params);
		headerTv.setLinkTextColor(Color.rgb(255, 156	, 0));
		headerTv.setPadding(8, 0, 5, 0);
		headerTv.setMovementMethod(LinkMovementMethod.getInstance());
		headerTv.setGravity(Gravity.LEFT);
		return headerTv;
	}
	
	/**
	 * The up arrow marks an expanded section; the listener always changes the arrow together with
	 * the tag.
	 */
	private void setTitleBgUp(TextView mTextView) {
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow_up), null);
		
	}
	
	/**
	 * The down arrow marks a collapsed section, matching tag "0".
	 */
	private void setTitleBgDown(TextView mTextView) {
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow_down), null);
	}
	
	/**
	 * Toggles a section by the clicked header's tag. For example, header 1 with tag "0" is tapped:
	 * value 1 becomes visible, the arrow turns up and the tag becomes "1"; a second tap reverses
	 * all three.
	 */
	private class CraveControlListeners implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			
			if (v.equals(txtViewsHookahHeaders[0])) {
				if (v.getTag().equals("0")) {
					txtViewsHookahValues[0].setVisibility(View.VISIBLE);
					setTitleBgUp(txtViewsHookahHeaders[0]);
					txtViewsHookahHeaders[0].setTag("1");
				}else {
					txtViewsHookahValues[0].setVisibility(View.GONE);
					txtViewsHookahHeaders[0].setTag("0");
					setTitleBgDown(txtViewsHookahHeaders[0]);
				}
			
			}else if (v.equals(txtViewsHookahHeaders[1])) {
				if (v.getTag().equals("0")) {
					txtViewsHookahValues[1].setVisibility(View.VISIBLE);
					setTitleBgUp(txtViewsHookahHeaders[1]);
					txtViewsHookahHeaders[1].setTag("1");
				}else {
					txtViewsHookahValues[1].setVisibility(View.GONE);
					txtViewsHookahHeaders[1].setTag("0");
					setTitleBgDown(txtViewsHookahHeaders[1]);
				}
			
			
				
			}else if (v.equals(txtViewsHookahHeaders[2])) {
				// Expanding section 2 also reveals headers 3 to 5, but not their values, so those
				// sections appear collapsed.
				if (v.getTag().equals("0")){
					txtViewsHookahValues[2].setVisibility(View.VISIBLE);
					setInnerViesVisibility(View.VISIBLE);
					setTitleBgUp(txtViewsHookahHeaders[2]);
					txtViewsHookahHeaders[2].setTag("1");
				}else {
					// Collapsing section 2 also hides headers and values 3 to 5, and sets their
					// tags and arrows back to collapsed.
					txtViewsHookahValues[2].setVisibility(View.GONE);
					setInnerViesVisibility(View.GONE);
					setInnerViesVisibility1(View.GONE);
					// Resetting these tags keeps each header in line with its hidden value, so the
					// next expansion of section 2 shows headers 3 to 5 collapsed again.
					for (int i = 3; i <= 5; i++) {
						txtViewsHookahHeaders[i].setTag("0");
						setTitleBgDown(txtViewsHookahHeaders[i]);
					}
					txtViewsHookahHeaders[2].setTag("0");
					setTitleBgDown(txtViewsHookahHeaders[2]);
				}
				
			}
			
			else if (v.equals(txtViewsHookahHeaders[3])) {
				if (v.getTag().equals("0")){
					txtViewsHookahValues[3].setVisibility(View.VISIBLE);
					setTitleBgUp(txtViewsHookahHeaders[3]);
					txtViewsHookahHeaders[3].setTag("1");
				}else {
					txtViewsHookahValues[3].setVisibility(View.GONE);
					txtViewsHookahHeaders[3].setTag("0");
					setTitleBgDown(txtViewsHookahHeaders[3]);
				}
				
			}
			
			else if (v.equals(txtViewsHookahHeaders[4])) {
				if (v.getTag().equals("0")){
					txtViewsHookahValues[4].setVisibility(View.VISIBLE);
					setTitleBgUp(txtViewsHookahHeaders[4]);
					txtViewsHookahHeaders[4].setTag("1");
				}else {
					txtViewsHookahValues[4].setVisibility(View.GONE);
					txtViewsHookahHeaders[4].setTag("0");
					setTitleBgDown(txtViewsHookahHeaders[4]);
				}
				
			}
			
			else if (v.equals(txtViewsHookahHeaders[5])) {
				if (v.getTag().equals("0")){
					txtViewsHookahValues[5].setVisibility(View.VISIBLE);
					setTitleBgUp(txtViewsHookahHeaders[5]);
					txtViewsHookahHeaders[5].setTag("1");
				}else {
					txtViewsHookahValues[5].setVisibility(View.GONE);
					txtViewsHookahHeaders[5].setTag("0");
					setTitleBgDown(txtViewsHookahHeaders[5]);
				}
				
			}
			
			
		}
	} 
	
/**
 * onPreExecute shows a progress dialog, doInBackground fetches the user's quit plan from the
 * server, and onPostExecute dismisses the dialog, validates and parses the reply, and starts the
 * plan-preferences activity.
 */
private class ResetQuitPrefsAsync extends AsyncTask<String, Void, String>{
		
		/**
		 * This default is replaced in doInBackground, so execute has to be given at least one
		 * argument.
		 */
		private String from="fromSettingsQuitPlan";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			from=params[0];
			// Runs off the UI thread and uses the userId read in onCreate.
			return websync.getProgressData(userId, "userQuitPlan.php");
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			
			// The dismiss happens only if the host's dialog exists and is still showing.
			if (TabClassCtc.getInstance().mDialog!=null&&TabClassCtc.getInstance().mDialog.isShowing()) {
				TabClassCtc.getInstance().mDialog.dismiss();
			}
			
			Log.e("Response:", response);
			
			// Nothing further happens here for an invalid response; the activity starts only when
			// this check passes.
			boolean isValidResponse=ValidationsCtc.checkValidResponse(TabClassCtc.getInstance(), response);
			
			if (isValidResponse) {
				
				// A null result still opens the activity, with only the "from" extra attached.
				SmokingPreferences result = reader.parseGetSmokedPreferences(response);
				Intent intent=new Intent(TabClassCtc.getInstance(), PreferanceSmokingStatus.class);
				Bundle bundle=null;
				
				if (result != null) {
					// The quit date is passed twice: formatted for display under "quitDateKey" and
					// raw under "quitDateKeyNumeric".
					String quitDate=UtilsCtc.getFormatedDay(result.getQuitDate());
					
					bundle=new Bundle();
					// The plan type is passed both as a String under "iwantToQuit" and as an int
					// under "PlanType".
					bundle.putString("iwantToQuit", result.getPlanType()+"");
					bundle.putString(mResources.getString(R.string.USER_ID_KEY), userId);
					bundle.putString("quitPlan", result.getQuitPlan());
					bundle.putString("quitDateKeyNumeric", result.getQuitDate());
					bundle.putString("quitStartDate", result.getQuitStartDate());
                    bundle.putString("quitDateKey", quitDate);
                    bundle.putInt("extraDays", result.getQuitPlanExtraDays());
                    bundle.putInt("quitStratagy", result.getQuitStratagy());
                    bundle.putString("iamQuittingFOr", result.getIamQuittingFOr());
                    bundle.putString("buddyName", result.getBuddyName());
                    bundle.putString("buddyNumber", result.getBuddyNumber());
                    bundle.putInt("PlanType", result.getPlanType());
                    bundle.putString("costOf25Pack", result.getCostOf25Pack());
                    bundle.putString("noOFCiggratesPerday", result.getNoOFCiggratesPerday());
                    bundle.putString("noOfYearsSmoking", result.getNoOfYearsSmoking());
                    bundle.putString("quitAidsUsed", result.getQuitAidsUsed());
				}
				
				// This tells the opened activity which flow started it, using the value passed to
				// execute.
				intent.putExtra("from", from);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				TabClassCtc.getInstance().startActivity(intent);
			}
		}		
	}

}
