package com.selnovik.common.util;

import android.app.Activity;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Sets each field annotated with {@link From} to the view of that id, found under the root view.
 * Fields declared in the target's superclasses are set too.
 */
public class InjectUtil {

    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface From {
        int value();
    }

    /**
     * Look views up only after setContentView. A view not yet in the window is skipped, and its
     * field keeps its old value.
     */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View rootView) {
        // The walk stops at Object and at the first class in an android. package, so fields
        // declared there are never set, even if annotated.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class
                && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                From from = field.getAnnotation(From.class);
                if (from == null) {
                    continue;
                }
                View view = rootView.findViewById(from.value());
                if (view == null) {
                    continue; // bound from another view, as the header of a list is
                }
                // Needed for private fields.
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (Exception e) {
                    // A field whose type cannot hold the found view fails here, with its class and
                    // field named.
                    throw new IllegalStateException("inject " + cls.getSimpleName() + "."
                            + field.getName(), e);
                }
            }
        }
    }
}
