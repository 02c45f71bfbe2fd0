/*
 * Search screen whose pages are switched by a SearchPageController. It opens on the recommend
 * page, and tapping the box shows the history. The search button or the keyboard's search key runs
 * search(), which trims the keyword, hands it to the controller and rebuilds the result page. The
 * activity also binds the player service.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.SearchPageController;
import com.belnomex.bevatingting.fragment.SearchResultFragment;

/**
 * Search screen: hot keywords and categories first, the search history while the box is touched,
 * and the album and track results of a keyword.
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText mEdtSearch;
    private View mVBack;
    private View mVSearch;
    private SearchPageController mSearchPageController;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void findViews() {
        mEdtSearch = (EditText) findViewById(R.id.ed_search);
        mVBack = findViewById(R.id.iv_back);
        mVSearch = findViewById(R.id.tv_search);
    }

    @Override
    protected void initWidget() {
        mSearchPageController = new SearchPageController(this);
        mVBack.setOnClickListener(this);
        mVSearch.setOnClickListener(this);
        mEdtSearch.setOnClickListener(this);
        // Only the IME search action runs a search and is consumed. Any other action returns
        // false, so the editor handles it as usual.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mSearchPageController.goSearchRecommendPage();
        bindPlayerService(true);
    }

    @Override
    protected void adjustWidgetSize() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ed_search:
                // Clears any failure view before the history page is shown.
                showFailView(false, 0, null, null, null, null);
                mSearchPageController.goSearchHistoryPage();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    /**
     * A new keyword gets a new result page, because the page searches once, when it is built.
     */
    private void search() {
        String keyword = mEdtSearch.getText().toString().trim();
        // Empty or blank input does nothing, and the keyboard stays open.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        hideSoftInput(mEdtSearch);
        // The controller has to hold the new keyword before the new result page is built.
        mSearchPageController.setKeyword(keyword);
        // The old result page is found by its class's simple name as its tag. It is removed with
        // commitNow, which completes before returning, so the page is gone before
        // goSearchResultPage builds one for the new keyword.
        Fragment shown = mFragmentManager.findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (shown != null) {
            mFragmentManager.beginTransaction().remove(shown).commitNow();
        }
        mSearchPageController.goSearchResultPage();
    }
}
