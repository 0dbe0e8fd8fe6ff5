/*
 * Fills fields marked @InjectByName by reflection. It walks from the target's own class up through
 * its superclasses, stopping before Object. The name of each marked field is looked up as an "id"
 * resource in the app package, and the field is set to the view found under that id.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 给标了 @InjectByName 的字段赋值：找 id 名与字段名相同的控件
 */
public class Injection {

    // Activity 在 setContentView 之后调用
    public static void init(Activity activity) {
        init(activity, activity.getWindow().getDecorView());
    }

    // 在 view 里按名字找控件，赋给 target 及其父类中标注的字段
    public static void init(Object target, View view) {
        String packageName = view.getContext().getPackageName();
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectByName.class)) {
                    continue;
                }
                // getIdentifier returns 0 when no id has that name, so such fields are left
                // untouched rather than set to null.
                int id = view.getResources().getIdentifier(field.getName(), "id", packageName);
                if (id == 0) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // findViewById gives null when the id exists but is not inside this view tree;
                    // the field is then set to null.
                    field.set(target, view.findViewById(id));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
