package com.eldanor.net.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eldanor.embedded.eventbus.ThreadMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 按方法名找订阅者：onEvent(事件) 在发送线程执行，onEventMainThread(事件) 在主线程执行。
 */
public class EventBus {

    private static final EventBus defaultInstance = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }
    }

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        unregister(subscriber);
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getParameterTypes().length != 1) {
                continue;
            }
            if ("onEvent".equals(method.getName())) {
                subscriptions.add(new Subscription(subscriber, method, ThreadMode.PostThread));
            } else if ("onEventMainThread".equals(method.getName())) {
                subscriptions.add(new Subscription(subscriber, method, ThreadMode.MainThread));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    private synchronized boolean isRegistered(Subscription subscription) {
        return subscriptions.contains(subscription);
    }

    public void post(final Object event) {
        List<Subscription> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscriptions);
        }
        for (final Subscription subscription : targets) {
            if (!subscription.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (subscription.threadMode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(subscription, event);
                    }
                });
            } else {
                invoke(subscription, event);
            }
        }
    }

    private void invoke(Subscription subscription, Object event) {
        // 投递过程中已注销的订阅者不再收到事件
        if (!isRegistered(subscription)) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (Exception e) {
            // 一个订阅者出错不影响其它订阅者收到事件
            Log.e("EventBus", "Could not dispatch event " + event + " to " + subscription.method, e);
        }
    }
}
