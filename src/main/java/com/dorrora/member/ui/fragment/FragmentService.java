/*
 * Shows a grid of service entries whose titles and icons come from the app config, and opens a
 * screen for whichever cell is tapped. onCreate sets up a thumbnail image fetcher with its cache
 * and fills the adapter from the config's service items. onViewCreated attaches that adapter to
 * the grid and routes taps to startIntentByPosition. That method checks login, store binding or
 * profile name from the app's login data before choosing an activity. The cache opened in onCreate
 * is closed in onDestroy.
 */
package com.dorrora.member.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dorrora.college.net.imageload.ImageCache;
import com.dorrora.college.net.imageload.ImageFetcher;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.AppConfigBean;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.ui.BabyVideoActivity;
import com.dorrora.member.ui.FixUseraActivity;
import com.dorrora.member.ui.GalleryActivity;
import com.dorrora.member.ui.GrowthActivity;
import com.dorrora.member.ui.LoginActivity;
import com.dorrora.member.ui.OnlineOrderActivity;
import com.dorrora.member.ui.SatisfactionActivity;
import com.dorrora.member.ui.WebViewActivity;
import com.dorrora.member.ui.adpater.ServiceFunctionAdapter;
import com.dorrora.member.utils.DisplayUtils;

/**
 * Grid of service shortcuts; a cell's meaning is fixed by its position, not by the config item
 * shown there.
 */
public class FragmentService extends BaseFragment {
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private GridView mGridView;
    private ServiceFunctionAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    private int mImageThumbSize;
    private int mImageThumbSpacing;

    public static FragmentService getInstance() {
        return new FragmentService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Thumbnail size and spacing come from dimension resources; only the size is passed on, to
        // the fetcher.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        // The in-memory cache is given a 0.25 share through the cache parameters.
        cacheParams.setMemCacheSizePercent(getActivity(), 0.25f);
        mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        // The cache is registered with the activity's fragment manager, and the matching
        // closeCache call is in onDestroy.
        mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        mAdapter = new ServiceFunctionAdapter(getActivity(), mImageFetcher);
        // Titles and icons go into two parallel lists, so index i in each belongs to the same
        // service item; with no config or no service list the grid stays empty.
        if (App.getInstance().getAppConfigBean() != null && App.getInstance().getAppConfigBean().getService() != null) {
            for (AppConfigBean.ServiceItem serviceItem : App.getInstance().getAppConfigBean().getService()) {
                mAdapter.getTitleList().add(serviceItem.getName());
                mAdapter.getIconList().add(serviceItem.getIcon());
            }
        }

    }

    /**
     * Picks a target by grid position alone, so position n opens the same screen whatever title
     * the config put at n. Positions 0 to 2 need a login and a bound store; 3 needs only a login;
     * 4 needs nothing; 5 and 6 need a login and a non-empty user name. A missing login always
     * leads to the login screen. Positions above 6 do nothing.
     */
    private void startIntentByPosition(int position) {
        Intent intent = null;
        LoginBean userLogin = App.getInstance().getLoginBean();
        switch (position) {
            case 0:
                if (userLogin == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    // A store flag of "0" means no store is bound: a short toast is shown and
                    // intent stays null, so nothing starts.
                    if (userLogin.getHaveStore().equals("0")) {
                        Toast.makeText(getActivity(), "您还没有绑定门店，请到门店绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(getActivity(), OnlineOrderActivity.class);
                    }
                }
                break;
            case 1:
                if (userLogin == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    if (userLogin.getHaveStore().equals("0")) {
                        Toast.makeText(getActivity(), "您还没有绑定门店，请到门店绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(getActivity(), SatisfactionActivity.class);
                    }
                }
                break;

            case 2:
                if (userLogin == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    if (userLogin.getHaveStore().equals("0")) {
                        Toast.makeText(getActivity(), "您还没有绑定门店，请到门店绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(getActivity(), GrowthActivity.class);
                    }
                }
                break;

            case 3:
                if (userLogin == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), GalleryActivity.class);
                }
                break;
            case 4:
                intent = new Intent(getActivity(), BabyVideoActivity.class);
                break;
            case 5:
                if (userLogin == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    // The game URL is the first config service item's URL with the member id
                    // appended; with URL U and member id 42 it becomes U?memberId=42.
                    if (userLogin.getName().length() > 0) {
                        String gameUrl = App.getInstance().getAppConfigBean().getService().get(0).getUrl() + "?memberId=" + App.getInstance().getLoginBean().getId();
                        Log.i("gameUrl", gameUrl);
                        intent = WebViewActivity.newIntent(getActivity(), "value_load_game", getString(R.string.title_game), gameUrl);
                    } else {
                        // With an empty name the user is sent to fill in their profile instead.
                        // That activity is started from the application context, which is not an
                        // Activity, so FLAG_ACTIVITY_NEW_TASK is required.
                        Toast.makeText(App.getInstance(), "请完善个人信息", Toast.LENGTH_SHORT).show();
                        Intent inetn = new Intent(App.getInstance(), FixUseraActivity.class);
                        inetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getInstance().startActivity(inetn);
                    }
                }
                break;
            case 6:
                if (userLogin == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    // Same profile-name check as position 5, written the other way round.
                    if (!(userLogin.getName().length() > 0)) {
                        Toast.makeText(App.getInstance(), "请完善个人信息", Toast.LENGTH_SHORT).show();
                        Intent inetn = new Intent(App.getInstance(), FixUseraActivity.class);
                        inetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getInstance().startActivity(inetn);
                    } else if (App.getInstance().getAppConfigBean().getService().size() > 1) {
                        String gameUrl = App.getInstance().getAppConfigBean().getService().get(1).getUrl();
                        Log.i("game_url", gameUrl);
                        intent = WebViewActivity.newIntent(getActivity(), "value_load_height", getString(R.string.title_height_game), gameUrl);
                    }
                }
                break;
        }
        // Every branch that only toasts or starts its own activity leaves intent null, so this is
        // the single launch point.
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_customer_service;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mGridView = (GridView) view.findViewById(R.id.gv_function);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startIntentByPosition(position);
            }
        });

        // Consume move events so the grid itself does not scroll
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        View barView = view.findViewById(R.id.view_top);
        // The top bar's height is 3/16 of the screen width; on a 1080-pixel-wide screen that is
        // 202.5, cast down to 202.
        barView.getLayoutParams().height = (int) (DisplayUtils.getDisplayMetrics().widthPixels * 3.f / 16);
    }
}
