/*
 * Stand-in for xUtils 2's ViewUtils, written for this project from how the app calls it:
 * ViewUtils.inject(activity) right after setContentView sets each @ViewInject field of the
 * activity (and of its own superclasses) to activity.findViewById(id).
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.value());
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (Exception e) {
                    // As the library does: a field that cannot take the view is logged and left as it was.
                    Log.e("ViewUtils", "cannot inject " + c.getSimpleName() + "." + field.getName(), e);
                }
            }
        }
    }
}
