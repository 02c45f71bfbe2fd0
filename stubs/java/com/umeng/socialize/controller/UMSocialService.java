// Stand-in for the Umeng social share SDK's controller: records each share, opens nothing.
package com.umeng.socialize.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private final String descriptor;
    private final List<String> shares = new ArrayList<String>();

    public UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void postShare(Context context, String platform, String title, String url) {
        shares.add(platform + "\n" + title + "\n" + url);
    }
}
