/*
 * Shows the teachers available for a reservation slot given in the launching intent, lets the user
 * pick one, and submits the reservation. onCreate reads the date, baby type, hour and minute, sets
 * up the thumbnail fetcher and the adapter, then starts LoadTeachers, whose result fills the
 * mTeachers list that ImageAdapter reads. Taps on a grid cell or on an avatar set mSelected, and
 * the title-bar done button sends the chosen teacher's id through ConfirmOrder. inConfirmOrder
 * blocks both title buttons while that request runs. A successful confirm finishes with RESULT_OK,
 * while the back title button finishes with RESULT_CANCELED.
 */
package com.daltatra.m.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.application.App;
import com.daltatra.m.model.OrderTeacher;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.OrderService;
import com.daltatra.m.util.AsyncTask;
import com.daltatra.m.util.ImageCache;
import com.daltatra.m.util.ImageFetchFactory;
import com.daltatra.m.util.ImageFetcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderDetailActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "YLBaby";
	private static final String IMAGE_CACHE_DIR = "avatars";

	public static final int REQUEST = 900;

	/**
	 * The slot parameters read from the launching intent in onCreate; both network tasks read
	 * these fields from the activity and pass them to OrderService.
	 */
	private String mDate;
	private String mBabyType;
	private String mHour;
	private String mMinute;

	/**
	 * Index into mTeachers of the chosen teacher, or -1 when none is chosen; the done button does
	 * nothing while it is -1.
	 */
	private int mSelected = -1;
	private int mImageThumbSize;
	private int mImageThumbSpacing;

	private ImageAdapter mAdapter;
	private ImageFetcher mImageFetcher;

	private View mLeftView;
	private View mRightView;

	private ArrayList<OrderTeacher> mTeachers;
	private LoadTeachers mLoadTask;

	/**
	 * The async tasks check this in onPostExecute and touch the UI only if the activity still
	 * exists and is not finishing.
	 */
	private WeakReference<Activity> mWeakActivity;

	/**
	 * True from the done-button tap until ConfirmOrder's onPostExecute runs; while set, both title
	 * buttons only show a toast, so a second confirm cannot be sent and the screen cannot be left
	 * through them.
	 */
	private boolean inConfirmOrder = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mDate = intent.getStringExtra("date");
		mBabyType = intent.getStringExtra("babytype");
		mHour = intent.getStringExtra("hour");
		mMinute = intent.getStringExtra("minute");

		if (mWeakActivity == null) {
			mWeakActivity = new WeakReference<Activity>(this);
		}

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);

		mTeachers = new ArrayList<OrderTeacher>();
		mAdapter = new ImageAdapter(this);

		// The task gets the same list and adapter the grid uses, so adding to the list and
		// notifying the adapter is how loaded teachers reach the screen.
		mLoadTask = new LoadTeachers(this, mTeachers, mAdapter);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);

		// Set memory cache to 25% of app memory
		cacheParams.setMemCacheSizePercent(this, 0.25f);

		// Thumbnails are requested at mImageThumbSize pixels, and empty_photo shows in each cell
		// until its image arrives.
		mImageFetcher = ImageFetchFactory.getInstance().initImageFetcher(
				IMAGE_CACHE_DIR, this, mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

		// Views are set up before the load starts; the task fills the list that the grid's adapter
		// reads.
		initView();

		mLoadTask.execute();
	}

	private void initView() {

		setContentView(R.layout.order_teacher);

		mLeftView = findViewById(R.id.title_left);
		mRightView = findViewById(R.id.title_right);

		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);

		mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_back);
		mRightView
				.setBackgroundResource(R.drawable.selector_button_titlebar_done);

		GridView mGridView = (GridView) this.findViewById(R.id.gridView);

		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Pause fetcher to ensure smoother scrolling when
				// flinging

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Lets the fetcher finish loads again after onPause told it to exit early; the notify
		// rebinds the visible cells so their thumbnails are requested again.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// A load cancelled in onStop before the teachers arrived starts again on return.
		if (mLoadTask.isCancelled() && mTeachers.isEmpty()) {
			mLoadTask = new LoadTeachers(this, mTeachers, mAdapter);
			mLoadTask.execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mLoadTask != null) {
			// onRestart starts the load again if this cancel stopped it before it finished.
			mLoadTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, "ImageGridFragment onPause");
		super.onPause();

		// Pending image work is told to stop early on every pause and the cache is flushed; the
		// cache is closed only in onDestroy.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	/**
	 * Tapping the selected cell again clears the choice: with mSelected at 2, a tap at 2 sets -1
	 * and a tap at 4 sets 4. The full refresh then redraws every select marker.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if (mSelected == position)
			mSelected = -1;
		else
			mSelected = position;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_left:
			// While a confirm is in flight, leaving is refused with a toast.
			if (inConfirmOrder) {
				Toast.makeText(this, this.getString(R.string.order_excute),
						Toast.LENGTH_SHORT).show();
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
			break;
		case R.id.title_right:

			if (inConfirmOrder) {
				Toast.makeText(this, this.getString(R.string.order_excute),
						Toast.LENGTH_SHORT).show();
			} else {
				// With nothing selected, the tap is ignored and no message is shown.
				if (mSelected != -1) {
					// Set before the task starts; ConfirmOrder clears it as the first step of
					// onPostExecute.
					inConfirmOrder = true;
					ConfirmOrder conifrm = new ConfirmOrder(OrderDetailActivity.this);
					// Only the teacher id is passed to the task; the slot fields are read from the
					// activity inside doInBackground.
					conifrm.execute(mTeachers.get(mSelected).getId());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter that backs the GridView of teachers.
	 */
	private class ImageAdapter extends BaseAdapter {

		private final Context mContext;

		/**
		 * The prefix shown before a teacher's count; time_no replaces the whole text when the
		 * count is the string "0".
		 */
		private String times;
		private String time_no;

		public ImageAdapter(Context context) {
			super();
			mContext = context;

			times = mContext.getResources().getString(R.string.order_teacher_time);
			time_no = mContext.getResources().getString(R.string.order_teacher_time_no);
		}

		@Override
		public int getCount() {
			return mTeachers.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the teacher's image value rather than the OrderTeacher itself.
			return mTeachers.get(position).getImg();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup container) {
			final ViewHolder holder;

			// A new row inflates the item layout and caches its views in a ViewHolder tag, and a
			// recycled row reuses that holder, so every field below must be set again for the new
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_detail_item, null);

				holder = new ViewHolder();
				holder.avatarImage = (ImageView) convertView
						.findViewById(R.id.teacher_img);
				holder.selectImage = (ImageView) convertView
						.findViewById(R.id.teacher_select);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.teacher_name);
				holder.numText = (TextView) convertView
						.findViewById(R.id.teacher_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mSelected == position) {
				holder.selectImage.setImageResource(R.drawable.choose_select);
			} else {
				holder.selectImage.setImageResource(R.drawable.choose_normal);
			}

			holder.nameText.setText(mTeachers.get(position).getName());

			String time = mTeachers.get(position).getNum();
			// For example, a num of "3" shows times followed by 3, while "0" shows time_no on its
			// own.
			if("0".equals(time)){
				holder.numText.setText(time_no);
			}else{
				holder.numText.setText(times + time);
			}
			
			mImageFetcher.loadImage(mTeachers.get(position).getImg(),
					holder.avatarImage);

			// Tapping the avatar selects this position directly and never toggles it off, unlike
			// onItemClick. notifyDataSetChanged only schedules the redraw, so the assignment of
			// mSelected after it is already in place when the rows rebind.
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.selectImage
							.setImageResource(R.drawable.choose_select);
					notifyDataSetChanged();

					mSelected = position;
				}
			});

			return convertView;
		}

		class ViewHolder {

			ImageView avatarImage;
			ImageView selectImage;
			TextView nameText;
			TextView numText;
		}
	}

	/**
	 * doInBackground asks OrderService for the teachers free in the slot, and onPostExecute
	 * appends them to the shared list and refreshes the grid.
	 */
	private class LoadTeachers extends
			AsyncTask<Object, Void, ModelData<OrderTeacher>> {
		private Context context;
		private ArrayList<OrderTeacher> teachers;
		private BaseAdapter adapter;

		public LoadTeachers(Context context,
				ArrayList<OrderTeacher> teachers, BaseAdapter adapter) {
			super();
			this.context = context;
			this.teachers = teachers;
			this.adapter = adapter;
		}

		@Override
		protected ModelData<OrderTeacher> doInBackground(Object... params) {

			// Reads the slot fields of the enclosing activity rather than copies held by the task.
			return OrderService.reserveTeachers(
					this.context, mDate, mBabyType, mHour, mMinute);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(ModelData<OrderTeacher> result) {

			// A result that arrives after the activity is gone or finishing is dropped; a null
			// result shows the app's network-issue message.
			if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing()) {
				if (result == null) {
					Toast.makeText(this.context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
					Log.d(TAG, "onPostExecute result == null");
					return;
				}
			
				// ServerError, NotLogin and LogicalErrors each show the server's message, and any
				// other code is ignored.
				switch (result.getResultCode()) {
				case Response.ServerError:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				case Response.OK:
					// addAll appends without clearing; onRestart starts a new load only when the
					// list is still empty, so two results are not stacked this way.
					teachers.addAll(result.getModels());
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
	 * Submits the reservation for the teacher id passed to execute, using the activity's slot
	 * fields, and closes the screen on success.
	 */
	class ConfirmOrder extends AsyncTask<Object, Void, ModelData> {

		private Context context;

		public ConfirmOrder(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Toast.makeText(
					this.context,
					this.context
							.getString(R.string.order_loading),
					Toast.LENGTH_LONG).show();
		}

		@Override
		protected ModelData doInBackground(Object... params) {

			return OrderService.reserveConfirm(
					this.context, mDate, mBabyType, mHour, mMinute,
					String.valueOf(params[0]));
		}

		@Override
		protected void onPostExecute(ModelData result) {
			// Cleared before the activity check, so the title buttons work again even when the
			// result is dropped, null or an error.
			inConfirmOrder = false;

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
				// On OK the server's message is shown, then the caller gets RESULT_OK and the
				// screen closes.
				case Response.OK:
					Toast.makeText(this.context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
					
					if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing()) {
						setResult(Activity.RESULT_OK);
						finish();
					}
					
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
