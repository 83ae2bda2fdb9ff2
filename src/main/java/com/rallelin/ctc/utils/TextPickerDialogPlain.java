/*
 * Shows a full-screen, translucent dialog where the user types a line of text, then copies that
 * text into a TextView supplied by the caller. The constructor stores the title, message, hint and
 * target view. onCreate sizes the window to the display, inflates the layout and wires the
 * listeners. Tapping Done with text writes it to the target view and closes the dialog. Tapping
 * Done with no text shows an alert whose OK button reopens this dialog.
 */
package com.rallelin.ctc.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

public class TextPickerDialogPlain extends Dialog  {
	
	private Context mContext;
	private EditText mEditTextPicker;
	private String mWhat;
	private String mMessage;
	private String mHint;
	
	/**
	 * Always equal to this; the anonymous listeners use it to reach the dialog's window and to
	 * re-show the dialog.
	 */
	private TextPickerDialogPlain instance;
	
	private TextView mTextViewSource;
	
	public TextPickerDialogPlain getInstance() {
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The window is stretched to the full display width and height and centred, so the
		// translucent theme covers the whole screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		WindowManager mWinMgr = 
			(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = mWinMgr.getDefaultDisplay().getWidth();
		int displayHeight = mWinMgr.getDefaultDisplay().getHeight();
		
		params.height = displayHeight;
		params.width = displayWidth;
		params.gravity = Gravity.CENTER;

		getWindow().setAttributes(params);
		
		showTextEntryDialog();
	}
	
	private void showTextEntryDialog() {

		// The views must be found here, before showLocationEntryDialog runs, because that method
		// attaches listeners to the edit text and to both buttons.
		setContentView(R.layout.text_picker_dialog);

		mEditTextPicker = (EditText) findViewById(R.id.picker_edit_text); 
		mEditTextPicker.setHint(mHint);
		done_button = (Button) this.findViewById(R.id.locpicker_buttonDone);
		cancel_button = (Button) this.findViewById(R.id.locpicker_buttonCancel);
		
		setTitle(mWhat);
		showLocationEntryDialog();
		
		
	}
	
	public TextPickerDialogPlain (Context context, String title, String message, String hint, TextView textViewSource) {
		super(context, android.R.style.Theme_Translucent);
		mContext = context;
		instance = this;
		mWhat = title;
		mMessage = message;
		mHint = hint;
		mTextViewSource = textViewSource;
	}
	
	private Button done_button;
	private Button cancel_button;
	
	public void showLocationEntryDialog() {
		mEditTextPicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					// Once the edit text gains focus, the soft keyboard is forced visible for this
					// dialog's window.
					instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}			
			}
		});
		done_button.setOnClickListener(diloglistener);	
		cancel_button.setOnClickListener(diloglistener);

	}
	
	private View.OnClickListener diloglistener = new View.OnClickListener() {
		public void onClick(View v) {
			// if the sender was the done button
			if (v.equals(done_button)) {

				// The keyboard is hidden before any outcome, so it does not stay open after the
				// dialog closes or the alert appears.
				InputMethodManager mgr = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(
						mEditTextPicker.getWindowToken(), 0);
				String postalStr = mEditTextPicker.getText().toString();
				// Non-empty text, including text that is only spaces, is copied into the caller's
				// TextView.
				if (postalStr != null && !postalStr.equals("")) {
					mTextViewSource.setText(postalStr);
					dismiss();
				} else {

					// With empty text, the message given to the constructor is replaced, so the
					// alert always reads "No value to add.".
					if (postalStr.length() <= 0) {
						mMessage = "No value to add.";
					}
					showLocDialogMsg(mMessage);

					// The dialog is dismissed under the alert, and the alert's OK button brings it
					// back for another try.
					dismiss();
				}
			} else if (v.equals(cancel_button)) {
				dismiss();
			}

		}
	};
	
	public void showLocDialogMsg(String message) {
		new AlertDialog.Builder(mContext)
				.setIcon(
						android.R.drawable.ic_dialog_info)
				.setTitle(
						mContext.getResources().getString(
								R.string.DIALOG_HEADER))
				.setMessage(message).setCancelable(
						false).setPositiveButton(
						mContext.getResources().getString(
								R.string.OK_TEXT),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								// Re-shows the text dialog, which was dismissed when the alert
								// opened.
								instance.show();
								dialog.dismiss();
							}
						}).create().show();
	}



}
