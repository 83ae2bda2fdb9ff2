/*
 * Builds an expandable quit aids information page as an inflated view that a host screen embeds;
 * the class is not an Activity itself. Callers get an instance from getScreen1, getScreen2 or
 * getScreen3 and call setInflater to inflate the layout. Then onCreate picks the host (HomeCtc,
 * MoreCtc or QuitHelpCtcActivity) by the `from` string, fills the text views with HTML-parsed
 * strings, styles them and attaches one shared click listener. Each heading toggles its body
 * through a "0"/"1" view tag. The Replacement and Medications headings also show and hide their
 * sub-headings, and the back button hands navigation to the host.
 */
package com.rallelin.ctc.main.more;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.QuitHelpCtcActivity;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.ValidationsCtc;

public class QuitAids {

	private Resources			mResources;
	private LayoutInflater		mInflater;
	private LinearLayout		mParentLayout;
	/**
	 * Cached in static fields, so each instance outlives a single host screen and is built at most
	 * once.
	 */
	private static QuitAids		screen1, screen2, screen3;

	/**
	 * Each _title view is a heading whose click shows or hides the matching Value view holding its
	 * body text.
	 */
	TextView					mTextViewSmoking_title, mTextViewSmokingValue, mTextViewReplacement_title,
			mTextViewReplacementValue, mTextViewPatches_title, mTextViewPatchesValues, mTextViewGum_title,
			mTextViewGumValue, mTextViewLozenges_title, mTextViewLozengesValue, mTextViewInhalers_title,
			mTextViewInhalersValue, mTextViewMedications_title, mTextViewMedicationsValue, mTextViewBupropion_title,
			mTextViewBupropioValue, TextViewVerenicline_title, mTextViewVereniclineValue;

	/**
	 * Html.fromHtml turns paragraphStart into two line breaks between string pieces; paragraphEnd
	 * is empty, so appending it adds nothing.
	 */
	private String				paragraphStart	= "<BR/><BR/>", paragraphEnd = "";
	private Button				mBtnBack;
	private String				mFrom;
	/**
	 * Values of mFrom that onCreate and the back button compare against to find the host screen.
	 */
	private static final String	FROM_HOME		= "home", FROM_MORE = "more", FROM_QHELP_TAB = "quitHelpTab";
	private Context				mContext;

	/**
	 * Private, so instances come only through the getScreenN factories.
	 */
	private QuitAids(String from) {

		this.mFrom = from;
	}

	/**
	 * The instance is created on the first call only; the `from` passed on later calls is ignored,
	 * so the instance keeps the host it was first built with. getScreen2 and getScreen3 follow the
	 * same rule with their own fields.
	 */
	public static QuitAids getScreen1( String from ) {

		if (screen1 == null) {
			screen1 = new QuitAids(from);
		}
		return screen1;
	}

	public static QuitAids getScreen2( String from ) {

		if (screen2 == null) {
			screen2 = new QuitAids(from);
		}
		return screen2;
	}

	public static QuitAids getScreen3( String from ) {

		if (screen3 == null) {
			screen3 = new QuitAids(from);
		}
		return screen3;
	}

