package com.belnomex.bevatingting.function;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bean.ChildInfoBean;
import com.belnomex.bevatingting.bean.UserInfoDataBean;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;

/**
 * The account on the back end: sign-in, SMS codes, and the signed-in account and child's profile
 * kept in the preferences until sign-out.
 */
public class UserManageController {
    private static final String KEY_LOGIN = "user_login";
    private static final String KEY_USER = "user_info";
    private static final String KEY_CHILD = "child_info";

    public void login(String account, String password, final HttpRequestCallbackListener listener) {
        HttpRequstUtils.login(account, password, keepLogin(listener));
    }

    /** On success keeps the account and its child's profile and marks the app signed in, then tells the listener. */
    public HttpRequestCallbackListener keepLogin(final HttpRequestCallbackListener listener) {
        return new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String result) {
                listener.onSuccessStr(result);
            }

            @Override
            public void onSuccessObject(Object obj) {
                UserInfoDataBean user = (UserInfoDataBean) obj;
                BTApplication.getPreferenceUtils().save(KEY_USER, user);
                ChildInfoBean child = user.getChild_info();
                BTApplication.getPreferenceUtils().save(KEY_CHILD, child == null ? new ChildInfoBean() : child);
                setLoginState(true);
                listener.onSuccessObject(obj);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onError() {
                listener.onError();
            }
        };
    }

    /** type: httpsdk.Constant.REGISTER or RESET. */
    public void getCode(String phone, String type, HttpRequestCallbackListener listener) {
        HttpRequstUtils.getCode(phone, type, listener);
    }

    public boolean isLogin() {
        return BTApplication.getPreferenceUtils().getBoolean(KEY_LOGIN, false);
    }

    /** Signing out forgets the account and the child's profile. */
    public void setLoginState(boolean login) {
        BTApplication.getPreferenceUtils().saveBoolean(KEY_LOGIN, login);
        if (!login) {
            BTApplication.getPreferenceUtils().save(KEY_USER, null);
            BTApplication.getPreferenceUtils().save(KEY_CHILD, null);
        }
    }

    public UserInfoDataBean getCacheUserInfo() {
        return BTApplication.getPreferenceUtils().get(KEY_USER, UserInfoDataBean.class);
    }

    public ChildInfoBean getCacheChildInfo() {
        return BTApplication.getPreferenceUtils().get(KEY_CHILD, ChildInfoBean.class);
    }

    /** Keeps the profile, and stores it with the signed-in account on the back end. */
    public void saveCacheChildInfo(ChildInfoBean child) {
        BTApplication.getPreferenceUtils().save(KEY_CHILD, child);
        UserInfoDataBean user = getCacheUserInfo();
        if (user != null && user.getToken() != null) {
            HttpRequstUtils.changeChildInfo(user.getToken(), child.getNick(), child.getGender(), child.getBirthday_fmt(), new HttpRequestCallbackListener() {
                @Override
                public void onSuccessStr(String result) {
                }

                @Override
                public void onSuccessObject(Object obj) {
                }

                @Override
                public void onFail(String msg) {
                }

                @Override
                public void onError() {
                }
            });
        }
    }
}
