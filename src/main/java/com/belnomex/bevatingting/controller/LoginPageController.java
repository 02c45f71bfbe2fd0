package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

/**
 * Every method below has an empty body, so calling any of them does nothing.
 */
public class LoginPageController extends BaseController {

    public LoginPageController(FragmentActivity activity) {
        super(activity);
    }

    public void login(String phone, String password) {

    }

    public void unLogin() {

    }

    public void register(String phone, String password, String indentCode) {

    }

    public void changeUserInfo(String userName, int sex, String birthDay) {

    }


}
