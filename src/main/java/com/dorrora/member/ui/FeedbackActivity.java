/*
 * Sends the user's feedback text to the server. The right title button checks the text box and,
 * when it is not empty, passes the text with feedbackListener to MessageEngine.feedBack; an empty
 * box only shows a toast. The listener ignores the response body and closes the screen two seconds
 * after a successful reply.
 */
package com.dorrora.member.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrora.member.R;
import com.dorrora.member.engine.BaseModel;
import com.dorrora.member.engine.MessageEngine;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.utils.PromptManager;

public class FeedbackActivity extends ModelAcitivity {

	private EditText etFeedbackContent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle(R.string.title_feedback);
		setContentView(R.layout.activity_feedback);
		etFeedbackContent = (EditText) findViewById(R.id.et_feeback);
		Button btnRight = getRightButton();
		setButtonBackgroud(btnRight, R.drawable.ic_feedback_ok);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats text made only of spaces as non-empty, so such a
				// message is still sent.
				if (!TextUtils.isEmpty(etFeedbackContent.getText())) {
					MessageEngine.feedBack(FeedbackActivity.this,
							feedbackListener.setLoadingDialog(FeedbackActivity.this),
							etFeedbackContent.getText().toString());
				} else {
					PromptManager.showToast(R.string.msg_feedback_empty);
				}

			}
		});
	}

	ParseHttpListener<Object> feedbackListener = new ParseHttpListener<Object>(){

		@Override
		protected Object parseDateTask(String jsonData) {
			return null;
		}

		@Override
		public void onSuccess( String jsonObject) {
			
			super.onSuccess(jsonObject);
			
			// finish runs 2000 ms later, so the activity stays visible briefly after success.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 2000);
			
		}

		@Override
		protected void afterParseData(Object object) {
		}

		@Override
		public void onFailure(BaseModel errorModel) {
			super.onFailure(errorModel);
		}

	};

}
