package com.dorrora.member.ui;

import android.os.Bundle;

import com.dorrora.member.ui.fragment.BabyVideoFragment;

public class BabyVideoActivity extends ModelAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("宝宝视频");
        // Only hosts BabyVideoFragment under a fixed title.
        replaceContent(new BabyVideoFragment());
    }
}
