/*
 * Runs a one-shot location fix each time the service is started and uses a repeating AlarmManager
 * alarm to start it again every hour. start() launches the service at once and replaces any
 * earlier alarm with one that fires from now every 60 minutes. stop() cancels that alarm and stops
 * the service. Each start command asks LocationManager for a fix. Its callback saves the result in
 * shared preferences, broadcasts LocateCompleted with the city, and stops the service, and
 * onDestroy then stops location.
 */
package com.welvitec.enterprise.Location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.LocationBean;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationService extends Service implements LocationManager.OnLocationFinish {

    private LocationManager locationManager;

    /**
     * 开启循环定位
     */
    public static void start(Context context) {
        //开启服务，每小时定位一次
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same explicit intent feeds both startService and the PendingIntent, so the alarm
        // restarts this exact service.
        Intent in = new Intent(context, LocationService.class);
        context.startService(in);
        // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent in start and stop,
        // which is what lets cancel in either method match the alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) {
            // Cancelling first means repeated start calls leave only the alarm set on the next
            // line.
            am.cancel(pi);
            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device. The first trigger is now, and the interval is 60*60*1000 = 3,600,000 ms.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 60 * 60 * 1000, pi);
        }
    }

    /**
     * 停止循环定位
     */
    public static void stop(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent in = new Intent(context, LocationService.class);
        // Built exactly as in start so that cancel finds the pending alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) {
            am.cancel(pi);
        }
        context.stopService(in);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager gets the application context and this service as its finish listener, so
        // each fix comes back through locationFinish.
        locationManager = new LocationManager(getApplicationContext());
        locationManager.setOnLocationFinish(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, including each hourly alarm delivery, begins a new fix. The
        // superclass's return value is passed through unchanged.
        locationManager.startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Reached after stopSelf in locationFinish or after stop(), so location updates end with
        // the service.
        locationManager.stopLocation();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 定位结束，发送广播
     *
     * @param location 定位返回location
     */
    @Override
    public void locationFinish(AMapLocation location) {
        LocationBean locationBean = new LocationBean();
        // Locale.US keeps the formatted digits Western whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (location != null) {
            locationBean.setTime(format.format(location.getTime()));
            Bundle bundle = location.getExtras();
            if (null != bundle) {
                // The description comes only from the desc extra. Without extras, the location
                // text stays unset.
                locationBean.setLocation(bundle.getString("desc"));
            }
            locationBean.setLat(location.getLatitude() + "");
            locationBean.setLon(location.getLongitude() + "");
            locationBean.setCityName(location.getCity());
            // Providers other than lbs and gps leave the type unset.
            if ("lbs".equals(location.getProvider())) {
                locationBean.setType("网络定位");
            } else if ("gps".equals(location.getProvider())) {
                locationBean.setType("GPS定位");
            }
            // Saved before broadcasting, so a receiver that reads the preference sees this fix.
            PublicSharePreference.getInstance().setLocationBean(locationBean);
            Intent intent = new Intent();
            intent.setAction("LocateCompleted");
            intent.putExtra("currentCity", locationBean.getCityName());
            sendBroadcast(intent);
        }
        // Runs even for a null location, so a failed fix still ends the service until the next
        // alarm.
        stopSelf();
    }
}
