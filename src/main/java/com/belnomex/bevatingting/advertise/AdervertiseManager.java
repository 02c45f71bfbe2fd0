/*
 * Fetches popup advertisement records, keeps those inside their publication window, and picks at
 * most one per calendar day to hand to a listener. getAdervertiseInfo requests the list and splits
 * the live entries into functional ones (links containing the in-app page scheme) and normal ones.
 * It then marks the manager initialised and calls checkAdvertise, whether the request succeeded or
 * failed. checkAdvertise keeps a rolling three-slot history of recent picks in shared preferences
 * and purges per-ad records whose end time has passed. It prefers functional ads, each shown up to
 * three times per picture, and otherwise picks a random unclicked normal ad. The listener must be
 * set before the request completes, because the check runs only from the request callbacks.
 */
package com.belnomex.bevatingting.advertise;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.recommend.Recommend;
import com.belnomex.bevatingting.beans.recommend.Recommends;
import com.belnomex.bevatingting.constant.TTConstants;
import com.gy.utils.date.DateUtils;
import com.gy.utils.http.OnRequestListener;
import com.gy.utils.log.LogUtils;
import com.gy.utils.preference.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AdervertiseManager {


    private static AdervertiseManager mInstance;

    /**
     * Lazily creates one shared instance on the first call; later calls return the same object, so
     * the lists and listener persist across callers.
     */
    public static AdervertiseManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdervertiseManager();
        }
        return mInstance;
    }

    /**
     * 非功能性消息
     */
    private List<Recommend> recs;
    /**
     * 功能性消息
     */
    private List<Recommend> funcRecs;
    /**
     * Becomes true once the fetch finishes, whether it succeeded or not; checkAdvertise does
     * nothing while it is false.
     */
    private boolean isInited = false;

    /**
     * 获取广告信息
     */
    public void getAdervertiseInfo() {
        String urlStr = BTApplication.getTtUrlConfig().popupAds;
        // Fills the channel and platform placeholders of the configured URL template; the platform
        // value is fixed at 2.
        urlStr = urlStr.replace("{chan}", TTConstants.getUmengChannel())
                .replace("{pf}", "2");
        LogUtils.d("yue.gan.update", "开始获取广告数据 url : " + urlStr);
        BTApplication.getHttpUtils().getObject(urlStr, Recommends.class, new OnRequestListener() {

            @Override
            public void onResponse(String url, Object responseData) {
                Recommends recommends = (Recommends) responseData;
                // When the response carries no entries, recs and funcRecs are left untouched, so
                // lists from an earlier fetch are still used by the check below.
                if (recommends.recommends != null && recommends.recommends.size() > 0) {
                    recs = new ArrayList<>();
                    funcRecs = new ArrayList<>();
                    for (Recommend rec : recommends.recommends) {
                        // Times are compared in whole seconds, so gmtPub and gmtEnd must be
                        // numeric strings of epoch seconds; both bounds are exclusive, so at time
                        // 1000 an ad with the window 1000 to 2000 is not yet live.
                        long currentTime = System.currentTimeMillis() / 1000;
                        long notifyStartTime = Long.parseLong(rec.gmtPub);
                        long notifyEndTime = Long.parseLong(rec.gmtEnd);
                        //根据发布时间段确定是否显示该广告
                        if (currentTime > notifyStartTime && currentTime < notifyEndTime) {
                            // The link decides the category: a url containing the in-app page
                            // scheme marks a functional ad, and anything else is a normal one.
                            if (rec.url.contains("bevatt://page")) {
                                //功能性消息
                                funcRecs.add(rec);
                            } else {
                                //非功能性消息
                                recs.add(rec);
                            }
                        }
                    }
                }
                isInited = true;
                LogUtils.d("yue.gan.update", "广告数据获取成功");
                checkAdvertise();
            }

            @Override
            public void onError(String msg) {
                isInited = true;
                LogUtils.d("yue.gan.update", "广告数据获取失败");
                checkAdvertise();
            }
        });
    }

    private void checkAdvertise() {
        // Runs only when a listener is registered, the fetch has finished, and at least one
        // category has a live ad.
        if (onAdvertiseListener != null && isInited && ((recs != null && recs.size() > 0) || (funcRecs != null && funcRecs.size() > 0))) {
            SharedPreferenceUtils preferenceUtils = BTApplication.getPreferenceUtils();
            // advertise1 to advertise3 hold the names of the last three decisions, oldest first,
            // with matching timestamps; advertise3 is the newest and may hold the marker none when
            // nothing was shown.
            String adName1 = preferenceUtils.getStr("advertise1", "");
            String adName2 = preferenceUtils.getStr("advertise2", "");
            String adName3 = preferenceUtils.getStr("advertise3", "");
            String ad1TimeStr = preferenceUtils.getStr("advertise1time", "");
            String ad2TimeStr = preferenceUtils.getStr("advertise2time", "");
            String ad3TimeStr = preferenceUtils.getStr("advertise3time", "");
            Calendar ad1Time = Calendar.getInstance();
            Calendar ad2Time = Calendar.getInstance();
            Calendar ad3Time = Calendar.getInstance();
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(System.currentTimeMillis());
            ad1Time.setTime(DateUtils.StrToDate(ad1TimeStr, "yyyy-MM-dd HH:mm"));
            ad2Time.setTime(DateUtils.StrToDate(ad2TimeStr, "yyyy-MM-dd HH:mm"));
            ad3Time.setTime(DateUtils.StrToDate(ad3TimeStr, "yyyy-MM-dd HH:mm"));

            // Allows one decision per calendar day: if the newest slot's timestamp has today's
            // year and day of year, nothing happens. Every branch below writes today's time into
            // slot 3, which closes the day.
            if (currentTime.get(Calendar.YEAR) != ad3Time.get(Calendar.YEAR) || currentTime.get(Calendar.DAY_OF_YEAR) != ad3Time.get(Calendar.DAY_OF_YEAR)) {
                //清除已过期的广告记录
                Map<String, ?> funcAdInfos = preferenceUtils.getAllHasSuffix(".funcAd.endTime");
                Map<String, ?> normalAdInfos = preferenceUtils.getAllHasSuffix(".normalAd.endTime");
                // Purges stored per-ad keys once their saved end time, in seconds, has passed; the
                // ad name is the key minus its suffix, and every key starting with that name is
                // removed. Values that fail to parse are skipped and kept.
                long currentTimeSec = System.currentTimeMillis() / 1000;
                if (funcAdInfos != null) {
                    Set<String> keys = funcAdInfos.keySet();
                    for (String key : keys) {
                        String timeStr = (String) funcAdInfos.get(key);
                        try {
                            long time = Long.parseLong(timeStr);
                            if (currentTimeSec > time) {
                                preferenceUtils.removeAllHasPrefix(key.replace(".funcAd.endTime", ""));
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                if (normalAdInfos != null) {
                    Set<String> keys = normalAdInfos.keySet();
                    for (String key : keys) {
                        String timeStr = (String) normalAdInfos.get(key);
                        try {
                            long time = Long.parseLong(timeStr);
                            if (currentTimeSec > time) {
                                preferenceUtils.removeAllHasPrefix(key.replace(".normalAd.endTime", ""));
                            }
                        } catch (Exception e) {

                        }
                    }
                }


                //优先显示功能性广告
                if (funcRecs != null && funcRecs.size() > 0) {
                    int showTimes;
                    for (Recommend rec : funcRecs) {
                        // Functional ads named in any of the last three slots are skipped, so the
                        // same one is not picked again within three decisions.
                        if (!adName1.equals(rec.name) && !adName2.equals(rec.name) && !adName3.equals(rec.name)) {
                            //获得该广告显示次数
                            showTimes = preferenceUtils.getInt(rec.name + ".funcAd.times", 0);
                            //获得标识imageurl的pic
                            String picUrl = preferenceUtils.getStr(rec.name + ".funcAd.picUrl", "");
                            //次数到达3且图片未变时跳过，图片变化时清空次数
                            if (showTimes >= 3 && picUrl.equals(rec.picUrl)) {
                                continue;
                            }
                            if (showTimes >= 3 && !picUrl.equals(rec.picUrl)) {
                                showTimes = 0;
                            }
                            showTimes++;
                            preferenceUtils.saveInt(rec.name + ".funcAd.times", showTimes);
                            preferenceUtils.saveStr(rec.name + ".funcAd.picUrl", rec.picUrl);
                            preferenceUtils.saveStr(rec.name + ".funcAd.endTime", rec.gmtEnd);
                            // Shifts the history left by one and puts this ad in the newest slot:
                            // names [A, B, C] become [B, C, D] when D is shown, and the timestamps
                            // move the same way.
                            preferenceUtils.saveStr("advertise1", adName2);
                            preferenceUtils.saveStr("advertise2", adName3);
                            preferenceUtils.saveStr("advertise3", rec.name);
                            preferenceUtils.saveStr("advertise1time", ad2TimeStr);
                            preferenceUtils.saveStr("advertise2time", ad3TimeStr);
                            preferenceUtils.saveStr("advertise3time", DateUtils.DateToStr(currentTime.getTime(), "yyyy-MM-dd HH:mm"));
                            onAdvertiseListener.showAdvertise(rec.name, rec.url, rec.picUrl);
                            return;
                        }
                    }
                }
                //其次随机显示非功能性广告
                if (recs != null && recs.size() > 0) {
                    // Picks random normal ads until one qualifies. Ads clicked with an unchanged
                    // picture are removed from recs itself, so they stay out for as long as this
                    // list is kept, and the loop ends with null once the list is empty.
                    Random random = new Random(System.currentTimeMillis());
                    Recommend rec;
                    while (true) {
                        if (recs.size() > 0) {
                            // Reduces the random int modulo the current size to choose an index
                            // into the shrinking list.
                            int rand = Math.abs(random.nextInt()) % recs.size();
                            rec = recs.get(rand);
                            if (preferenceUtils.getBoolean(rec.name + ".normalAd.clicked", false)) {
                                //如果点击则过滤
                                //如果链接不一样则仍然不过滤
                                String picUrl = preferenceUtils.getStr(rec.name + ".normalAd.picUrl", "");
                                if(picUrl.equals(rec.picUrl)) {
                                    //如果点击过则这个广告不再显示
                                    recs.remove(rec);
                                }else{
                                    // A clicked ad whose picture has changed is treated as new:
                                    // its clicked flag is cleared and it is chosen.
                                    preferenceUtils.saveBoolean(rec.name + ".normalAd.clicked", false);
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            rec = null;
                            break;
                        }
                    }
                    //如果有就直接显示
                    if (rec != null) {
                        // Normal ads skip the recent-name and count checks; the picture and end
                        // time are stored so the click filter and the expiry purge above can use
                        // them later.
                        preferenceUtils.saveStr("advertise1", adName2);
                        preferenceUtils.saveStr("advertise2", adName3);
                        preferenceUtils.saveStr("advertise3", rec.name);
                        preferenceUtils.saveStr("advertise1time", ad2TimeStr);
                        preferenceUtils.saveStr("advertise2time", ad3TimeStr);
                        preferenceUtils.saveStr("advertise3time", DateUtils.DateToStr(currentTime.getTime(), "yyyy-MM-dd HH:mm"));
                        preferenceUtils.saveStr(rec.name + ".normalAd.picUrl", rec.picUrl);
                        preferenceUtils.saveStr(rec.name+".normalAd.endTime",rec.gmtEnd);
                        onAdvertiseListener.showAdvertise(rec.name, rec.url, rec.picUrl);
                        return;
                    }
                }
                //都不符合则不显示
                preferenceUtils.saveStr("advertise1", adName2);
                preferenceUtils.saveStr("advertise2", adName3);
                preferenceUtils.saveStr("advertise3", "none");
                preferenceUtils.saveStr("advertise1time", ad2TimeStr);
                preferenceUtils.saveStr("advertise2time", ad3TimeStr);
                preferenceUtils.saveStr("advertise3time", DateUtils.DateToStr(currentTime.getTime(), "yyyy-MM-dd HH:mm"));

            }

        }
    }


    /**
     * Required by checkAdvertise; setting it does not trigger a check by itself.
     */
    private OnAdvertiseListener onAdvertiseListener;

    public void setOnAdvertiseListener(OnAdvertiseListener listener) {
        this.onAdvertiseListener = listener;
    }

    public interface OnAdvertiseListener {
        void showAdvertise(String name, String advertiseUrl, String picUrl);
    }
}
