/*
 * Only binds the activity to BaseController; it adds no members.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

public class PlayingPageController extends BaseController {

    public PlayingPageController(FragmentActivity activity) {
        super(activity);
    }
}