	/**
	 * Must run before onCreate, which looks up every view inside mParentLayout. Each call inflates
	 * a new layout and replaces the previous one. The null root means the caller attaches the
	 * returned layout itself.
	 */
	public LinearLayout setInflater( LayoutInflater inflater ) {

		this.mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.quitaids, null);
		return mParentLayout;
	}

	public void onCreate( Bundle savedInstanceState ) {

		// The host instance supplies both the Resources for strings and the Context used for
		// fonts, assets and drawables later on.
		if (mFrom.equals(FROM_HOME)) {
			mResources = HomeCtc.getInstance().getResources();
			mContext = HomeCtc.getInstance();
		}
		else if (mFrom.equals(FROM_MORE)) {
			mResources = MoreCtc.getInstance().getResources();
			mContext = MoreCtc.getInstance();
		}
		else if (mFrom.equals(FROM_QHELP_TAB)) {
			mResources = QuitHelpCtcActivity.getInstance().getResources();
			mContext = QuitHelpCtcActivity.getInstance();
		}
		// The back button and header text come from the navigation bar inside the inflated layout.
		mBtnBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);
		TextView tv = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		tv.setText(mResources.getString(R.string.quit_aids_title));

		// Orange (255,156,0) is also the color setTextFonts gives the section headings.
		int cl = Color.rgb(255, 156, 0);
		ValidationsCtc.setTextFontsBreSerif(tv, mContext, 20f, cl);

		mTextViewSmoking_title = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_smoking_title);
		mTextViewSmokingValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_smoking);
		mTextViewReplacement_title = (TextView) mParentLayout
				.findViewById(R.id.quit_aids_text_replacement_title);
		mTextViewReplacementValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_replacement);
		mTextViewPatches_title = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_patches_title);
		mTextViewPatchesValues = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_patches);
		mTextViewGum_title = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_gum_title);
		mTextViewGumValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_gum);
		mTextViewLozenges_title = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_lozenges_title);
		mTextViewLozengesValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_lozenges);
		mTextViewInhalers_title = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_inhalers_title);
		mTextViewInhalersValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_inhalers);
		mTextViewMedications_title = (TextView) mParentLayout
				.findViewById(R.id.quit_aids_text_medications_title);
		mTextViewMedicationsValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_medications);
		mTextViewBupropion_title = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_bupropion_title);
		mTextViewBupropioValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_bupropion);
		TextViewVerenicline_title = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_verenicline_title);
		mTextViewVereniclineValue = (TextView) mParentLayout.findViewById(R.id.quit_aids_text_verenicline);

		// Example: part1 + "<BR/><BR/>" + part2 + "" + "<BR/><BR/>" + part3, so fromHtml shows
		// three paragraphs separated by blank lines.
		String smoking = mResources.getString(R.string.quit_aids_quit_smoking1) + paragraphStart
				+ mResources.getString(R.string.quit_aids_quit_smoking2) + paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_aids_quit_smoking3);
		mTextViewSmokingValue.setText(Html.fromHtml(smoking));

		// Same pattern with six pieces, each joined by two line breaks.
		String replacement = mResources.getString(R.string.quit_aids_replacement1) + paragraphStart
				+ mResources.getString(R.string.quit_aids_replacement2) + paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_aids_replacement3) + paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_aids_replacement4) + paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_aids_replacement5) + paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_aids_replacement6) + paragraphEnd;

		mTextViewReplacementValue.setText(Html.fromHtml(replacement));
		String patches = mResources.getString(R.string.quit_aids_patches);
		mTextViewPatchesValues.setText(Html.fromHtml(patches));
		String gum = mResources.getString(R.string.quit_aids_gum);
		mTextViewGumValue.setText(Html.fromHtml(gum));
		String lozenge = mResources.getString(R.string.quit_aids_lozenges);
		mTextViewLozengesValue.setText(Html.fromHtml(lozenge));
		String inhalers = mResources.getString(R.string.quit_aids_inhalers);
		mTextViewInhalersValue.setText(Html.fromHtml(inhalers));
		String medications = mResources.getString(R.string.quit_aids_medications1) + paragraphStart
				+ mResources.getString(R.string.quit_aids_medications2) + paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_aids_medications3) + paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_aids_medications4) + paragraphEnd;
		mTextViewMedicationsValue.setText(Html.fromHtml(medications));
		String bupropio = mResources.getString(R.string.quit_aids_bupropion);
		mTextViewBupropioValue.setText(Html.fromHtml(bupropio));
		String verenicline = mResources.getString(R.string.quit_aids_verenicline);
		mTextViewVereniclineValue.setText(Html.fromHtml(verenicline));

		// Headings must receive their "0" tag before any click can arrive, because the listener
		// calls getTag().equals on the clicked heading. The smoking heading gets no tag and no
		// listener.
		setTextFonts();
		setTitileBgDown();
		setQEventsListeners();
		setViewsVisibility();
	}

	/**
	 * Both arrays are ordered as heading/value pairs. Headings become 18sp orange Bree Serif and
	 * values 16sp white Open Sans. The typeface is loaded from assets again for every view.
	 */
	private void setTextFonts() {

		TextView[] tv_keys = new TextView[] { mTextViewSmoking_title, mTextViewBupropion_title,
				mTextViewGum_title, mTextViewInhalers_title, mTextViewLozenges_title,
				mTextViewMedications_title, mTextViewPatches_title, TextViewVerenicline_title,
				mTextViewReplacement_title };
		TextView[] tv_Vals = new TextView[] { mTextViewSmokingValue, mTextViewBupropioValue,
				mTextViewGumValue, mTextViewInhalersValue, mTextViewLozengesValue, mTextViewMedicationsValue,
				mTextViewPatchesValues, mTextViewVereniclineValue, mTextViewReplacementValue };

		int i = 0;
		for (i = 0; i < tv_keys.length; i++) {

			tv_keys[i].setTextSize(18);
			tv_keys[i].setTextColor(Color.rgb(255, 156, 0));

			String font = "BREESERIF_REG.OTF";
			Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/"
					+ font);
			tv_keys[i].setTypeface(face);

		}
		for (i = 0; i < tv_Vals.length; i++) {
			tv_Vals[i].setTextSize(16);
			tv_Vals[i].setTextColor(Color.rgb(255, 255, 255));

			String font = "OPENSANS-REGULAR.TTF";
			Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/"
					+ font);
			tv_Vals[i].setTypeface(face);
		}

	}

	/**
	 * Marks eight headings collapsed with a down arrow; the smoking heading is not included, so it
	 * has neither tag nor arrow.
	 */
	private void setTitileBgDown() {

		setDefaultHeadingAndTag(mTextViewBupropion_title, mTextViewGum_title, mTextViewInhalers_title,
				mTextViewLozenges_title, mTextViewMedications_title, mTextViewPatches_title,
				TextViewVerenicline_title, mTextViewReplacement_title);
	}

	/**
	 * A single listener serves every heading and the back button, and it tells them apart by
	 * object identity.
	 */
	private void setQEventsListeners() {

		QuitAidsEventsListener ll = new QuitAidsEventsListener();
		mTextViewBupropion_title.setOnClickListener(ll);
		mTextViewGum_title.setOnClickListener(ll);
		mTextViewInhalers_title.setOnClickListener(ll);
		mTextViewLozenges_title.setOnClickListener(ll);
		mTextViewMedications_title.setOnClickListener(ll);
		mTextViewPatches_title.setOnClickListener(ll);
		TextViewVerenicline_title.setOnClickListener(ll);
		mTextViewReplacement_title.setOnClickListener(ll);
		mBtnBack.setOnClickListener(ll);

	}

	/**
	 * Sets the starting state. Every body except smoking is hidden, along with the sub-headings
	 * under Replacement (patches, gum, lozenges, inhalers) and under Medications (bupropion,
	 * verenicline). The smoking, replacement and medications headings stay visible.
	 */
	private void setViewsVisibility() {

		mTextViewBupropioValue.setVisibility(View.GONE);
		mTextViewGumValue.setVisibility(View.GONE);
		mTextViewInhalersValue.setVisibility(View.GONE);
		mTextViewLozengesValue.setVisibility(View.GONE);
		mTextViewMedicationsValue.setVisibility(View.GONE);
		mTextViewPatchesValues.setVisibility(View.GONE);
		mTextViewReplacementValue.setVisibility(View.GONE);
		mTextViewVereniclineValue.setVisibility(View.GONE);

		mTextViewBupropion_title.setVisibility(View.GONE);
		mTextViewPatches_title.setVisibility(View.GONE);
		mTextViewGum_title.setVisibility(View.GONE);
		mTextViewLozenges_title.setVisibility(View.GONE);
		mTextViewInhalers_title.setVisibility(View.GONE);

		mTextViewBupropion_title.setVisibility(View.GONE);
		TextViewVerenicline_title.setVisibility(View.GONE);

	}

	/**
	 * Tag "0" matches the hidden bodies set by setViewsVisibility, so the first click on any of
	 * these headings expands it.
	 */
	private void setDefaultHeadingAndTag( TextView... mTextView ) {

		// tag "0" marks a collapsed heading, "1" an expanded one
		for (TextView tv : mTextView) {

			tv.setTag("0");
			tv.setBackgroundResource(R.drawable.heading_barbg);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
					.getDrawable(R.drawable.arrow_down), null);

		}
	}

	/**
	 * Only the arrow changes here; the caller updates the tag.
	 */
	private void setTitleBgUp( TextView mTextView ) {

		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
				.getDrawable(R.drawable.arrow_up), null);
	}

	private void setTitleBgDown( TextView mTextView ) {

		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
				.getDrawable(R.drawable.arrow_down), null);
	}

	/**
	 * An inner class, so it reads the outer instance's views and mFrom directly.
	 */
	class QuitAidsEventsListener implements View.OnClickListener {

		@Override
		public void onClick( View v ) {

			// Each branch follows one toggle: on tag "0" it shows the body, sets tag "1" and
			// points the arrow up; otherwise it hides the body, sets "0" and points the arrow
			// down.
			if (v.equals(mTextViewBupropion_title)) {

				if (v.getTag().equals("0")) {

					mTextViewBupropioValue.setVisibility(View.VISIBLE);
					setTitleBgUp(mTextViewBupropion_title);
					mTextViewBupropion_title.setTag("1");
				}
				else {

					mTextViewBupropioValue.setVisibility(View.GONE);
					mTextViewBupropion_title.setTag("0");
					setTitleBgDown(mTextViewBupropion_title);
				}

			}
			else if (v.equals(mTextViewGum_title)) {

				if (v.getTag().equals("0")) {
					mTextViewGumValue.setVisibility(View.VISIBLE);
					mTextViewGum_title.setTag("1");
					setTitleBgUp(mTextViewGum_title);
				}
				else {
					mTextViewGumValue.setVisibility(View.GONE);
					mTextViewGum_title.setTag("0");
					setTitleBgDown(mTextViewGum_title);
				}

			}
			else if (v.equals(mTextViewInhalers_title)) {

				if (v.getTag().equals("0")) {

					mTextViewInhalersValue.setVisibility(View.VISIBLE);
					mTextViewInhalers_title.setTag("1");
					setTitleBgUp(mTextViewInhalers_title);
				}
				else {

					mTextViewInhalersValue.setVisibility(View.GONE);
					mTextViewInhalers_title.setTag("0");
					setTitleBgDown(mTextViewInhalers_title);

				}

			}
			else if (v.equals(mTextViewLozenges_title)) {

				if (v.getTag().equals("0")) {

					mTextViewLozengesValue.setVisibility(View.VISIBLE);
					mTextViewLozenges_title.setTag("1");
					setTitleBgUp(mTextViewLozenges_title);
				}
				else {
					mTextViewLozengesValue.setVisibility(View.GONE);

					mTextViewLozenges_title.setTag("0");
					setTitleBgDown(mTextViewLozenges_title);
				}

			}
			else if (v.equals(mTextViewMedications_title)) {

				if (v.getTag().equals("0")) {

					mTextViewMedicationsValue.setVisibility(View.VISIBLE);
					mTextViewMedications_title.setTag("1");
					setTitleBgUp(mTextViewMedications_title);
					// Expanding Medications also reveals its two sub-headings; collapsing hides
					// those headings again.
					mTextViewBupropion_title.setVisibility(View.VISIBLE);
					TextViewVerenicline_title.setVisibility(View.VISIBLE);
				}
				else {
					mTextViewMedicationsValue.setVisibility(View.GONE);
					mTextViewMedications_title.setTag("0");
					setTitleBgDown(mTextViewMedications_title);
					mTextViewBupropion_title.setVisibility(View.GONE);
					TextViewVerenicline_title.setVisibility(View.GONE);
				}

			}
			else if (v.equals(mTextViewPatches_title)) {
				if (v.getTag().equals("0")) {
					mTextViewPatchesValues.setVisibility(View.VISIBLE);
					mTextViewPatches_title.setTag("1");
					setTitleBgUp(mTextViewPatches_title);
				}
				else {
					mTextViewPatchesValues.setVisibility(View.GONE);
					mTextViewPatches_title.setTag("0");
					setTitleBgDown(mTextViewPatches_title);
				}
			}
			else if (v.equals(mTextViewReplacement_title)) {

				if (v.getTag().equals("0")) {

					// Expanding Replacement also reveals its four sub-headings, and collapsing
					// hides them again; the tags and arrows of the sub-headings are left
					// unchanged.
					mTextViewReplacementValue.setVisibility(View.VISIBLE);
					mTextViewPatches_title.setVisibility(View.VISIBLE);
					mTextViewGum_title.setVisibility(View.VISIBLE);
					mTextViewLozenges_title.setVisibility(View.VISIBLE);
					mTextViewInhalers_title.setVisibility(View.VISIBLE);
					mTextViewReplacement_title.setTag("1");
					setTitleBgUp(mTextViewReplacement_title);
				}
				else {

					mTextViewReplacementValue.setVisibility(View.GONE);
					mTextViewPatches_title.setVisibility(View.GONE);
					mTextViewGum_title.setVisibility(View.GONE);
					mTextViewLozenges_title.setVisibility(View.GONE);
					mTextViewInhalers_title.setVisibility(View.GONE);
					mTextViewReplacement_title.setTag("0");
					setTitleBgDown(mTextViewReplacement_title);
				}

			}
			else if (v.equals(TextViewVerenicline_title)) {

				if (v.getTag().equals("0")) {
					mTextViewVereniclineValue.setVisibility(View.VISIBLE);
					TextViewVerenicline_title.setTag("1");
					setTitleBgUp(TextViewVerenicline_title);
				}
				else {
					mTextViewVereniclineValue.setVisibility(View.GONE);
					TextViewVerenicline_title.setTag("0");
					setTitleBgDown(TextViewVerenicline_title);
				}

			}
			else if (v.equals(mBtnBack)) {
				// from home
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().showQuitHelp(true);
				}
				else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().showQuitHelp(true);
				}
				else if (mFrom.equals(FROM_QHELP_TAB)) {
					QuitHelpCtcActivity.getInstance().showQuitHelp(true);
				}
			}
		}

	}
}
