package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Root of the older generation's fragments: once the subclass's onCreateView has inflated its root,
 * the views are looked up, set up and sized, in that order, before onStart.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViews();
        adjustWidgetSize();
    }

    protected abstract void findViews(View rootV);

    protected abstract void initViews();

    protected abstract void adjustWidgetSize();
}
