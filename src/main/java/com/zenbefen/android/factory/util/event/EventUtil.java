/*
 * Delivers posted events by reflection, on the main thread, to every registered object that has a
 * matching handler. post dispatches directly when already on the main looper and otherwise queues
 * the dispatch through mainHandler. dispatch walks the subscribers and looks up, for each one, an
 * onEventMainThread method whose single parameter accepts the event's class. The subscriber list
 * is copy-on-write, so register and unregister can run during a dispatch without disturbing the
 * iteration in progress.
 */
package com.zenbefen.android.factory.util.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：注册的对象通过 onEventMainThread(事件) 在主线程收到投递的事件
 */
public class EventUtil {
    private static EventUtil instance;
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventUtil getInstance() {
        if (instance == null) {
            instance = new EventUtil();
        }
        return instance;
    }

    public void register(Object subscriber) {
        // Duplicates are ignored, so a subscriber registered twice still receives each event once.
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(String sign, String action, Object object) {
        post(new EventBean(sign, action, object));
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread the event is delivered before post returns; from any other thread it
        // arrives later, through the main looper's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Object event) {
        for (Object subscriber : subscribers) {
            // The handler is looked up again for every event, and subscribers with no matching
            // method are skipped silently.
            Method method = findMethod(subscriber.getClass(), event.getClass());
            if (method == null) {
                continue;
            }
            try {
                method.invoke(subscriber, event);
            } catch (Exception e) {
                // 一个页面处理出错不影响其它页面收到事件
                e.printStackTrace();
            }
        }
    }

    private static Method findMethod(Class<?> cls, Class<?> eventClass) {
        // Searches the class, then its superclasses up to but not including Object, and takes the
        // first match; setAccessible lets private handlers be called.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                // isAssignableFrom also matches handlers declared for a supertype: for example,
                // onEventMainThread(Object) receives every event.
                if (m.getName().equals("onEventMainThread") && params.length == 1 && params[0].isAssignableFrom(eventClass)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    public static boolean isEvent(EventBean event, String sign, String action) {
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }
}
