package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnomex.bevatingting.R;

/**
 * The recommend tab: the home recommendation page (TtUrlConfig.recHome), shown like the content
 * library's.
 */
public class HomeRecommendFrag extends ContentLibFrag {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_rec, container, false);
    }

    @Override
    protected String getLoadKey() {
        return "RecHome";
    }
}
