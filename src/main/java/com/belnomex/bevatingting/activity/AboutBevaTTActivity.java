/*
 * Shows the about page: a titled screen whose back control finishes the activity and whose version
 * label shows "V" followed by the installed package's versionName.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

/**
 * About: the app version and the contact addresses (in the layout).
 */
public class AboutBevaTTActivity extends FragmentActivity {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, AboutBevaTTActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tt_about);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.settings_about_beva);
        findViewById(R.id.rlyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The lookup is for this app's own package name; if NameNotFoundException is thrown
        // anyway, only the stack trace is printed and the label keeps whatever text the layout
        // gave it.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText("V" + getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
