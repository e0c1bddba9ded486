/*
 * Stand-in for MultiImageSelector (me.nereo.multi_image_selector), which no registry here serves: a
 * small picker that lists the .jpg/.jpeg/.png files under the device's DCIM and Pictures folders,
 * newest first, each row with a thumbnail and the file name, and returns the chosen absolute paths
 * under "select_result". Mode 0 returns at the first tap; mode 1 toggles up to the maximum count
 * and returns on "完成". The camera entry of the real picker is not offered. Needs the
 * READ_EXTERNAL_STORAGE permission in the manifest.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiImageSelectorActivity extends Activity {

	/**
	 * These extra keys are private here, while the library declares them public, so callers cannot
	 * refer to them through this class.
	 */
	private static final String EXTRA_SELECT_COUNT = "max_select_count";
	private static final String EXTRA_SELECT_MODE = "select_count_mode";
	private static final String EXTRA_RESULT = "select_result";
	private static final int MODE_SINGLE = 0;
	private static final int COLOR_SELECTED = 0xFF9ED0F0;

	private final ArrayList<File> images = new ArrayList<File>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private int maxCount;
	private int mode;
	private int thumbSize;
	private Button done;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the count and mode extras are read, so the library's show_camera flag and its
		// default_list of preselected paths have no effect, and the picker always opens with
		// nothing selected.
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1);
		thumbSize = (int) (72 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (mode != MODE_SINGLE) {
			done = new Button(this);
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnResult();
				}
			});
			root.addView(done, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			updateDone();
		}
		ListView list = new ListView(this);
		TextView empty = new TextView(this);
		empty.setText("没有找到图片");
		empty.setGravity(Gravity.CENTER);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		list.setEmptyView(empty);
		adapter = new ImageAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(images.get(position).getAbsolutePath());
			}
		});
		setContentView(root);

		loader.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<File> found = new ArrayList<File>();
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
				Collections.sort(found, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						images.addAll(found);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.shutdownNow();
	}

	private static void collect(File dir, ArrayList<File> out) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.US);
			if (name.startsWith(".")) {
				continue; // hidden, e.g. DCIM/.thumbnails
			}
			if (file.isDirectory()) {
				collect(file, out);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				out.add(file);
			}
		}
	}

	private void select(String path) {
		if (mode == MODE_SINGLE) {
			selected.add(path);
			returnResult();
			return;
		}
		if (!selected.remove(path)) {
			if (selected.size() < maxCount) {
				selected.add(path);
			} else {
				Toast.makeText(this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
			}
		}
		updateDone();
		adapter.notifyDataSetChanged();
	}

	private void updateDone() {
		done.setText("完成(" + selected.size() + "/" + maxCount + ")");
		done.setEnabled(!selected.isEmpty());
	}

	private void returnResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, selected);
		setResult(RESULT_OK, data);
		finish();
	}

	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= thumbSize
				&& options.outHeight / (options.inSampleSize * 2) >= thumbSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(MultiImageSelectorActivity.this);
				row.setGravity(Gravity.CENTER_VERTICAL);
				int pad = thumbSize / 8;
				row.setPadding(pad, pad, pad, pad);
				ImageView thumb = new ImageView(MultiImageSelectorActivity.this);
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				thumb.setBackgroundColor(Color.LTGRAY);
				row.addView(thumb, thumbSize, thumbSize);
				TextView name = new TextView(MultiImageSelectorActivity.this);
				name.setPadding(pad * 2, 0, 0, 0);
				name.setTextColor(Color.BLACK);
				row.addView(name);
			}
			final File file = images.get(position);
			final String path = file.getAbsolutePath();
			final ImageView thumb = (ImageView) row.getChildAt(0);
			((TextView) row.getChildAt(1)).setText(file.getName());
			row.setBackgroundColor(selected.contains(path) ? COLOR_SELECTED : Color.TRANSPARENT);
			thumb.setTag(path);
			Bitmap cached = thumbs.get(path);
			thumb.setImageBitmap(cached);
			if (cached == null) {
				loader.execute(new Runnable() {
					@Override
					public void run() {
						final Bitmap bitmap = decodeThumb(path);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (bitmap != null) {
									thumbs.put(path, bitmap);
								}
								if (path.equals(thumb.getTag())) {
									thumb.setImageBitmap(bitmap);
								}
							}
						});
					}
				});
			}
			return row;
		}

	}

}
