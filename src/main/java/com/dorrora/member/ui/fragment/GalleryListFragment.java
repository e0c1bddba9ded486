/*
 * Lists photo albums fetched from the server and opens an album's web page when one is tapped. The
 * request starts in onActivityCreated through UserEngine.albumListCover. Its listener parses the
 * JSON array into AlbumBean objects and copies them into the list the adapter shares. The click
 * handler builds the album URL from the tapped entry's month age and the logged-in member's id.
 */
package com.dorrora.member.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.AlbumBean;
import com.dorrora.member.engine.UserEngine;
import com.dorrora.member.net.BabyUrl;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.WebViewActivity;
import com.dorrora.member.ui.adpater.GalleryListItemAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GalleryListFragment extends BaseFragment {
    private GalleryListItemAdapter mAdapter;
    @ViewInject(R.id.lv_gallery)
    private ListView lvGallery;
    /**
     * The same list instance is handed to the adapter in onCreate, so the list is filled in place
     * rather than reassigned, or the adapter would keep showing the old one.
     */
    private ArrayList<AlbumBean> mAlbums;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbums = new ArrayList<>();
        mAdapter = new GalleryListItemAdapter(getActivity(), mAlbums);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_gallery_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserEngine.albumListCover(getActivity(), albumListener);
    }

    ParseHttpListener<List<AlbumBean>> albumListener = new ParseHttpListener<List<AlbumBean>>() {
        @Override
        protected List<AlbumBean> parseDateTask(String jsonData) {
            // Parses the raw response as a JSON array of AlbumBean.
            return DataParse.parseArrayJson(AlbumBean.class, jsonData);
        }

        @Override
        protected void afterParseData(List<AlbumBean> object) {
            // A null or empty result leaves the current albums and the list untouched.
            if (object != null && object.size() > 0) {
                System.out.println("albumList size:" + object.size());
                // New albums replace whatever the list already holds.
                mAlbums.clear();
                mAlbums.addAll(object);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvGallery.setAdapter(mAdapter);
        lvGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("lvGallery OnItemClickListener");
                String url;
                // Without a month age the URL carries only the member id. With month age "6" and
                // member id 42 it becomes BASE_URL + "albumIndex?monthAge=6&memberId=42". The
                // month age is also passed to the web view.
                if (TextUtils.isEmpty(mAlbums.get(position).getMonthAge())) {
                    url = BabyUrl.BASE_URL + "albumIndex" + "?memberId=" + App.getInstance().getLoginBean().getId();
                } else {
                    url = BabyUrl.BASE_URL + "albumIndex" + "?monthAge=" + mAlbums.get(position).getMonthAge() + "&memberId=" + App.getInstance().getLoginBean().getId();
                }
                Intent intent = WebViewActivity.newIntent(getActivity(), "value_load_ablum", mAlbums.get(position).getTitle(), url, mAlbums.get(position).getMonthAge());
                startActivity(intent);
            }
        });
    }
}
