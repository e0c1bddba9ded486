/*
 * Shows one message passed in the Intent, filling its time, title and content. Whenever the
 * activity resumes while that message is unread, it asks the server through MessageEngine to mark
 * it read.
 */
package com.dorrora.member.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.engine.MessageEngine;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.ModelAcitivity;

import java.lang.ref.WeakReference;

public class MessageDetailActivity extends ModelAcitivity implements View.OnClickListener {

	private static final String TAG = "MessageDetailActivity";

	public static final String EXTRA_DATA = "data";

	private WeakReference<MessageDetailActivity> mWeakActivity;
	private Message mMessage;

	private View mLeftView;
	private View mRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_activity);

		if (mWeakActivity == null) {
			mWeakActivity = new WeakReference<MessageDetailActivity>(this);
		}

		// Callers must put a Message under EXTRA_DATA; the fields below dereference it without a
		// check.
		mMessage = (Message) getIntent().getSerializableExtra(EXTRA_DATA);

		TextView mMessageTimeTextView = (TextView) findViewById(R.id.message_time_detail);
		TextView mMessageTitleTextView = (TextView) findViewById(R.id.message_title_detail);
		TextView mMessageContentTextView = (TextView) findViewById(R.id.message_content_detail);

		mMessageTimeTextView.setText(mMessage.getCreateTime());
		mMessageTitleTextView.setText(mMessage.getTitle());
		mMessageContentTextView.setText(mMessage.getContent());

		setTitle("消息中心");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 0 means unread. The listener does not change mMessage, so every resume of this screen
		// repeats the request.
		if (mMessage.isRead() == 0) {
			MessageEngine.setMessageRead(this, setReadListener, mMessage.getId());
		}

	}

	/**
	 * The response is neither parsed nor acted on.
	 */
	ParseHttpListener<Object> setReadListener = new ParseHttpListener<Object>() {

		@Override
		protected Object parseDateTask(String jsonData) {
			return null;
		}

		@Override
		protected void afterParseData(Object object) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
