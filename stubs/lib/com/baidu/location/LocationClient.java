// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: start() hands one
// BDLocation (see BDLocation for the system properties it reads) to the registered listeners on the main
// thread, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable deliver = () -> {
        BDLocation location = new BDLocation();
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        main.post(deliver);
    }

    public void stop() {
        main.removeCallbacks(deliver);
    }
}
