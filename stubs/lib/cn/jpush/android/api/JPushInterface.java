// Stand-in for JPush (cn.jpush.android.api), not served by any registry: no push service runs, so stopping it does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void stopPush(Context context) {
    }
}
