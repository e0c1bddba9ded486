/*
 * Lists the user's reservations and lets each one be cancelled. onCreate starts LoadOrders, which
 * empties mOrders, fetches the list from OrderService and refills it, while OrderListAdapter
 * renders each order with a cancel button that runs CancelOrder for that order's id. A successful
 * cancel starts a fresh LoadOrders to refresh the list. hasCancel, set once a cancel request runs,
 * decides whether leaving by the back key or the title button reports RESULT_OK or
 * RESULT_CANCELED.
 */
package com.daltatra.m.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.application.App;
import com.daltatra.m.model.OrderList;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.OrderService;
import com.daltatra.m.util.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "YLBaby";

	private View mLeftView;
	private View mRightView;
	/**
	 * The placeholder for an empty result; it is hidden while a load runs.
	 */
	private View mEmptyView;

	private List<OrderList> mOrders;
	private OrderListAdapter mAdapter;
	private LoadOrders mLoadTask;

	private WeakReference<Activity> mWeakActivity;

	/**
	 * Set in CancelOrder.doInBackground whatever the server answers; once true it stays true for
	 * this instance, so any exit reports RESULT_OK.
	 */
	private boolean hasCancel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mWeakActivity == null) {
			mWeakActivity = new WeakReference<Activity>(this);
		}

		// Collections.synchronizedList synchronizes each single call on the list; the adapter
		// reads it while LoadOrders clears and refills it.
		mOrders = Collections.synchronizedList(new ArrayList<OrderList>());

		mAdapter = new OrderListAdapter(this);
		mLoadTask = new LoadOrders(this, mAdapter);

		initView();

		mLoadTask.execute();
	}

	private void initView() {

		setContentView(R.layout.order_list_activity);

		mEmptyView = findViewById(R.id.order_list_activity_empty);
		mLeftView = findViewById(R.id.title_left);
		mRightView = findViewById(R.id.title_right);

		mLeftView.setOnClickListener(this);
		
		mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_back);
		mRightView.setVisibility(View.INVISIBLE);

		ListView mListView = (ListView) this.findViewById(R.id.listview);

		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// A load cancelled in onStop before the orders arrived starts again on return.
		if (mLoadTask.isCancelled() && mOrders.isEmpty()) {
			mLoadTask = new LoadOrders(this, mAdapter);
			mLoadTask.execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mLoadTask != null) {
			// Cancelled on every stop; onRestart reloads only if the list is still empty.
			mLoadTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, "ImageGridFragment onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only sets the result for the back key and still returns super's answer, so the default back
	 * handling runs and the activity finishes with the result set here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasCancel) {
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_left:
			
			if (hasCancel) {
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			
			finish();
			break;
		default:
			break;
		}
	}

	private class OrderListAdapter extends BaseAdapter {

		private final Context mContext;

		private String mMonth;
		private String mTeacher;

		public OrderListAdapter(Context context) {
			super();
			mContext = context;

			mMonth = mContext.getString(R.string.order_month);
			mTeacher = mContext.getString(R.string.order_list_teacher);
		}

		@Override
		public int getCount() {
			return mOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {

			final ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_list_item, null);

				holder = new ViewHolder();
				holder.monthText = (TextView) convertView
						.findViewById(R.id.order_list_month);
				holder.dayText = (TextView) convertView
						.findViewById(R.id.order_list_day);
				holder.cancelBtn = (Button) convertView
						.findViewById(R.id.order_list_cancel);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.order_list_type);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.order_list_time);
				holder.infoText = (TextView) convertView
						.findViewById(R.id.order_list_info);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row text is built from the order's fields; for example an hour of 9 and a minute of
			// 30 show as 9:30, joined as given with no padding.
			holder.monthText.setText(mOrders.get(position).getMonth() + mMonth);
			holder.dayText.setText(mOrders.get(position).getDay());
			holder.timeText.setText(mOrders.get(position).getHour() + ":"
					+ mOrders.get(position).getMinute());
			holder.typeText.setText("(" + mOrders.get(position).getBabyTypeZn()
					+ ")");
			holder.infoText.setText(mTeacher + mOrders.get(position).getTeacherName());

			// The id is captured at each bind, so a recycled row's button cancels whichever order
			// that row last showed.
			final String id = mOrders.get(position).getId();
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Uses the application context; CancelOrder later uses the same context for
					// its toasts and for the LoadOrders it starts.
					CancelOrder conifrm = new CancelOrder(getApplicationContext());
					conifrm.execute(id);
				}
			});

			return convertView;
		}

		class ViewHolder {

			TextView monthText;
			TextView dayText;
			Button cancelBtn;
			TextView typeText;
			TextView timeText;
			TextView infoText;
		}
	}

	/**
	 * doInBackground fetches the user's orders from OrderService; onPreExecute empties the screen
	 * first and onPostExecute replaces the list with the result.
	 */
	private class LoadOrders extends
			AsyncTask<Object, Void, ModelData<OrderList>> {
		private Context context;
		private BaseAdapter adapter;

		public LoadOrders(Context context, BaseAdapter adapter) {
			super();

			this.context = context;
			this.adapter = adapter;
		}

		@Override
		protected ModelData<OrderList> doInBackground(Object... params) {

			return OrderService.reserveList(this.context);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Clearing the list and hiding the placeholder before each load means a reload never
			// shows stale rows or the empty view while it runs.
			mOrders.clear();
			adapter.notifyDataSetChanged();
			mEmptyView.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ModelData<OrderList> result) {

			if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing()) {
				if (result == null) {
					Toast.makeText(this.context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
					Log.d(TAG, "onPostExecute result == null");
					return;
				}
				
				// The placeholder shows for any non-null result and is hidden again only when OK
				// brings at least one order; OK with 0 orders, or a ServerError, leaves it
				// visible.
				mEmptyView.setVisibility(View.VISIBLE);
			
				switch (result.getResultCode()) {
				case Response.ServerError:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				case Response.OK:
					if (result.getModels().size() > 0) {
						mEmptyView.setVisibility(View.GONE);
					}

					// Cleared again before the refill, so the list holds exactly this result.
					mOrders.clear();
					mOrders.addAll(result.getModels());
					adapter.notifyDataSetChanged();

					break;
				case Response.NotLogin:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				case Response.LogicalErrors:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Sends a cancel for the order id passed to execute and, on success, reloads the list.
	 */
	class CancelOrder extends AsyncTask<Object, Void, ModelData> {

		private Context context;

		public CancelOrder(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected ModelData doInBackground(Object... params) {

			// The flag is set as soon as the request runs, before the server's answer is known.
			hasCancel = true;
			
			return OrderService.reserveCancel(
					this.context, String.valueOf(params[0]));
		}

		@Override
		protected void onPostExecute(ModelData result) {
			
			if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing()) {
				if (result == null) {
					Toast.makeText(this.context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
					Log.d(TAG, "onPostExecute result == null");
					return;
				}
			
				switch (result.getResultCode()) {
				case Response.ServerError:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				case Response.OK:
					// The current load, whether running or done, is cancelled and replaced by a
					// new one, whose onPreExecute empties the list before fetching.
					mLoadTask.cancel(true);
					mLoadTask = new LoadOrders(this.context, mAdapter);
					mLoadTask.execute();
					
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				case Response.NotLogin:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				case Response.LogicalErrors:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}
}
