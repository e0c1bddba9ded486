/*
 * Shows a paged list of parents' satisfaction ratings for teachers, with avatar, stars and a label
 * for each. onCreate sets up an image fetcher with a memory cache, and onActivityCreated requests
 * the first page. When the list stops scrolling at its last row, the scroll listener asks for the
 * next page, passing the id of the last loaded item. statifListListener appends each page to
 * mDatalist and refreshes the adapter, while isLoading blocks a second page request until the
 * current one finishes. Tapping a row opens TeacherInfoActivity for that item.
 */
package com.dorrora.member.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrora.college.net.imageload.ImageCache;
import com.dorrora.college.net.imageload.ImageFetchFactory;
import com.dorrora.college.net.imageload.ImageFetcher;
import com.dorrora.member.R;
import com.dorrora.member.bean.SatisfItemBean;
import com.dorrora.member.bean.SatisfListBean;
import com.dorrora.member.engine.StatisfationEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.TeacherInfoActivity;
import com.dorrora.member.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对老师的满意度评价列表
 * 
 */
public class SatisfactionListFragment extends BaseFragment
{
	private ListView mListView;
	private SatisfactionAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	/**
	 * Only grows: each page is appended and nothing is removed or checked for duplicates.
	 */
	private List<SatisfItemBean> mDatalist=new ArrayList<SatisfItemBean>();
	/**
	 * True from beforeRequest until requestCallBack of the list request.
	 */
	private boolean isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				"yule_baby");
		// 0.25f gives the memory cache a 25 percent share.
		cacheParams.setMemCacheSizePercent(getActivity(), 0.25f);
		// The fetcher is created for the "yule_baby" cache with images sized to the videoavatar
		// dimension.
		mImageFetcher = ImageFetchFactory.getInstance().initImageFetcher(
				"yule_baby", getActivity(),
				getResources().getDimensionPixelOffset(R.dimen.videoavatar));
		System.out.println("R.dimen.videoavatar ="+getResources().getDimensionPixelOffset(R.dimen.videoavatar));

		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		// The cache is attached through the activity's support fragment manager.
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);

	}

	@Override
	public int setContentLayoutId()
	{
		return R.layout.fragment_satisfactionlist;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		mListView = (ListView) view.findViewById(R.id.lv_satisfaction);
		mAdapter = new SatisfactionAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				startActivity(TeacherInfoActivity.newIntent(getActivity(),mDatalist.get(position)));
			}

		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState)
			{
				// Image loading pauses during a fling and resumes on any other scroll state, so
				// decoding does not compete with fast scrolling.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				{
					mImageFetcher.setPauseWork(true);
				}
				else
				{
					mImageFetcher.setPauseWork(false);
				}
				switch (scrollState)
				{
				case SCROLL_STATE_FLING:

					break;
				case SCROLL_STATE_IDLE:
					// The bottom is reached when the last visible position equals count minus one;
					// with 20 rows that is position 19.
					if (absListView.getLastVisiblePosition() == absListView
							.getCount() - 1)
					{
						// The list must be non-empty so that a last item id exists to page from,
						// and no request may already be running.
						if(!isLoading&& mDatalist.size()>0){
							//滚动到了底部
							StatisfationEngine.statisfationList(getActivity(), mDatalist.get(mDatalist.size()-1).getId(), statifListListener);
						}
					}
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The same request as the scroll handler, with "0" in place of a last item's id.
		StatisfationEngine.statisfationList(getActivity(), "0",
				statifListListener);
	}

	ParseHttpListener<SatisfListBean> statifListListener=new ParseHttpListener<SatisfListBean>()
	{
		@Override
		public void beforeRequest()
		{
			super.beforeRequest();
			isLoading=true;
		}

		@Override
		public void requestCallBack()
		{
			super.requestCallBack();
			isLoading=false;
		}

		@Override
		protected SatisfListBean parseDateTask(String jsonData)
		{
			return DataParse.parseObjectJson(SatisfListBean.class, jsonData);
		}

		@Override
		protected void afterParseData(SatisfListBean object)
		{
			// A null response or list leaves the data unchanged.
			if(object!=null &&object.getList()!=null){
				mDatalist.addAll(object.getList());
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private class SatisfactionAdapter extends BaseAdapter
	{
		private final Context mContext;
		private String[] mSatisfaction;

		public SatisfactionAdapter(Context context)
		{
			mContext = context;
			// Labels are indexed by rating minus one in getView.
			mSatisfaction = getResources().getStringArray(R.array.satisfaction);
		}

		@Override
		public int getCount()
		{
			return mDatalist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDatalist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_satisfastion, null);
				holder = new ViewHolder();
				holder.tvTeacherName = (TextView) convertView
						.findViewById(R.id.tv_teachername);
				holder.tvServerTime = (TextView) convertView
						.findViewById(R.id.tv_servertime);
				holder.tvEvaluate = (TextView) convertView
						.findViewById(R.id.tv_evaluate);
				holder.ivHeader=(ImageView) convertView.findViewById(R.id.ivHeader);
				holder.ratingBar=(RatingBar) convertView.findViewById(R.id.rating);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			SatisfItemBean item=mDatalist.get(position);
			holder.tvTeacherName.setText(item.getTeacherName());
			// The rating string is parsed to an integer; "4" gives four stars and the label at
			// mSatisfaction[3].
			int satifRatingNum=Integer.parseInt(item.getSatisfaction());
			holder.ratingBar.setRating(satifRatingNum);
			holder.tvEvaluate.setText(mSatisfaction[satifRatingNum-1]);
			// The swim time is put into the format_server_time string resource.
			holder.tvServerTime.setText(mContext.getResources().getString(
							R.string.format_server_time, item.getSwimTime()));
			//加载头像
			ImageManager.loadUserHeader(item.getImg(), holder.ivHeader);
			return convertView;
		}

		class ViewHolder
		{
			TextView tvTeacherName;
			TextView tvServerTime;
			TextView tvEvaluate;
			ImageView ivHeader;
			RatingBar ratingBar;

		}
	}
}
