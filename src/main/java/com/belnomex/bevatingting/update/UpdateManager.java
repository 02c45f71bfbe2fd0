/*
 * Fetches a recommend list from a fixed URL and reads its first entry as an update descriptor. The
 * last path segments of picUrl and thumbPicUrl carry the notify and force version codes, and
 * gmtPub and gmtEnd bound the notify window in epoch seconds. Comparing these with the installed
 * version code picks None, Notify or Force, and checkUpdate then reports the result to the
 * listener. Notify prompts are throttled by a version and a date kept in preferences. checkUpdate
 * runs only from the request callbacks, so the listener must be set before the response arrives.
 */
package com.belnomex.bevatingting.update;

import android.text.TextUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.recommend.Recommend;
import com.belnomex.bevatingting.beans.recommend.Recommends;
import com.gy.utils.constants.AppConstants;
import com.gy.utils.date.DateUtils;
import com.gy.utils.http.OnRequestListener;
import com.gy.utils.log.LogUtils;
import com.gy.utils.preference.SharedPreferenceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UpdateManager {
    /**
     * Created on the first getInstance call.
     */
    private static UpdateManager mInstance;

    private final String UPDATE_DEBUG_URL = "https://iface-debug.example/ting/v3/recommend/listall-id45-chbeva-pf2.json";
    private final String UPDATE_RELEASE_URL = "http://iface.example/ting/v3/recommend/listall-id45-chbeva-pf2.json";
    private final String MARKET_BROWSER_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.belnomex.bevatingting";

    private UpdateType type = UpdateType.None;

    private Recommend recommend = null;

    /**
     * Set by both callbacks; checkUpdate does nothing until it is true.
     */
    private boolean isInited = false;

    enum UpdateType {
        None, Notify, Force
    }

    public UpdateManager() {

    }

    public static UpdateManager getInstance() {
        if (mInstance == null)
            mInstance = new UpdateManager();
        return mInstance;
    }

    public void getUpdateInfo() {
        LogUtils.d("yue.gan.update","开始获取更新数据 url : " + UPDATE_RELEASE_URL);
        BTApplication.getHttpUtils().getObject(UPDATE_RELEASE_URL, Recommends.class, new OnRequestListener() {
            @Override
            public void onResponse(String url, Object responseData) {
                Recommends recommends = (Recommends) responseData;
                if (recommends.recommends == null || recommends.recommends.size() <= 0) {//没有更新
                    type = UpdateType.None;
                    recommend = null;
                } else {
                    recommend = recommends.recommends.get(0);
                    int currentVersion = AppConstants.getVersionCode(BTApplication.getApplication());
                    // Defaults are "1" for notify and "0" for force, so by default Force needs a
                    // version code of 0 or lower.
                    String notifyVersionStr = TextUtils.isEmpty(recommend.picUrl) ? "1" : recommend.picUrl;
                    String forceVersionStr = TextUtils.isEmpty(recommend.thumbPicUrl) ? "0" : recommend.thumbPicUrl;
                    // Takes the text after the last '/', or the whole string when there is none:
                    // "x/120" gives index 1, then i is 2, and the result is "120".
                    int i = notifyVersionStr.lastIndexOf('/');
                    i = i < 0 ? 0 : i + 1;
                    notifyVersionStr = notifyVersionStr.substring(i, notifyVersionStr.length());
                    i = forceVersionStr.lastIndexOf('/');
                    i = i < 0 ? 0 : i + 1;
                    forceVersionStr = forceVersionStr.substring(i, forceVersionStr.length());
                    // A value ending in '/' leaves an empty tail, which becomes "1"; any other
                    // text that is not a plain integer makes parseInt throw.
                    notifyVersionStr = TextUtils.isEmpty(notifyVersionStr) ? "1" : notifyVersionStr;
                    int notifyVersion = Integer.parseInt(notifyVersionStr);
                    forceVersionStr = TextUtils.isEmpty(forceVersionStr) ? "1" : forceVersionStr;
                    int forceVersion = Integer.parseInt(forceVersionStr);
                    // Force is checked first. With current 100, force 99 and notify 120, the
                    // result is Notify, and only while the time window is open.
                    if (currentVersion <= forceVersion) {
                        type = UpdateType.Force;
                    } else if (currentVersion <= notifyVersion) {
                        // The window excludes both ends; outside it, type keeps its previous
                        // value, which is None on the first run.
                        long time = System.currentTimeMillis() / 1000;
                        long startTime = Long.parseLong(recommend.gmtPub);
                        long endTime = Long.parseLong(recommend.gmtEnd);
                        if (time > startTime && time < endTime) {
                            type = UpdateType.Notify;
                        }
                    } else {
                        type = UpdateType.None;
                    }
                }
                isInited = true;
                LogUtils.d("yue.gan.update","更新数据获取成功");
                checkUpdate();
            }

            @Override
            public void onError(String msg) {
                type = UpdateType.None;
                recommend = null;
                isInited = true;
                LogUtils.d("yue.gan.update","更新数据获取失败");
                checkUpdate();
            }
        });
    }

    private void checkUpdate() {
        if (onUpdateListener != null && isInited) {
            String versionName = "请更新最新版本";
            if (recommend != null && !TextUtils.isEmpty(recommend.name)) {
                versionName = recommend.name;
            }
            String updateInfo = "1、修复了部分bug";
            if (recommend != null && !TextUtils.isEmpty(recommend.title)) {
                updateInfo = recommend.title;
            }
            if (type == UpdateType.Force) {//强制更新
                LogUtils.d("yue.gan.update","显示强制更新提示");
                onUpdateListener.forceUpdate(versionName, updateInfo);
            } else if (type == UpdateType.Notify) {//提示升级
                SharedPreferenceUtils preferenceUtils = BTApplication.getPreferenceUtils();
                String lastUpdateVersion = preferenceUtils.getStr("lastUpdateNotifyVersion", "1");
                // Compares against the full picUrl string, not the parsed number, so a new picUrl
                // counts as a first showing.
                if (!lastUpdateVersion.equals(recommend == null ? "1" : recommend.picUrl)) {//第一次显示
                    LogUtils.d("yue.gan.update","显示更新提示");
                    onUpdateListener.notifyUpdate(versionName, updateInfo);
                    preferenceUtils.saveStr("lastUpdateNotifyVersion", recommend == null ? "1" : recommend.picUrl);
                    // Saving a time two days back lets the prompt return a day later: shown on day
                    // 100 and stored as 98, on day 101 the gap is 3 and it prompts again, then
                    // every three days.
                    String dateStr = DateUtils.DateToStr(new Date(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000), "yyyy-MM-dd HH:mm");
                    preferenceUtils.saveStr("lastUpdateNotifyDate", dateStr);
                } else {//之前显示过
                    String lastDateStr = preferenceUtils.getStr("lastUpdateNotifyDate", "");
                    Date lastDate = DateUtils.StrToDate(lastDateStr, "yyyy-MM-dd HH:mm");
                    int currentYear = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
                    int currentDay = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_YEAR);
                    Calendar lastCalender = Calendar.getInstance(Locale.getDefault());
                    lastCalender.setTime(lastDate);
                    int lastYear = lastCalender.get(Calendar.YEAR);
                    int lastDay = lastCalender.get(Calendar.DAY_OF_YEAR);
                    // Any change of year prompts whatever the day gap: a last prompt on day 365
                    // followed by day 1 of the next year qualifies.
                    if (currentDay - lastDay >= 3 || currentYear > lastYear) {//距上次提示已满三天或已跨年
                        LogUtils.d("yue.gan.update","显示更新提示");
                        onUpdateListener.notifyUpdate(versionName, updateInfo);
                        preferenceUtils.saveStr("lastUpdateNotifyVersion", recommend == null ? "1" : recommend.picUrl);
                        preferenceUtils.saveStr("lastUpdateNotifyDate", DateUtils.DateToStr(new Date(), "yyyy-MM-dd HH:mm"));
                    }
                }
            } else {//不需要更新
                // Called on every check whose type is None, including after a failed request.
                onUpdateListener.noNeedUpdate();
            }
        }
    }

    private OnUpdateListener onUpdateListener;

    public interface OnUpdateListener {
        void forceUpdate(String versionName, String description);

        void notifyUpdate(String versionName, String description);

        void noNeedUpdate();
    }

    /**
     * Setting the listener does not run checkUpdate, so a listener set after the response hears
     * nothing until getUpdateInfo runs again.
     */
    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;

    }
}
