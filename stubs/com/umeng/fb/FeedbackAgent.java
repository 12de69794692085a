package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * Stand-in for the Umeng feedback SDK, which is not served: a plain feedback dialog; nothing is
 * sent anywhere.
 */
public class FeedbackAgent {
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		EditText text = new EditText(mContext);
		text.setHint("Your feedback");
		new AlertDialog.Builder(mContext).setTitle("Feedback").setView(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
