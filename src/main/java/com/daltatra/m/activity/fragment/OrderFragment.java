/*
 * Shows a booking screen: a row of days for the current baby-or-child type and, below it, the time
 * slots of the selected day. onCreate starts a LoadDays task with the type from the logged-in
 * user. Its result fills mDays, selects index 0 and starts a LoadHours task, whose result fills
 * mHours and builds one ItemDateDetail per slot. The day grid and the slot list share mDays,
 * mHours, mSelectedIndex and mCurrentDay, and a new day or type load cancels the task it replaces.
 * Tapping a slot can open OrderDetailActivity for a result or run CancelOrder, and a RESULT_OK
 * return reloads the current day's slots.
 */
package com.daltatra.m.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.activity.OrderDetailActivity;
import com.daltatra.m.activity.OrderListActivity;
import com.daltatra.m.activity.YuLeActivity;
import com.daltatra.m.application.App;
import com.daltatra.m.component.gridlayout.FixedGridLayout;
import com.daltatra.m.component.view.ItemDate;
import com.daltatra.m.component.view.ItemDateDetail;
import com.daltatra.m.component.view.ItemVisible;
import com.daltatra.m.model.OrderDay;
import com.dorrora.member.bean.OrderHour;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.OrderService;
import com.daltatra.m.util.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "YLBaby";
	
	public static final int INDEX = 105;
	
    private LinearLayout mOrderDetail;
	 /**天选择器**/
	private FixedGridLayout mGridLayout;
	private LinearLayout mFixedLayoutController;
	private ItemVisible mItemVisible;

	private View mSelectBaby;
    private View mSelectChild;
    private View mLeftView;
	private View mRightView;
    
	/**
	 * Day list owned by the fragment and shared by reference with each LoadDays task, which clears
	 * and refills it in place; refreshOrderDay reads it to build the grid.
	 */
	private ArrayList<OrderDay> mDays;
	/**
	 * Slots for mCurrentDay, refilled in place by LoadHours and read by refreshOrderHour.
	 */
	private ArrayList<OrderHour> mHours;
	
	private LoadDays mLoadDays;
	private LoadHours mLoadHours;
	
	/**
	 * One listener shared by every ItemDate in the grid; it reads the day's date from the view tag
	 * and its position from ItemDate.getIndex.
	 */
	private OnClickListener mDayOnclick;
	
	/**
	 * Date whose slots were last requested; set in loadHoursByDay and reused by onActivityResult,
	 * the slot taps and CancelOrder.
	 */
	private String mCurrentDay;
	private String mOrderType = OrderType.BABY;
	/**
	 * True while the day grid is expanded; toggled by the indicator and reset to false when a day
	 * is picked.
	 */
	private boolean isShowGrid = false;
	/**
	 * Position in mDays of the chosen day; reset to 0 whenever a new day list arrives.
	 */
	private int mSelectedIndex = 0;

	/**
	 * Lets the tasks check, after their request, whether the host still exists and is not
	 * finishing before they touch views.
	 */
	private WeakReference<YuLeActivity> mWeakActivity;
	private WeakReference<OrderFragment> mWeakFrgment;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attach stores the host, and the cast requires it to be a YuLeActivity;
		// sliding is enabled on every attach.
		if (mWeakActivity == null) {
			mWeakActivity = new WeakReference<YuLeActivity>(
					(YuLeActivity) activity);
		}
		mWeakActivity.get().getSlidingMenu().setSlidingEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mWeakFrgment == null) {
			mWeakFrgment = new WeakReference<OrderFragment>(this);
		}
		
		mDays = new ArrayList<OrderDay>();
		mHours = new ArrayList<OrderHour>();
		// The task keeps getActivity() as its context, which is already set here because onCreate
		// follows onAttach.
		mLoadDays = new LoadDays(this, mDays);
		
		mDayOnclick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old slots are cleared and the grid collapsed at once, so the list stays empty
				// until LoadHours for the tapped day returns.
				mOrderDetail.removeAllViews();
				isShowGrid=false;
				
				mGridLayout.removeAllViews();
				
				// The tag holds the OrderDay date set in refreshOrderDay.
				String day = String.valueOf(v.getTag());
				mSelectedIndex = ((ItemDate) v).getIndex();
				loadHoursByDay(day);
				mItemVisible.turnToDowm();
				// The indicator shows the chosen day's month and day, looked up by the index just
				// stored.
				mItemVisible.setDate(mDays.get(mSelectedIndex).getMonth(), mDays.get(mSelectedIndex).getDay());
			}
		};
		
		// The starting type comes from the logged-in user's login data, so a login is expected
		// before this fragment is created.
		mOrderType = App.getInstance().getLogin().getBabyType();
		mLoadDays.execute(mOrderType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The screen width in pixels becomes the grid cell width below.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 初始化view
		View view = inflater.inflate(R.layout.order_fragment, container, false);
		mSelectBaby = view.findViewById(R.id.order_select_baby);
		mSelectChild = view.findViewById(R.id.order_select_child);
		mFixedLayoutController = (LinearLayout) view.findViewById(R.id.order_date_controller);
		mGridLayout = (FixedGridLayout) view.findViewById(R.id.order_date_layout);
		mGridLayout.setCellHeight(getResources().getDimension(R.dimen.gridlayout_cell_height));
		mGridLayout.setCellWidth(displayMetrics.widthPixels);
		mItemVisible = (ItemVisible) view.findViewById(R.id.order_indicator);
		mOrderDetail = (LinearLayout) view.findViewById(R.id.order_content);
	
		mLeftView = view.findViewById(R.id.title_left);
        mRightView = view.findViewById(R.id.title_right);
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_menu);
        mRightView.setBackgroundResource(R.drawable.selector_button_titlebar_order);
        // Tab backgrounds mirror mOrderType: BABY marks the right tab, any other value the left
        // one.
        if (OrderType.BABY.equals(mOrderType)) {
            mSelectChild.setBackgroundResource(R.drawable.tab_left_normal);
            mSelectBaby.setBackgroundResource(R.drawable.tab_right_select);
        } else {
            mSelectChild.setBackgroundResource(R.drawable.tab_left_select);
            mSelectBaby.setBackgroundResource(R.drawable.tab_right_normal);
        }
        
        mItemVisible.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collapsing empties the grid; expanding rebuilds it from mDays with show true,
				// since ItemDates are not kept between toggles.
				if (isShowGrid) {
					mGridLayout.removeAllViews();
					mGridLayout.requestLayout();
					mItemVisible.turnToDowm();
					isShowGrid = false;
				} else {
					refreshOrderDay(true);
					mGridLayout.requestLayout();
					mItemVisible.turnToUp();
					isShowGrid = true;
				}
			}
		});	
		
        mSelectBaby.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderType = OrderType.BABY;
                // A fresh LoadDays empties mDays in its constructor, and the grid is emptied with
                // it, so the old days vanish before the new type's days arrive.
                mLoadDays.cancel(true);
                mLoadDays = new LoadDays(OrderFragment.this, mDays);
                refreshOrderDay(false);
                mLoadDays.execute(mOrderType);
                mSelectChild.setBackgroundResource(R.drawable.tab_left_normal);
                mSelectBaby.setBackgroundResource(R.drawable.tab_right_select);
            }
        });
        mSelectChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderType = OrderType.CHILD;
                mLoadDays.cancel(true);
                mLoadDays = new LoadDays(OrderFragment.this, mDays);
                refreshOrderDay(false);
                mLoadDays.execute(mOrderType);
                mSelectChild.setBackgroundResource(R.drawable.tab_left_select);
                mSelectBaby.setBackgroundResource(R.drawable.tab_right_normal);
            }
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any request ending with RESULT_OK, including the
		// OrderListActivity one with code 100, reloads the slots for mCurrentDay.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loadHoursByDay(mCurrentDay);
			break;

		default:
			break;
		}
	}
	
	/**设置顶部日期**/
	private void refreshOrderDay(boolean show) {
		// Does nothing once the host is gone or finishing.
		if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing()) {
			mGridLayout.removeAllViews();
			Context context = getActivity();
			int len = mDays.size();
			for (int i = 0; i < len; i++) {
				OrderDay day = mDays.get(i);
				ItemDate date = new ItemDate(context, null);
				date.setMinWidth(mGridLayout.getCellWidth());
				date.setMonth(day.getMonth());
				date.setDay(day.getDay());
				date.setOnClickListener(mDayOnclick);
				date.setTag(day.getDate());
				date.setIndex(i);
				// With show false the loop still marks the selected ItemDate and updates the
				// indicator but adds no views; e.g. with three days and mSelectedIndex 1, only the
				// second item is marked and its month and day go to the indicator.
				date.clicked(mSelectedIndex == i);
				if (mSelectedIndex == i) {
					mItemVisible.setDate(day.getMonth(), day.getDay());
					mItemVisible.turnToDowm();
				}
				if (show) {
					mGridLayout.addView(date);
				}
			}
		}
	}
	
	/**根据天查找小时**/
	private void loadHoursByDay(String day) {
		// The slot list is cleared first and any running LoadHours cancelled, so a slow earlier
		// reply is not shown for the newer day.
		if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing()) {
			mOrderDetail.removeAllViews();
			mCurrentDay = day;
			if (mLoadHours != null) {
				mLoadHours.cancel(true);
			}
			mLoadHours = new LoadHours(this, mHours);
			// The day becomes params[0] and the type params[1] in LoadHours.doInBackground.
			mLoadHours.execute(day, mOrderType);
		}
	}
	
	private void refreshOrderHour() {
		if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing()) {
			final Activity activity = getActivity();
			// Appends to mOrderDetail without clearing it; loadHoursByDay clears it before each
			// request.
			for (final OrderHour hour : mHours) {
				ItemDateDetail detail = new ItemDateDetail(activity, null);
				detail.setOrderHour(hour);
				mOrderDetail.addView(detail);
				detail.getDetailTypeImage().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Boolean.valueOf is true only for the text "true" in any case, so a null
						// or "1" value counts as false and the tap does nothing; the day is passed
						// so CancelOrder can tell whether the user has moved on.
						if (Boolean.valueOf(hour.getHas())) {
							CancelOrder cancelOrder = new CancelOrder(activity);
							cancelOrder.execute(hour.getReserveId(),mCurrentDay);
						}
					}
				});
				
				detail.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the detail screen only for a slot with flag true and has false,
						// passing date, type, hour and minute; the request is started on the
						// activity, not on the fragment.
						if(Boolean.valueOf(hour.getFlag()) && !Boolean.valueOf(hour.getHas())){
							Intent intent = new Intent(activity,OrderDetailActivity.class);
							intent.putExtra("date", mCurrentDay);
							intent.putExtra("babytype", mOrderType);
							intent.putExtra("hour", hour.getHour());
							intent.putExtra("minute", hour.getMinute());
							activity.startActivityForResult(intent, OrderDetailActivity.REQUEST);
						}
					}
				});
			}
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancels both load tasks before the fragment is torn down.
		if (mLoadDays != null) {
			mLoadDays.cancel(true);
		}
		
		if (mLoadHours != null) {
			mLoadHours.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Fetches the days for one type, passed as params[0].
	 */
	private class LoadDays extends AsyncTask<Object, Void, ModelData<OrderDay>>{
		
		private Context context;
		private OrderFragment fragment;
		private ArrayList<OrderDay> days;

		public LoadDays(OrderFragment orderFragment, ArrayList<OrderDay> days) {
			days.clear();
			this.context = orderFragment.getActivity();
			this.fragment = orderFragment;
			this.days = days;
		}

		@Override
		protected ModelData<OrderDay> doInBackground(Object... params) {
			return OrderService.reserveDays( context ,String.valueOf(params[0]));
		}
		
		@Override
		protected void onPostExecute(ModelData<OrderDay> result) {
			// Drops the result once the host is gone or finishing.
			if (mWeakActivity.get() == null || mWeakActivity.get().isFinishing() || mWeakFrgment.get() == null) {
				return;
			}
			
			if (result == null) {
				Log.d(TAG, "onPostExecute result == null");
				// A null result is treated as a network failure and shows the shared network-issue
				// message.
				Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Code 0 replaces the days, selects the first one and syncs the indicator without
			// expanding the grid, then loads hours for that day. With no days the slot list is left
			// as it was. Codes -1, 1 and 2 show the server message, and any other code is ignored.
			switch (result.getResultCode()) {
			case Response.OK:
				days.clear();
				days.addAll(result.getModels());
				mSelectedIndex = 0;
				fragment.refreshOrderDay(false);
				if (days.size() > 0) {
				    fragment.loadHoursByDay(days.get(0).getDate());
                }
				break;
			case Response.ServerError:
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case Response.NotLogin:
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case Response.LogicalErrors:
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;				
			}
		}
	}
	
	/**
	 * Fetches the slots for one day and type, passed as params[0] and params[1].
	 */
	private class LoadHours extends AsyncTask<Object, Void, ModelData<OrderHour>>{
		
		private Context context;
		private OrderFragment fragment;
		private ArrayList<OrderHour> hours;
		
		public LoadHours(OrderFragment orderFragment, ArrayList<OrderHour> hours) {
			this.context = orderFragment.getActivity();
			this.fragment = orderFragment;
			this.hours = hours;
		}

		@Override
		protected ModelData<OrderHour> doInBackground(Object... params) {
		    ModelData<OrderHour> result = null;
		    // A task cancelled before it starts returns null without calling the service.
		    if (!isCancelled()) {
		        result = OrderService.reserveHours(context, String.valueOf(params[0]), String.valueOf(params[1]));
            }
			return result;
		}
		
		@Override
		protected void onPostExecute(ModelData<OrderHour> result) {
		    if (mWeakActivity.get() == null || mWeakActivity.get().isFinishing() || mWeakFrgment.get() == null) {
                return;
            }
			if (result == null) {
				Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "onPostExecute result == null");
				return;
			}
			// A cancelled task does not apply its slots, so a superseded day's reply cannot
			// overwrite the current list.
			if (!isCancelled()) {
			    switch (result.getResultCode()) {
			    case Response.OK:
			        hours.clear();
			        hours.addAll(result.getModels());
			        fragment.refreshOrderHour();
			        break;
			    case Response.ServerError:
			        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			        break;
			    case Response.NotLogin:
			        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			        break;
			    case Response.LogicalErrors:
			        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			        break;
			    default:
			        break;
			    }
            }
		}
	}


	@Override
	public void onClick(View v) {
		// The left title button toggles the host's menu; the right one opens OrderListActivity
		// with request code 100.
		int id = v.getId();
		switch (id) {
		case R.id.title_left:
			mWeakActivity.get().toggle(256);
			break;
		case R.id.title_right:
			Intent intent = new Intent(mWeakActivity.get(),OrderListActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	
	/**取消预定**/
	class CancelOrder extends AsyncTask<Object, Void, ModelData> {
		/**
		 * Context for the service call and toasts, passed in from the slot tap.
		 */
		private Context context;
		private String currentDay;
		
		public CancelOrder(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected ModelData doInBackground(Object... params) {
			// params[0] is the reserve id and params[1] the day the tap was made on, kept for
			// comparison after the call.
			currentDay = String.valueOf(params[1]);
			return OrderService.reserveCancel(context,String.valueOf(params[0]));
		}
		
		@Override
		protected void onPostExecute(ModelData result) {
			if (mWeakActivity.get() == null || mWeakActivity.get().isFinishing() || mWeakFrgment.get() == null) {
                return;
            }
			if (result == null) {
				Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "onPostExecute result == null");
			} else {
				switch (result.getResultCode()) {
				case Response.OK:
					// Slots are reloaded only if the user is still on the day the cancellation was
					// made for.
					if (mCurrentDay.equals(currentDay)) {
					    loadHoursByDay(mCurrentDay);
                    }
					
				case Response.ServerError:
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				case Response.NotLogin:
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				case Response.LogicalErrors:
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/** 宝宝和小孩 **/
    interface OrderType {
        /**
         * Type codes passed to OrderService and compared with the login's baby type.
         */
        public final static String BABY = "0";
        public final static String CHILD = "1";
    }
}
