// Stand-in for the AMap location SDK (com.amap.api.location), not served by any registry: startLocation() hands
// one AMapLocation (see AMapLocation for the system properties it reads) to the listener on the main thread,
// unless stopLocation() comes first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = () -> {
        if (listener != null) listener.onLocationChanged(new AMapLocation());
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.post(deliver);
    }

    public void stopLocation() {
        main.removeCallbacks(deliver);
    }
}
