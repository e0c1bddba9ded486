/*
 * The guide travels in the arguments bundle, so newInstance is the way to build one and the
 * fragment can be recreated from saved state. onViewCreated reads the guide back and fills the
 * injected views.
 */
package com.dorrora.member.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.GuideBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * One page of the infant guide: the lesson's title, picture and text.
 */
public class GuideDetailFragment extends BaseFragment {

	@ViewInject(R.id.tv_guide_title)
	private TextView tvTitle;
	@ViewInject(R.id.iv_guide_img)
	private ImageView ivImage;
	@ViewInject(R.id.tv_guide_content)
	private TextView tvContent;

	public static GuideDetailFragment newInstance(GuideBean guide) {
		GuideDetailFragment f = new GuideDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("guide", guide);
		f.setArguments(args);
		return f;
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_guide_detail;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Assumes newInstance built this fragment; a plain constructor leaves no arguments to
		// read.
		GuideBean guide = (GuideBean) getArguments().getSerializable("guide");
		tvTitle.setText(guide.getTitle());
		tvContent.setText(guide.getContent());
		// A new BitmapUtils per page, showing empty_photo until the image has loaded.
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.empty_photo);
		bitmapUtils.display(ivImage, guide.getImg());
	}
}
