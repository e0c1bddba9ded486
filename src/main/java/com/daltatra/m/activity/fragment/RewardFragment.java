/*
 * Shows the user's reward points: a total and a list of point records. onCreate starts
 * LoadRewards, which fetches records through RewardService, appends them to mRewards, notifies
 * RewardAdapter and writes the total into mTotalPoint. RewardAdapter reads mRewards directly but
 * caches its size, which changes only on notify. Only the left title button acts, toggling the
 * host's menu.
 */
package com.daltatra.m.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.activity.YuLeActivity;
import com.daltatra.m.application.App;
import com.daltatra.m.model.Reward;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.RewardService;
import com.daltatra.m.util.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 我的积分 界面
 */
public class RewardFragment extends Fragment implements OnClickListener {
	private static final String TAG = "YLBaby";

	/**
	 * Total from the last successful load, shown in mTotalPoint.
	 */
	private String point;

	private RewardAdapter mAdapter;
	private ArrayList<Reward> mRewards;
	private View mLeftView;
	private View mRightView;
	private ListView mListView;
	private TextView mTotalPoint;

	private WeakReference<YuLeActivity> mWeakActivity;

	private LoadRewards mLoadTask;
	
	public static final int INDEX = 102;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attach stores the host, which must be a YuLeActivity; sliding is enabled
		// on every attach.
		if (mWeakActivity == null) { 
			mWeakActivity = new WeakReference<YuLeActivity>(
					(YuLeActivity) activity);
		}
		mWeakActivity.get().getSlidingMenu().setSlidingEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化变量
		mRewards = new ArrayList<Reward>();
		mAdapter = new RewardAdapter();
		// The task's result writes to mTotalPoint, which is set in onCreateView.
		mLoadTask = new LoadRewards(this, mRewards, mAdapter);
		mLoadTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化view
		View view = inflater.inflate(R.layout.reward_fragment, container, false);
		mLeftView = view.findViewById(R.id.title_left);
        mRightView = view.findViewById(R.id.title_right);
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_menu);
        // INVISIBLE hides the right button but keeps its space in the title bar.
        mRightView.setVisibility(View.INVISIBLE);
        // The header is added before setAdapter; ListView then wraps the adapter, so adapter
        // positions start after the header.
        View headerView = inflater.inflate(R.layout.reward_item_header, null, false);
        // total_point is looked up in the fragment layout, not in the header view.
        mTotalPoint = (TextView) view.findViewById(R.id.total_point);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.addHeaderView(headerView);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mLoadTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * 异步加载积分记录
	 */
	class LoadRewards extends AsyncTask<Object, Void, ModelData<Reward>> {
		
		private Context context;
		private ArrayList<Reward> rewards;
		private BaseAdapter adapter;

		public LoadRewards(RewardFragment fragment,
				ArrayList<Reward> rewards, BaseAdapter adapter) {
			this.context = fragment.getActivity();
			this.rewards = rewards;
			this.adapter = adapter;
		}

		@Override
		protected ModelData<Reward> doInBackground(Object... params) {
			// The params are unused; the service needs only the context.
			return RewardService.point(context);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ModelData<Reward> result) {
			if (result == null) {
				Log.d(TAG, "onPostExecute result == null");
				Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
			} else {
				switch (result.getResultCode()) {
				case Response.OK:
					// Appends to mRewards without clearing it, then notifies so the adapter's
					// cached count catches up.
					rewards.addAll(result.getModels());
					adapter.notifyDataSetChanged();
					
					point = result.getTotal();
					mTotalPoint.setText(point);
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
	
	class RewardAdapter extends BaseAdapter {
		/**
		 * The count is cached from mRewards and refreshed only in the two notify methods; e.g. if
		 * five records are added, getCount returns 0 until notifyDataSetChanged sets size to 5.
		 */
		private int size = mRewards.size();

		public RewardAdapter() {}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mRewards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			size = mRewards.size();
		}

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
			size = mRewards.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				// Rows are inflated once and then reused, with the ViewHolder caching the three
				// TextViews in the view tag.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.reward_item, null);
				vh = new ViewHolder();
				vh.pointText = (TextView) convertView.findViewById(R.id.point);
				vh.timeText = (TextView) convertView.findViewById(R.id.time);
				vh.remarkText = (TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Fills the row from the record at this adapter position.
			vh.pointText.setText(mRewards.get(position).getPoint());
			vh.timeText.setText(mRewards.get(position).getTime());
			vh.remarkText.setText(mRewards.get(position).getRemark());
			
			return convertView;
		}
		
		class ViewHolder {
		    TextView pointText;
            TextView timeText;
            TextView remarkText;
        }
		
	}

	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			mWeakActivity.get().toggle(256);
			break;

		default:
			break;
		}
	}
}
