/*
 * Opens a video list for one category, either as a category fragment or as a list of items of one
 * type. newIntent packs that choice, the category id and name, and the child-song flag into
 * extras. onCreate reads them back and places the matching fragment under the matching title.
 */
package com.dorrora.member.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrora.member.R;
import com.dorrora.member.ui.professor.CategoryFragment;
import com.dorrora.member.ui.professor.TypeItemListFragment;

public class LectureListActivity extends ModelAcitivity {

	public static final String EXTRA_CATEGORY_LIST = "extra_category_list";

	public static final String EXTRA_TYPE_LIST = "extra_type_list";

	public static final String KEY_VIDEOCATEGORYID = "key_videoCategoryId";

	public static final String KEY_VIDEOCATEGORYNAME = "key_videoCategoryName";

	public static final String EXTRA_IS_CHILDSONG = "extra_is_childsong";

	private String mFragmentType;

	private String mVideoId;

	private String mTypeName;

	private boolean isChildSong;

	/**
	 * isCate picks the "key_fragment" value: true stores EXTRA_CATEGORY_LIST and false stores
	 * EXTRA_TYPE_LIST.
	 */
	public static Intent newIntent(Context context, String videoCategoryId,String categoryName,
			boolean isCate, boolean isChildSonng) {
		Intent intent = new Intent(context, LectureListActivity.class);
		if (isCate) {
			intent.putExtra("key_fragment", EXTRA_CATEGORY_LIST);
		} else {
			intent.putExtra("key_fragment", EXTRA_TYPE_LIST);
		}
		intent.putExtra(KEY_VIDEOCATEGORYID, videoCategoryId);
		intent.putExtra(EXTRA_IS_CHILDSONG, isChildSonng);
		intent.putExtra(KEY_VIDEOCATEGORYNAME, categoryName);
		return intent;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the stored one so that processExtraData reads its extras. The
		// fields change, but the fragment already shown is not replaced.
		setIntent(intent);
		processExtraData();
	}

	private void processExtraData() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			handleExtras(extras);
		}
	}

	private void handleExtras(Bundle extras) {
		// Missing strings become empty and a missing flag becomes false. Any fragment type other
		// than EXTRA_CATEGORY_LIST, including empty, leads to the type list.
		mFragmentType = extras.getString("key_fragment", "");
		mVideoId = extras.getString(KEY_VIDEOCATEGORYID, "");
		mTypeName = extras.getString(KEY_VIDEOCATEGORYNAME, "");
		isChildSong = extras.getBoolean(EXTRA_IS_CHILDSONG);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processExtraData();
		if (mFragmentType.equals(EXTRA_CATEGORY_LIST)) {
			setTitle(R.string.title_professor_video);
			replaceContent(CategoryFragment.newInstance(mVideoId, isChildSong));
		} else {
			setTitle(mTypeName);
			replaceContent(TypeItemListFragment.newInstance(mVideoId,
					mTypeName, isChildSong));
		}
	}

}
