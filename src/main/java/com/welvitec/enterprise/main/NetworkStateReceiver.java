/*
 * Relays each broadcast it receives: first tells NetworkUtil that the network state changed, then
 * re-sends the event as BroadcastBean.NET_STATE_CHANGED to other receivers.
 */
package com.welvitec.enterprise.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvitec.enterprise.bean.BroadcastBean;
import com.welvitec.enterprise.util.NetworkUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
	public NetworkStateReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkUtil.notifyNetStateChanged();
		context.sendBroadcast(new Intent(BroadcastBean.NET_STATE_CHANGED));
	}
}
