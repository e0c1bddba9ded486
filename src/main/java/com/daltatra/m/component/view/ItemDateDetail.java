/*
 * A list-row view that inflates the order_item layout into itself, keeps its two icons, status
 * icon and two text fields, and fills them one setter at a time or all at once from an OrderHour
 * through setOrderHour.
 */
package com.daltatra.m.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatra.m.R;
import com.daltatra.m.application.App;
import com.dorrora.member.bean.OrderHour;

public class ItemDateDetail extends LinearLayout {
	private ImageView mDateImage;
	private ImageView mDateTypeImage;
	private ImageView mDetailTypeImage;
	private TextView mDetailDateText;
	private TextView mDetailInfoText;

	public ItemDateDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The root is null, so layout parameters from the XML root are dropped and the inflated
		// view gets default LinearLayout parameters when it is added below.
		View v = LayoutInflater.from(context).inflate(R.layout.order_item,
				null);
		mDateImage = (ImageView) v.findViewById(R.id.order_date);
		mDateTypeImage = (ImageView) v.findViewById(R.id.order_date_type);
		mDetailTypeImage = (ImageView) v.findViewById(R.id.order_type);
		mDetailDateText = (TextView) v.findViewById(R.id.order_detail_date);
		mDetailInfoText = (TextView) v.findViewById(R.id.order_detail_info);
		addView(v);
	}

	public void setOrderDate(String hour, String minute) {
		// The parts are joined as given with no zero padding, so hour "9" and minute "5" show as
		// "9:5".
		mDetailDateText.setText(hour + ":" + minute);
	}

	public void setOrderType(boolean flag) {
		if (flag) {
			mDetailTypeImage.setImageResource(R.drawable.arrow);
		} else {
			mDetailTypeImage.setImageResource(R.drawable.cantorder);
		}
	}

	public void setOrderHas(boolean has) {
		if (has) {
			mDateTypeImage.setVisibility(View.VISIBLE);
			// Replaces whatever image setOrderType chose, so an existing order always shows the
			// cancel image.
			mDetailTypeImage.setImageResource(R.drawable.cancel);
		} else {
			mDateTypeImage.setVisibility(View.GONE);
		}
	}

	public ImageView getDetailTypeImage() {
		return mDetailTypeImage;
	}

	public void setOrderDateImg(int res) {
		mDateImage.setImageResource(res);
	}

	public void setOrderInfo(String info) {
		mDetailInfoText.setText(info);
	}

	public void setOrderHour(OrderHour orderHour) {
		setOrderDate(orderHour.getHour(), orderHour.getMinute());
		setOrderType(Boolean.valueOf(orderHour.getFlag()));
		// Must run after setOrderType; in the other order an existing order's cancel image would
		// be overwritten by the arrow or cantorder image.
		setOrderHas(Boolean.valueOf(orderHour.getHas()));
		setOrderInfo(orderHour.getInfo());
		setOrderDateImg(App.getClockResource(orderHour.getResource()));
	}
}
