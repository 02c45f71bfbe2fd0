/*
 * Base for fragments that set up their views and then load data through Handler messages.
 * onViewCreated runs findViews, initViews and adjustViewSize in that order, then posts
 * MSG_LOAD_DATA, which the handler turns into loadData; reloadData posts the same message.
 * Subclasses pass baseHttpRequestCallbackListener to their requests. On success it posts
 * MSG_DATA_LOADED carrying the result, which reaches onDataLoaded through the handler; on failure
 * or error it shows the error view.
 */
package com.belnomex.bevatingting.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belnomex.bevatingting.controller.BaseController2;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;

public abstract class BaseFragment2 extends Fragment {
    protected Activity mActivity;
    protected BaseController2 mController;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment2.this.handleMsg(msg);
        }
    };

    public void setController(BaseController2 controller) {
        mController = controller;
    }

    /**
     * Returns true for the two known codes and false for any other, so an override can call this
     * and then handle its own codes.
     */
    protected boolean handleMsg(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case Msg.MSG_LOAD_DATA:
                loadData();
                break;
            case Msg.MSG_DATA_LOADED:
                onDataLoaded(msg.obj);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the context is an Activity; any other context makes the cast throw.
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViews();
        adjustViewSize();
        // Posted rather than called directly, so loadData runs on a later pass of the message
        // loop, after view setup has returned.
        mHandler.sendEmptyMessage(Msg.MSG_LOAD_DATA);
    }

    protected void reloadData() {
        mHandler.sendEmptyMessage(Msg.MSG_LOAD_DATA);
    }

    protected abstract void findViews(View rootV);

    protected abstract void initViews();

    protected abstract void adjustViewSize();

    protected abstract void loadData();

    protected abstract void onDataLoaded(Object data);

    protected abstract void showLoadingView(boolean show);

    protected abstract void showErrorView(boolean show);

    protected static class Msg {
        public static final int MSG_LOAD_DATA = 1;
        public static final int MSG_DATA_LOADED = 2;
    }

    protected HttpRequestCallbackListener baseHttpRequestCallbackListener = new HttpRequestCallbackListener() {
        @Override
        public void onSuccessStr(String resultStr) {
        }

        @Override
        public void onSuccessObject(Object obj) {
            Message message = Message.obtain();
            message.what = Msg.MSG_DATA_LOADED;
            message.obj = obj;
            mHandler.sendMessage(message);
            // These view updates run directly in the callback, before the posted MSG_DATA_LOADED
            // reaches onDataLoaded.
            showLoadingView(false);
            showErrorView(false);
        }


        @Override
        public void onFail(String errorMsg) {
            showLoadingView(false);
            showErrorView(true);
        }

        @Override
        public void onError() {
            showLoadingView(false);
            showErrorView(true);
        }
    };
}
