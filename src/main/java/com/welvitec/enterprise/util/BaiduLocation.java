package com.welvitec.enterprise.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class BaiduLocation {

	/** Starts one Baidu location request; the client stops after handing the first result on. */
	public static void initLocationOption(Context context, final BDAbstractLocationListener listener) {
		final LocationClient client = new LocationClient(context.getApplicationContext());
		client.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				listener.onReceiveLocation(location);
			}
		});
		client.start();
	}
}
