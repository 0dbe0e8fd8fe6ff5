/*
 * Looks up classes by name, builds objects and calls methods by reflection, returning null when
 * the class or method is missing or the call fails.
 */
package com.zenbefen.android.factory.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 按类名反射取类、建对象、调方法；找不到时返回 null
 */
public class ReflectUtil {

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 调用类的方法：静态方法直接调用，实例方法取该类 getInstance() 的单例或无参构造的对象来调用
     */
    public static Object invoke(String className, String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName, paramTypes);
            Object target = null;
            // For an instance method, the target comes from a public static no-argument
            // getInstance when the class has one, otherwise from a public no-argument constructor;
            // a static method gets a null target.
            if (!Modifier.isStatic(method.getModifiers())) {
                try {
                    target = cls.getMethod("getInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    target = cls.newInstance();
                }
            }
            // A null result also comes from void methods and from methods that return null, so
            // callers cannot tell those cases apart from a failure.
            return method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用给定参数构造对象，再调用它的方法并返回结果
     */
    public static Object invokeByConstructor(String className, Class<?>[] constructorTypes, Object[] constructorArgs,
                                             String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            // constructorTypes must match a public constructor exactly, because getConstructor
            // does not find non-public ones.
            Object target = cls.getConstructor(constructorTypes).newInstance(constructorArgs);
            return cls.getMethod(methodName, paramTypes).invoke(target, args);
        } catch (ClassNotFoundException e) {
            // 没有这个样式的类
            return null;
        } catch (Exception e) {
            // Other failures are printed and also give null, for example no matching method or an
            // exception thrown inside the called method.
            e.printStackTrace();
            return null;
        }
    }
}
