package com.eltedex.ctc.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

public class UploadVideoWithStoryDialog extends Dialog {

	public UploadVideoWithStoryDialog(Context context, String title, String story,
			String filePath, String webUrl, boolean isImage, LinearLayout tagMePopup) {
		super(context);
	}
}
