package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.bean.ChildInfoBean;
import com.belnomex.bevatingting.function.UserManageController;

/**
 * login and register have empty bodies: the screens call UserManageController and HttpRequstUtils
 * themselves. unLogin and changeUserInfo serve UserInfoActivity.
 */
public class LoginPageController extends BaseController {

    public LoginPageController(FragmentActivity activity) {
        super(activity);
    }

    public void login(String phone, String password) {

    }

    public void unLogin() {
        new UserManageController().setLoginState(false);
    }

    public void register(String phone, String password, String indentCode) {

    }

    /** sex: 1 boy, else girl. The child's profile is kept in the cache that the menus read. */
    public void changeUserInfo(String userName, int sex, String birthDay) {
        UserManageController userManageController = new UserManageController();
        ChildInfoBean child = userManageController.getCacheChildInfo();
        if (child == null) {
            child = new ChildInfoBean();
        }
        child.setNick(userName);
        child.setGender(sex == 1 ? "male" : "female");
        child.setBirthday_fmt(birthDay);
        userManageController.saveCacheChildInfo(child);
    }


}
