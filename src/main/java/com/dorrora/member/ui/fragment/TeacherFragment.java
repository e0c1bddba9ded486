/*
 * Shows a teacher's profile and satisfaction score and lets the user send a 1–4 rating for it.
 * onCreate reads a SatisfItemBean from the host activity's intent, onViewCreated binds the views
 * and wires the rating overlay, and onActivityCreated fills the views; that order lets
 * updateViewData see both the bean and the bound views. A rating chosen in the overlay, or a
 * rating returned in an activity result, moves the bar and posts the score through
 * StatisfationEngine, and satisfaListener reports the outcome. A Back press closes the overlay
 * while it is shown.
 */
package com.dorrora.member.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrora.member.R;
import com.dorrora.member.bean.SatisfItemBean;
import com.dorrora.member.engine.BaseModel;
import com.dorrora.member.engine.StatisfationEngine;
import com.dorrora.member.net.BasicHttpListener;
import com.dorrora.member.net.ErrorCode;
import com.dorrora.member.utils.ImageManager;
import com.dorrora.member.utils.PromptManager;

public class TeacherFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private RatingBar ratingBar;
	private View dgEvaluation;
	/**
	 * Request code that onActivityResult matches to read a rating sent back under "rating_type".
	 */
	private final int REQUESTCODE_EVALUATION = 901;
	private ImageView ivHeader;
	private TextView tvTeacherName, tvServerType, tvSwimTime, tvWeight,
			tvHeight, tvMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bean comes from the host activity's intent extras, not from fragment arguments.
		Bundle extra = getActivity().getIntent().getExtras();
		if (extra != null) {
			handleExtras(extra);
		}
	}

	private void handleExtras(Bundle extras) {
		// Stays null when the key is absent, and updateViewData then leaves every view unfilled.
		mSatifBean = (SatisfItemBean) extras.getSerializable("EXTRA_TEACHER");
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_teacher;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Button btnEvaluate = (Button) view
				.findViewById(R.id.btn_evaluate);
		 ratingBar = (RatingBar) view
				.findViewById(R.id.rating);
		 ivHeader = (ImageView)view.findViewById(R.id.ivHeader) ;
		 tvTeacherName = (TextView)view.findViewById(R.id.tv_teachername); 
		 tvServerType = (TextView)view.findViewById(R.id.tv_server_type);
		 tvSwimTime = (TextView)view.findViewById(R.id.tv_swim_time);
		 tvWeight = (TextView)view.findViewById(R.id.tv_weight);
		 tvHeight = (TextView)view.findViewById(R.id.tv_hight);
		 tvMessage = (TextView)view.findViewById(R.id.message);
		 
		
		// The overlay holds four rating views whose clicks go to this fragment's onClick. A tap
		// anywhere else on the overlay hides it without rating.
		dgEvaluation = view.findViewById(R.id.layout_dg_evalution);
	    dgEvaluation.findViewById(R.id.view_rating_1).setOnClickListener(this);
		dgEvaluation.findViewById(R.id.view_rating_2).setOnClickListener(this);
		dgEvaluation.findViewById(R.id.view_rating_3).setOnClickListener(this);
		dgEvaluation.findViewById(R.id.view_rating_4).setOnClickListener(this);
		dgEvaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dgEvaluation.setVisibility(View.GONE);
			}
		});
		btnEvaluate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // A false flag blocks rating. The satisfaction_exceed text is shown only when
				 // that resource is not blank, and the overlay stays hidden in both cases.
				 if(!mSatifBean.isFlag()){
				 	if (getString(R.string.satisfaction_exceed).trim().length() > 0) {
						Toast.makeText(
								getActivity(),
										getString(R.string.satisfaction_exceed),
								Toast.LENGTH_SHORT).show();
					}
					return ;
				 }
		dgEvaluation.setVisibility(View.VISIBLE);
			}
		});
		// Lets Back close the overlay before the event reaches anything else.
		view.setOnKeyListener(backlistener);
	}

	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isHandle = false;
			// Consumes only the ACTION_DOWN of Back while the overlay is visible. Returning false
			// in every other case leaves Back and other keys to normal handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK
					&& dgEvaluation != null
					&& dgEvaluation.getVisibility() == View.VISIBLE) {

				dgEvaluation.setVisibility(View.GONE);
				isHandle = true;
			}
			return isHandle;
		}
	};
@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateViewData();
	}

	

	/**
	 * Units are added only to non-empty values, so a height of "172" shows "172cm" and an empty
	 * height shows empty text rather than a bare "cm".
	 */
	private void updateViewData(){
		if(mSatifBean!=null){
		ImageManager.loadUserHeader(mSatifBean.getImg(), ivHeader) ;
		tvServerType.setText(mSatifBean.getType());
		if(TextUtils.isEmpty(mSatifBean.getHeight())){
			tvHeight.setText(mSatifBean.getHeight());
		}else{
			tvHeight.setText(mSatifBean.getHeight()+"cm");
		}
		if(TextUtils.isEmpty(mSatifBean.getWeight())){
			tvWeight.setText(mSatifBean.getWeight());
		}else{
			tvWeight.setText(mSatifBean.getWeight()+"kg");
		}
		tvMessage.setText(mSatifBean.getSms());
		tvTeacherName.setText(mSatifBean.getTeacherName());
		// The satisfaction score arrives as a string, for example "3", and is drawn as 3 stars.
		int ratingNum = Integer.parseInt(mSatifBean.getSatisfaction());
		ratingBar.setRating(ratingNum);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A missing "rating_type" defaults to 0 and sends no request.
		if (resultCode == Activity.RESULT_OK) {
			data.getExtras();
			switch (requestCode) {
			case REQUESTCODE_EVALUATION:{
				int ratingType = data.getIntExtra(
						"rating_type", 0);
				if (ratingType > 0) {
					ratingBar.setRating(ratingType);
					StatisfationEngine.swimSatisfaction(getActivity(), mSatifBean.getId(), "" + ratingType,
							satisfaListener);
				}
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The bar is set before the server answers, so it keeps the new value even if the request
	 * fails.
	 */
	private void setRatingType(int ratingType) {
		ratingBar.setRating(ratingType);
		dgEvaluation.setVisibility(View.GONE);
		StatisfationEngine.swimSatisfaction(getActivity(), mSatifBean.getId(), "" + ratingType,
				satisfaListener);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.view_rating_4:
			setRatingType(4);
			break;
		case R.id.view_rating_3:
			setRatingType(3);
			break;
		case R.id.view_rating_2:
			setRatingType(2);
			break;
		case R.id.view_rating_1:
			setRatingType(1);
			break;

		default:
			break;
		}
	}
	private SatisfItemBean mSatifBean;
	/**
	 * On success a fixed toast is shown. On failure the server's message is shown only when the
	 * result code is MESSAGE_ERROR, and a null model adds nothing beyond the superclass handling.
	 */
	BasicHttpListener satisfaListener = new BasicHttpListener() {

		@Override
		public void onSuccess(String data) {
			PromptManager.showToast("评价成功");
		}

		@Override
		public void onFailure(BaseModel baseModel) {
			super.onFailure(baseModel);
			if (baseModel == null) {
			} else if (baseModel.getResult() == ErrorCode.MESSAGE_ERROR) {
				PromptManager.showToast(baseModel.getMessage());
			}

		}
	};
}
