/*
 * Builds the comment-writing page inside JZAD30ViewActivity and posts the comment on a worker
 * thread. The worker sends its outcome to a main-thread Handler: success sets RESULT_OK and closes
 * the page, and failure re-enables the send button and shows a toast. loadData must run before
 * send, since it supplies the app key the comment is posted against.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetix.appshop.views.JZAD30ViewActivity;

/**
 * The reply page ("reComment"): sends a comment on app keyid; a stored comment closes the page with RESULT_OK.
 */
public class ReplyView {
	JZAD30ViewActivity activity;
	private LinearLayout rootView;
	private EditText replyText;
	private Button sendButton;
	private String keyId;
	private AdUtils helper = new AdUtils();

	/**
	 * The Handler uses the main looper so the finish, toast and button changes happen on the UI
	 * thread. what 1 means the server answered "100"; any other value is a failure.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				sendButton.setEnabled(true);
				Toast.makeText(activity, "发表失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public ReplyView(JZAD30ViewActivity activity) {
		this.activity = activity;
	}

	public View createView() {
		rootView = (LinearLayout) helper.inflateLayout(activity, "jzad_30_2_reply");
		((TextView) helper.findViewByName(activity, "jzad_30_TitleText", rootView)).setText("写评论");
		helper.findViewByName(activity, "jzad_30_TitleReturnButtonLayout", rootView).setOnClickListener(new ReturnClickListener(activity));
		replyText = (EditText) helper.findViewByName(activity, "jzad_30_2_ReplyText", rootView);
		sendButton = (Button) helper.findViewByName(activity, "jzad_30_2_ReplySend", rootView);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		return rootView;
	}

	public void loadData() {
		// Until this runs, keyId is null and send would post against a null key.
		keyId = activity.getIntent().getStringExtra("keyid");
	}

	void send() {
		final String text = replyText.getText().toString().trim();
		// Whitespace-only text is trimmed to empty and rejected here, without a request.
		if (text.length() == 0) {
			Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled until the answer arrives, so repeated taps cannot post the same comment twice.
		// Only the failure path enables it again, because success closes the page.
		sendButton.setEnabled(false);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The comment is posted under the shared TaskRegistry.username.
					ApiResult result = AdProviderFactory.create(activity).postComment(activity, keyId, TaskRegistry.username, text);
					msg.what = result != null && "100".equals(result.getResultCode()) ? 1 : -1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
