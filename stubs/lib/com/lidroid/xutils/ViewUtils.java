// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: fills the @ViewInject and @ResInject
// fields declared by the target's class. As in xUtils 2, a field that cannot be filled (view missing or of another
// type, resource not found, e.g. a string asked for with a view id) is logged and left as it was.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView(), activity);
    }

    public static void inject(Object handler, View view) {
        inject(handler, view, view.getContext());
    }

    private static void inject(Object handler, View root, Context context) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            try {
                ViewInject vi = field.getAnnotation(ViewInject.class);
                ResInject ri = field.getAnnotation(ResInject.class);
                Object value = vi != null ? root.findViewById(vi.value())
                        : ri != null ? context.getResources().getString(ri.id()) : null;
                if (value != null) {
                    field.setAccessible(true);
                    field.set(handler, value);
                }
            } catch (Throwable e) {
                Log.e("ViewUtils", "cannot inject " + field.getName(), e);
            }
        }
    }
}
