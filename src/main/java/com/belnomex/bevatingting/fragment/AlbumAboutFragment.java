/*
 * Inflates an about page with one text view and sets that view's height to Constants.WindowHeight;
 * the three hook overrides are empty, so text filling is left to subclasses such as
 * AlbumDetailAboutFragment.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.constants.Constants;

public class AlbumAboutFragment extends BaseFragment {
    protected TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootV = inflater.inflate(R.layout.view_album_about, null);
        mTextView = (TextView) rootV.findViewById(R.id.tv_albumAbout_text);
        // Writes the height straight into the existing layout params; this runs before the view is
        // attached, so the first layout already uses it.
        mTextView.getLayoutParams().height = Constants.WindowHeight;
        return rootV;
    }

    @Override
    protected void findViews(View rootV) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void adjustWidgetSize() {

    }
}
