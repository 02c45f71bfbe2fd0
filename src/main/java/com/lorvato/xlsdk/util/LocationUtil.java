/*
 * Obtains the device position from Android's LocationManager and reports it as JSON. The
 * constructor picks a provider, reads its last known fix and subscribes for updates. The listener
 * keeps the first non-null new fix and unsubscribes. getLocation turns whatever fix is held into
 * JSON and caches it both here and in Config.LOCATION_STRING.
 */
package com.lorvato.xlsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lorvato.xlsdk.Entity.Config;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理定位的问题
 */

public class LocationUtil{
    private LocationManager locationManager;
    private String provider;
    private String latitude = "";
    private String longitude = "";
    private String result = "";
    private Location myLocation;
    private boolean openLocationManager = true;
    /**
     * Must run on a thread with a Looper, because requestLocationUpdates without one delivers
     * updates on the calling thread's Looper.
     */
    public LocationUtil(Context context){
        this.initLocationManager(context);
    }

    private void initLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getAllProviders lists providers whether or not they are enabled, so the chosen one may
        // be switched off.
        List<String> providers = locationManager.getAllProviders();
        if(providers.size() > 0){
            // The preference order is network, then GPS, then passive. With none of these present,
            // provider stays null and nothing is requested.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                    provider = LocationManager.PASSIVE_PROVIDER;
                }
            }
            if (provider != null) {
                // From API 23, coarse or fine permission must be granted. If neither is,
                // myLocation stays null and getLocation reports the error object.
                if (Build.VERSION.SDK_INT >= 23) {
                    //Android 6.0 真机里面调用权限
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        myLocation = locationManager.getLastKnownLocation(provider);
                        // Updates come at most every 2000 ms and 1 m of movement; the listener
                        // removes itself after the first fix.
                        locationManager.requestLocationUpdates(provider, 2000, 1, locationListener);
                    }
                } else {
                    myLocation = locationManager.getLastKnownLocation(provider);
                    locationManager.requestLocationUpdates(provider, 2000, 1, locationListener);
                }
            }
        }else{
            // Only an empty provider list clears this flag; a list without the three known
            // providers leaves it true.
            openLocationManager = false;
        }
    }

    /**
     * 返回地址的Json字符串
     * @return
     */
    public String getLocation(){
        String json;
        JSONObject object;
        try {
            object = new JSONObject();
            if (myLocation == null){
                object.put("error_info","获取定位信息失败");
                Log.e("locationInfo","error");
            }else {
                // The latitude and longitude getters return these strings, so they stay empty
                // until a call here sees a fix.
                latitude = String.valueOf(myLocation.getLatitude());
                longitude = String.valueOf(myLocation.getLongitude());
                object.put("latitude",latitude);
                object.put("longitude",longitude);
                Log.e("locationInfo","success");
            }
            json = object.toString();
            this.result = json;
            Config.LOCATION_STRING = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException this returns the previous result, which is empty before any success.
        return result;
    }


    private LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            if (location != null){
                //获取地址改变之后的坐标
                myLocation = location;
                // Unsubscribing after one fix means later moves are not seen, though getLocation
                // keeps reporting this fix.
                removeLocationListener();
            }
        }
    };


    public void removeLocationListener(){
        locationManager.removeUpdates(locationListener);
    }

    public String getLatitude(){
        return latitude;
    }

    public String getLongitude(){
        return longitude;
    }
}
