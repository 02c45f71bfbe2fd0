/*
 * A template for activities. onCreate runs setContent, injectViews, instanceController and
 * initViews in that order, so initViews can use the injected fields and mController but setContent
 * cannot. Resume and pause are reported to Analytics.
 */
package com.belnomex.bevatingting.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.belnomex.analytic.Analytics;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.appbase.inject.ViewInject;

import java.lang.reflect.Field;

/**
 * Base of the newer generation's activities: setContent, then the @ViewInject fields are found,
 * then the controller is made and initViews runs.
 */
public abstract class BaseTtActivity extends FragmentActivity {
    protected BaseFragmentActivityController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(savedInstanceState);
        injectViews(this, BaseTtActivity.class, getWindow().getDecorView());
        mController = instanceController();
        initViews(savedInstanceState);
    }

    /**
     * Sets each @ViewInject field of target's classes below base to the view of that id in root.
     */
    public static void injectViews(Object target, Class<?> base, View root) {
        // Walks from the runtime class up to, but not including, base, so fields declared in base
        // or its ancestors are never injected. base must be an ancestor of target's class for the
        // walk to stop.
        for (Class<?> cls = target.getClass(); cls != base; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    try {
                        field.setAccessible(true);
                        // An id that is absent from root sets the field to null. Only
                        // IllegalAccessException is caught here.
                        field.set(target, root.findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Lets the content draw under a translucent status bar.
     */
    protected void setTranslucentStatus(boolean on) {
        // The translucent-status flag needs KitKat or later; on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    protected abstract void setContent(Bundle savedInstanceState);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract BaseFragmentActivityController instanceController();
}
