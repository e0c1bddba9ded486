/*
 * Single text-entry screen serving three modes chosen by the "index" extra: feedback, height or
 * weight. onCreate sets the title, button label and empty-input message for the mode; for height
 * and weight it also fits a decimal keypad and prefills the current value. Confirming starts
 * ConfirmTask, which sends feedback through MessageService, or the new measurement through
 * SwimService together with the id, satisfaction and other measurement received at launch. The
 * mode and the entered text travel in an intent attached as the reply's tag, and on OK that intent
 * becomes this activity's result before it closes.
 */
package com.daltatra.m.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.application.App;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.MessageService;
import com.daltatra.m.service.SwimService;
import com.daltatra.m.util.AsyncTask;

import java.lang.ref.WeakReference;

public class TextActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra keys used both in the launch intent and in the returned result; INDEX holds one of the
	 * three INDEX_ codes.
	 */
	public static final String INDEX = "index";
	public static final String VALUE = "value";
	public static final int INDEX_FEEDBACK = 10;
	public static final int INDEX_SATISFACTION_HEIGHT = 11;
	public static final int INDEX_SATISFACTION_WEIGHT = 12;

	private static final String TAG = "YLBaby";
	private Button confirmView;
	private EditText mEditView;
	private ConfirmTask mTask;
	private String mEmptyToast;
	private int mIndex;
	/**
	 * onPostExecute acts only while this reference still yields an activity that is not finishing.
	 */
	private WeakReference<TextActivity> mWeakActivity;
	private String mID;
	private String mHeight;
	private String mWeight;
	private String mSatisfaction;

	private View mLeftView;
	private View mRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_activity);

		if (mWeakActivity == null) {
			mWeakActivity = new WeakReference<TextActivity>(this);
		}

		mID = getIntent().getStringExtra("id");
		mHeight = getIntent().getStringExtra("height");
		mWeight = getIntent().getStringExtra("weight");
		mSatisfaction = getIntent().getStringExtra("satisfaction");

		// Defaults to feedback when no index is passed; an unknown code leaves the title and
		// empty-input message unset.
		mIndex = getIntent().getIntExtra("index", INDEX_FEEDBACK);

		confirmView = (Button) findViewById(R.id.text_confirm);
		mEditView = (EditText) findViewById(R.id.text);

		mLeftView = findViewById(R.id.title_left);
		mRightView = findViewById(R.id.title_right);

		mLeftView.setOnClickListener(this);
		mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_back);
		mRightView.setVisibility(View.INVISIBLE);

		TextView title = (TextView) findViewById(R.id.text_title);

		switch (mIndex) {
		case INDEX_FEEDBACK:
			mEmptyToast = getResources().getString(
					R.string.feedback_content_empty);
			title.setText(getResources().getString(
					R.string.feedback_title_text));
			confirmView.setText(getResources().getString(
					R.string.feedback_btn_text));
			break;
		case INDEX_SATISFACTION_HEIGHT:
			mEmptyToast = getResources().getString(
					R.string.satisfaction_content_height_empty);
			// The number class with the decimal flag allows input like 72.5, but no sign or
			// letters.
			mEditView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			title.setText(getResources().getString(
					R.string.satisfaction_text_title_height));
			mEditView.setText(mHeight);
			confirmView.setText(getResources().getString(
					R.string.satisfaction_btn_text));
			break;
		case INDEX_SATISFACTION_WEIGHT:
			mEmptyToast = getResources().getString(
					R.string.satisfaction_content_weight_empty);
			mEditView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			title.setText(getResources().getString(
					R.string.satisfaction_text_title_weight));
			mEditView.setText(mWeight);
			confirmView.setText(getResources().getString(
					R.string.satisfaction_btn_text));
			break;
		default:
			break;
		}

		confirmView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.title_left:
			finish();
			break;
		case R.id.text_confirm:

			// Input is trimmed before both the empty check and the send, so "  72 " goes out as
			// "72" and whitespace alone only shows the toast.
			if (TextUtils.isEmpty(mEditView.getText().toString().trim())) {
				Toast.makeText(this, mEmptyToast, Toast.LENGTH_SHORT).show();
				break;
			}
			mTask = new ConfirmTask(TextActivity.this);
			// The mode travels as a string, which doInBackground compares with String.valueOf of
			// each code; for example, "11" selects height.
			mTask.execute(String.valueOf(mIndex), mEditView.getText()
					.toString().trim());
			break;
		default:
			break;
		}

	}

	private class ConfirmTask extends AsyncTask<String, Void, ModelData> {

		private Context context;

		public ConfirmTask(Context context) {
			this.context = context;
		}

		@Override
		protected ModelData doInBackground(String... params) {
			ModelData result = null;
			Intent intent = new Intent();

			// The result intent is built on the background thread and returned as the ModelData
			// tag.
			intent.putExtra(VALUE, params[1]);
			if (String.valueOf(INDEX_FEEDBACK).equals(params[0])) {
				intent.putExtra(INDEX, INDEX_FEEDBACK);
				result = MessageService.feedback(context, params[1]);
			} else if (String.valueOf(INDEX_SATISFACTION_HEIGHT).equals(
					params[0])) {
				// Only the edited field comes from the input; the other values are the ones this
				// screen was started with.
				result = SwimService.swimCaseHeightWeight(context, mID,
						mSatisfaction, params[1], mWeight);
				intent.putExtra(INDEX, INDEX_SATISFACTION_HEIGHT);
				
				// The new height is stored as "poll_height" and a widget update is broadcast
				// before the server reply is checked, so both happen even if the request fails.
				SharedPreferences sp = context.getSharedPreferences(
						"com.daltatra.m",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("poll_height", params[1]);
				editor.commit();
				
				Intent demand = new Intent(
						"com.daltatra.m.widget.update");
	            context.sendBroadcast(demand);
			} else if (String.valueOf(INDEX_SATISFACTION_WEIGHT).equals(
					params[0])) {
				result = SwimService.swimCaseHeightWeight(context, mID,
						mSatisfaction, mHeight, params[1]);
				intent.putExtra(INDEX, INDEX_SATISFACTION_WEIGHT);
				
				SharedPreferences sp = context.getSharedPreferences(
						"com.daltatra.m",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("poll_weight", params[1]);
				editor.commit();
				
				Intent demand = new Intent(
						"com.daltatra.m.widget.update");
	            context.sendBroadcast(demand);
			}
			// A null reply carries no tag, which is why onPostExecute's null branch does not read
			// it.
			if (result != null) {
				result.setTag(intent);
			}
			return result;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button is disabled and relabelled while the request runs, blocking a second
			// submit until onPostExecute enables it again.
			confirmView.setEnabled(false);
			confirmView.setText(context.getString(R.string.confirming));
		}

		@Override
		protected void onPostExecute(ModelData result) {
			// If the activity is gone or finishing, nothing is updated, not even the button.
			if (mWeakActivity.get() != null
					&& !mWeakActivity.get().isFinishing()) {

				confirmView.setEnabled(true);

				if (result == null) {
					// With no result there is no tag intent, so the label comes from this screen's
					// own index.
					confirmView.setText(getString(mIndex == INDEX_FEEDBACK
							? R.string.feedback_btn_text : R.string.satisfaction_btn_text));
					Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
					Log.d(TAG, "onPostExecute result == null");
				} else {
					
					Intent intent = (Intent) result.getTag();
					
					// Restores the button label for the mode recorded in the tag intent.
					if (TextActivity.INDEX_FEEDBACK == intent.getIntExtra(
							TextActivity.INDEX, -1)) {
						confirmView.setText(getString(R.string.feedback_btn_text));
					} else if (TextActivity.INDEX_SATISFACTION_HEIGHT == intent.getIntExtra(
							TextActivity.INDEX, -1)) {
						confirmView.setText(getString(R.string.satisfaction_btn_text));
					} else if (TextActivity.INDEX_SATISFACTION_WEIGHT == intent.getIntExtra(
							TextActivity.INDEX, -1)) {
						confirmView.setText(getString(R.string.satisfaction_btn_text));
					}

					switch (result.getResultCode()) {
					// Only OK returns the tag intent as the result and closes the screen; the
					// caller reads INDEX and VALUE from it.
					case Response.OK:
						mWeakActivity.get().setResult(Activity.RESULT_OK,
								(Intent) result.getTag());
						mWeakActivity.get().finish();
						Toast.makeText(context, result.getMessage(),
								Toast.LENGTH_SHORT).show();
						break;
					case Response.ServerError:
					case Response.NotLogin:
					case Response.LogicalErrors:
						Toast.makeText(context, result.getMessage(),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
