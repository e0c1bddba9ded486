/*
 * Shows one satisfaction record, passed in the launch intent under "data" with its list position
 * under "index". The user can rate the record or change the baby's height and weight. Rating opens
 * MyDialogFragment, whose background task sends the chosen value through SwimService and, on
 * success, calls back into onComplete on the host activity. Height and weight edits go to
 * TextActivity through startActivityForResult, and onActivityResult copies the returned value into
 * the record and its view. Leaving by the back key or the title back button hands the updated
 * record and its index back as the result.
 */
package com.daltatra.m.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.application.App;
import com.dorrora.member.bean.SatisfItemBean;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.SwimService;
import com.daltatra.m.util.AsyncTask;
import com.daltatra.m.util.ImageCache;
import com.daltatra.m.util.ImageFetchFactory;
import com.daltatra.m.util.ImageFetcher;
import com.daltatra.m.util.ImageWorker;

/**
 * The record in mSwim is updated in place by every edit path, together with its view, so the
 * record returned on exit matches what the screen shows.
 */
public class SatisfactionActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Rating picker that keeps only the record id, stored in its arguments bundle, so the
	 * framework can rebuild the fragment and onCreate can read the id back.
	 */
	public static class MyDialogFragment extends DialogFragment implements
			View.OnClickListener {

		private String mId;

		static MyDialogFragment newInstance(String id) {
			MyDialogFragment f = new MyDialogFragment();

			Bundle args = new Bundle();
			args.putString("id", id);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Panel theme with no title; the window the user sees is the AlertDialog built in
			// onCreateDialog.
			setStyle(DialogFragment.STYLE_NO_TITLE,
					android.R.style.Theme_Panel);
			mId = getArguments().getString("id");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.satisfaction_dialog, null, false);

			final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
			// The inflated layout is set with zero spacing on all four sides, and a touch outside
			// closes the dialog without sending anything.
			alert.setView(v, 0, 0, 0, 0);
			alert.setCanceledOnTouchOutside(true);
			View prefectView = v.findViewById(R.id.satisfaction_prefect);
			View goodView = v.findViewById(R.id.satisfaction_good);
			View normalView = v.findViewById(R.id.satisfaction_normal);
			View badView = v.findViewById(R.id.satisfaction_bad);

			// All four choices share this fragment's onClick, which tells them apart by view id.
			prefectView.setOnClickListener(this);
			goodView.setOnClickListener(this);
			normalView.setOnClickListener(this);
			badView.setOnClickListener(this);

			return alert;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Any unmatched view id falls back to "1", the same value as the bad choice.
			String value = "1";

			// Choices map from 4 down to 1. For example, tapping good sends "3", which a
			// successful reply shows as a rating of 3 through onComplete.
			switch (id) {
			case R.id.satisfaction_prefect:
				value = "4";
				break;
			case R.id.satisfaction_good:
				value = "3";
				break;
			case R.id.satisfaction_normal:
				value = "2";
				break;
			case R.id.satisfaction_bad:
				value = "1";
				break;
			}

			// The task's context is the host activity. onPostExecute later casts that activity to
			// SatisfactionActivity, as the dialog may be detached by then.
			ModifyTask task = new ModifyTask(getActivity());
			task.execute(value);

		}

		private class ModifyTask extends AsyncTask<String, Void, ModelData> {

			private Context context;

			public ModifyTask(Context context) {
				this.context = context;
			}

			@Override
			protected ModelData doInBackground(String... params) {
				// Runs off the UI thread. The chosen value is kept as the tag so that
				// onPostExecute can pass it to the activity after a success.
				ModelData data = SwimService.swimSatisfaction(context, mId,
						params[0]);
				if (data != null) {
					data.setTag(params[0]);
				}
				return data;
			}

			@Override
			protected void onPostExecute(ModelData result) {
				// The dialog closes whatever the outcome, including a null (network) result, unless
				// it was already dismissed or recreated while the request ran.
				if (isAdded())
					dismiss();
				if (result == null) {
					Toast.makeText(context, App.mNetWorkIssue,
							Toast.LENGTH_SHORT).show();
					Log.d(TAG, "onPostExecute result == null");
				} else if (!isCancelled()) {

					// Only OK changes the screen. The three error codes show the server's message,
					// and any other code is ignored without feedback.
					switch (result.getResultCode()) {
					// The tag is the rating value from doInBackground; the empty height and weight
					// tell onComplete to leave those fields alone.
					case Response.OK:
						((SatisfactionActivity) context).onComplete(
								String.valueOf(result.getTag()), "", "");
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

	private static final String TAG = "YLBaby";
	private static final String IMAGE_CACHE_DIR = "avatars";
	/**
	 * Shared by the height and weight edits; the INDEX extra in TextActivity's result tells the
	 * two apart.
	 */
	private static final int REQUEST_CODE = 500;

	private SatisfItemBean mSwim;
	/**
	 * Caller's list position, -1 if absent, returned unchanged so the caller knows which item the
	 * record belongs to.
	 */
	private int mIndex;
	private ImageView avatar;
	private RatingBar ratingBar;
	private TextView babyHeight;
	private TextView babyWeight;

	private ImageFetcher mImageFetcher;

	private View mLeftView;
	private View mRightView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				IMAGE_CACHE_DIR);
		// The avatar cache lives in the "avatars" directory, with its memory part set to a 0.25
		// share.
		cacheParams.setMemCacheSizePercent(this, 0.25f);

		mImageFetcher = new ImageFetcher(this,
				getResources().getDimensionPixelSize(R.dimen.avatar));
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

		mSwim = (SatisfItemBean) getIntent().getSerializableExtra("data");
		mIndex = getIntent().getIntExtra("index", -1);

		setContentView(R.layout.satisfaction_detail_activity);

		mImageFetcher = ImageFetchFactory.getInstance().initImageFetcher(
				IMAGE_CACHE_DIR, this,
				getResources().getDimensionPixelSize(R.dimen.avatar));
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);

		avatar = (ImageView) findViewById(R.id.avatar);

		// Loads the avatar with the factory-built fetcher, showing empty_photo until the image
		// arrives.
		mImageFetcher.loadImage(mSwim.getImage(), avatar);

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(mSwim.getTeacher());

		TextView time = (TextView) findViewById(R.id.time);
		time.setText(getResources().getString(R.string.satisfaction_serve_time)
				+ mSwim.getTime());

		ratingBar = (RatingBar) findViewById(R.id.rating);
		// The satisfaction string is parsed as a float: "4" gives four stars, and a non-numeric
		// value makes Float.valueOf throw.
		ratingBar.setRating(Float.valueOf(mSwim.getSatisfaction()));

		Button appraisal = (Button) findViewById(R.id.appraisal);
		appraisal.setOnClickListener(this);

		TextView type = (TextView) findViewById(R.id.swim_type);
		type.setText(mSwim.getType());

		TextView duration = (TextView) findViewById(R.id.swim_duration);
		duration.setText(mSwim.getDuration());

		TextView message = (TextView) findViewById(R.id.message);
		message.setText(mSwim.getMessage());

		babyHeight = (TextView) findViewById(R.id.baby_height);

		// Units are added only to non-empty values, so "170" shows as "170cm" while an empty
		// height shows blank instead of a bare "cm".
		if (TextUtils.isEmpty(mSwim.getHeight())) {
			babyHeight.setText(mSwim.getHeight());
		} else {
			babyHeight.setText(mSwim.getHeight() + "cm");
		}

		babyWeight = (TextView) findViewById(R.id.baby_weight);

		if (TextUtils.isEmpty(mSwim.getWeight())) {
			babyWeight.setText(mSwim.getWeight());
		} else {
			babyWeight.setText(mSwim.getWeight() + "kg");
		}

		findViewById(R.id.change_height).setOnClickListener(this);
		findViewById(R.id.change_weight).setOnClickListener(this);

		initTitleBar();

	}

	/**
	 * The left view acts as the back button. The right one is hidden, and its clicks reach
	 * onClick's default branch.
	 */
	private void initTitleBar() {
		mLeftView = findViewById(R.id.title_left);

		mRightView = findViewById(R.id.title_right);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);

		mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_back);
		mRightView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any avatar load still pending for this view and drops its drawable, so the
		// destroyed screen's image is not held.
		if (avatar != null) {
			ImageWorker.cancelWork(avatar);
			avatar.setImageDrawable(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as the title back button; the default handling then closes the
		// activity, and other keys pass straight through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("index", mIndex);
			intent.putExtra("data", mSwim);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called by ModifyTask after a successful rating. Each argument updates the record and its
	 * view only when non-empty, so callers pass "" for untouched fields. Values are shown as
	 * given, without the units onCreate adds.
	 */
	protected void onComplete(String satisfaction, String height, String weight) {
		if (!TextUtils.isEmpty(satisfaction)) {
			mSwim.setSatisfaction(satisfaction);
			ratingBar.setRating(Float.valueOf(satisfaction));
		}

		if (!TextUtils.isEmpty(height)) {
			mSwim.setHeight(height);
			babyHeight.setText(height);
		}

		if (!TextUtils.isEmpty(weight)) {
			mSwim.setWeight(weight);
			babyWeight.setText(weight);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for REQUEST_CODE is handled, and a result without an index extra is
		// treated as a height edit.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == REQUEST_CODE) {

				int index = data.getIntExtra(TextActivity.INDEX,
						TextActivity.INDEX_SATISFACTION_HEIGHT);

				String value = data.getStringExtra(TextActivity.VALUE);

				switch (index) {
				case TextActivity.INDEX_SATISFACTION_HEIGHT:
					mSwim.setHeight(value);
					babyHeight.setText(value);
					break;
				case TextActivity.INDEX_SATISFACTION_WEIGHT:
					babyWeight.setText(value);
					mSwim.setWeight(value);
					break;
				default:
					break;
				}

			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {

		case R.id.title_left:
			Intent intent = new Intent();
			intent.putExtra("index", mIndex);
			intent.putExtra("data", mSwim);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.appraisal:
			// A false flag means the record can no longer be edited; the same check guards the
			// height and weight edits below.
			if (!mSwim.getFlag()) {
				Toast.makeText(this,
						getString(R.string.satisfaction_exceed),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Any dialog already tagged "dialog" is removed in the same transaction, so a repeated
			// tap leaves a single picker. The back stack entry makes back close the dialog first.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// Create and show the dialog.
			DialogFragment newFragment = MyDialogFragment.newInstance(mSwim
					.getId());
			newFragment.show(ft, "dialog");
			break;
		case R.id.change_height:
			if (!mSwim.getFlag()) {
				Toast.makeText(this,
						getString(R.string.satisfaction_exceed),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// All current values are passed, because TextActivity sends the unchanged ones to the
			// server together with the edited field.
			Intent acitvity = new Intent(this, TextActivity.class);
			acitvity.putExtra("id", mSwim.getId());
			acitvity.putExtra("satisfaction", mSwim.getSatisfaction());
			acitvity.putExtra("height", mSwim.getHeight());
			acitvity.putExtra("weight", mSwim.getWeight());
			acitvity.putExtra(TextActivity.INDEX,
					TextActivity.INDEX_SATISFACTION_HEIGHT);
			startActivityForResult(acitvity, REQUEST_CODE);
			break;
		case R.id.change_weight:
			if (!mSwim.getFlag()) {
				Toast.makeText(this,
						getString(R.string.satisfaction_exceed),
						Toast.LENGTH_SHORT).show();
				break;
			}

			Intent acitvity_weight = new Intent(this, TextActivity.class);
			acitvity_weight.putExtra(TextActivity.INDEX,
					TextActivity.INDEX_SATISFACTION_WEIGHT);
			acitvity_weight.putExtra("id", mSwim.getId());
			acitvity_weight.putExtra("satisfaction", mSwim.getSatisfaction());
			acitvity_weight.putExtra("height", mSwim.getHeight());
			acitvity_weight.putExtra("weight", mSwim.getWeight());
			startActivityForResult(acitvity_weight, REQUEST_CODE);
			break;
		default:
			break;
		}

	}

}
