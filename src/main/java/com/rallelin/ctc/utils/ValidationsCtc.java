package com.rallelin.ctc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

/**
 * Class having static functions used in validations common for all classes
 * 
 */
public class ValidationsCtc {

	/**
	 * To show alert
	 * 
	 * @param context
	 *            context of class
	 * @param title
	 *            not used, the title is taken from resources
	 * @param msg
	 *            message to be shown on alert box
	 */
	public static void showPromptDialog(Context context, String title,
			String msg, final View mEdTextToFocus, final boolean removeVal) {

		// The title argument is ignored; the title always comes from R.string.message_text.
		String ok_button = context.getResources().getString(R.string.OK_TEXT);
		String title_dialogue = context.getResources().getString(
				R.string.message_text);

		// Not cancelable, so only OK closes it. mEdTextToFocus must be non-null, and must be an
		// EditText when removeVal is true, or the click throws.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(title_dialogue).setMessage(msg).setCancelable(false)
				.setPositiveButton(ok_button, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						mEdTextToFocus.requestFocus();
						if (removeVal) {
							((EditText) mEdTextToFocus).setText("");
						}
					}
				}).create();
		alertDialog.show();

	}

	/**
	 * Function to show the dialog when the Response from server is not valid
	 * 
	 * @param act
	 * @param response
	 * @return
	 */
	public static boolean checkValidResponse(Activity act, String response) {
		boolean validResp = false;
		if (act != null) {
			// These strings are the error markers callers may pass instead of a body, plus
			// "false", the failure value from getResponsefromServer.
			if (response.equalsIgnoreCase("ConnectTimeoutException")) {
				// DIALOG_MSG must be set before showDialog(101), since the dialog reads the shared
				// message at creation.
				ConstantsCtc.DIALOG_MSG = act.getResources().getString(
						R.string.REQUEST_TIME_OUT);
				act.showDialog(ConstantsCtc.DIALOG_ALERT);
			} else if (response.equalsIgnoreCase("UnsupportedEncodingException")) {
				ConstantsCtc.DIALOG_MSG = act.getResources().getString(
						R.string.SERVER_ERROR);
				act.showDialog(ConstantsCtc.DIALOG_ALERT);
			} else if (response.equalsIgnoreCase("ClientProtocolException")) {
				ConstantsCtc.DIALOG_MSG = act.getResources().getString(
						R.string.SERVER_ERROR);
				act.showDialog(ConstantsCtc.DIALOG_ALERT);
			} else if (response.equalsIgnoreCase("IOException")) {
				ConstantsCtc.DIALOG_MSG = act.getResources().getString(
						R.string.SERVER_ERROR);
				act.showDialog(ConstantsCtc.DIALOG_ALERT);
			} else if (response.equalsIgnoreCase("ParseException")) {
				ConstantsCtc.DIALOG_MSG = act.getResources().getString(
						R.string.SERVER_ERROR);
				act.showDialog(ConstantsCtc.DIALOG_ALERT);
			} else if (response.equalsIgnoreCase("false") || response.equals("")) {
				ConstantsCtc.DIALOG_MSG = act.getResources().getString(
						R.string.SERVER_ERROR);
				act.showDialog(ConstantsCtc.DIALOG_ALERT);
				
			} else {
				validResp = true;
			}
		}

		// A null activity gives false without showing any dialog.
		return validResp;
	}


	/**
	 * To avoid Out of memory errors by removing unnecessary parents in linear
	 * 
	 * @param view
	 *            of each layout
	 */
	public static void unbindDrawables(View view) {
		if (view != null
				&& view.getBackground() != null) {
			// Clearing the callback stops the drawable from keeping a reference to this view.
			view.getBackground().setCallback(null);
		}
		if (view != null
				&& view instanceof ViewGroup) {
			// Children are unbound before removeAllViews, which would otherwise detach them before
			// their drawables are cleared.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (((ViewGroup) view).getChildCount() > 0) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * set font to text
	 * 
	 * @param mBtn
	 * @param cont
	 * @param sizeFont
	 * @param tDefColor
	 */
	public static void setTextFontsBreSerif(TextView mBtn, Context cont,
			float sizeFont, int tDefColor) {
		String fontPath = "BREESERIF_REG.OTF";
		Typeface type;
		// Loads the font from assets on every call; a missing asset throws a RuntimeException.
		type = Typeface.createFromAsset(cont.getAssets(), "fonts/" + fontPath);

		mBtn.setTypeface(type);
		mBtn.setTextSize(sizeFont);
		mBtn.setTextColor(tDefColor);
	}

	/**
	 * To set default font of open sans regular
	 * 
	 * @param mBtn
	 * @param cont
	 * @param sizeFont
	 * @param tDefColor
	 */
	public static void setTextFontsOpenSansRegular(TextView mBtn,
			Context cont, float sizeFont, int tDefColor) {
		String fontPath = "OPENSANS-REGULAR.TTF";
		Typeface type;
		type = Typeface.createFromAsset(cont.getAssets(), "fonts/" + fontPath);

		mBtn.setTypeface(type);
		mBtn.setTextSize(sizeFont);
		mBtn.setTextColor(tDefColor);
		mBtn.setLinkTextColor(Color.rgb(255, 156, 0));
		// Makes links in the text clickable; the link color is a fixed orange.
		mBtn.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * To set the font to Orange Buttons
	 * 
	 * @param mContext
	 * @param mBtnSendMessage
	 * @param tDefColor
	 * @param sizeFont
	 */
	public static void setOrangeButtonFont(Context mContext,
			Button mBtnSendMessage, int tDefColor, int sizeFont) {
		String fontPath = "BREESERIF_REG.OTF";
		Typeface type;
		type = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontPath);

		mBtnSendMessage.setTypeface(type);
		mBtnSendMessage.setTextSize(sizeFont);
		mBtnSendMessage.setTextColor(tDefColor);
		// Upper-cased with the default locale.
		mBtnSendMessage.setText(mBtnSendMessage.getText().toString().toUpperCase());

	}


	/**
	 * To set padding of Checkbox in Rememebr me checkbox
	 * 
	 * @param context
	 * @param mChkRememberMe
	 * @param rememberme_padding
	 */
	public static void setCheckBoxPadding(Context context,
			CheckBox mChkRememberMe, float rememberme_padding) {

		float paddingDp = rememberme_padding;
		// densityDpi / 160 is pixels per dp, so 10 dp at 240 dpi is 15 px; the cast truncates.
		final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
		int paddingPixel = (int) (paddingDp * scale);

		// Adds to the current left padding, so each call grows it again.
		mChkRememberMe.setPadding(mChkRememberMe.getPaddingLeft()
				+ paddingPixel, mChkRememberMe.getPaddingTop(),
				mChkRememberMe.getPaddingRight(),
				mChkRememberMe.getPaddingBottom());

	}

}
