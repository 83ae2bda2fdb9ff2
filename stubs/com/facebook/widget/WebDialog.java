package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's feed dialog (the sign-in service is not served here). Shown on
 * an open session, it posts the feed story and completes with the new post's id; without an open
 * session it completes with an error.
 */
public class WebDialog {
	private static int postCount;
	private final Session session;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (session == null || !session.isOpened()) {
					listener.onComplete(null, new FacebookException("The session is not open"));
				} else {
					Bundle values = new Bundle();
					// This stub never cancels, unlike the SDK, where closing the dialog gives
					// FacebookOperationCanceledException.
					values.putString("post_id", "post_" + (++postCount));
					listener.onComplete(values, null);
				}
			}
		});
	}

	public static class FeedDialogBuilder {
		private final Session session;
		private OnCompleteListener listener;

		/**
		 * The context and parameters are ignored in this stub, unlike the SDK, which fills the
		 * shown dialog from the parameters.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, listener);
		}
	}
}
