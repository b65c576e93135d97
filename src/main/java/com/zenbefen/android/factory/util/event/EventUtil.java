/*
 * Wraps EventBus's default bus, so every registered subscriber of EventBean receives each post and
 * must filter by sign and action itself.
 */
package com.zenbefen.android.factory.util.event;

import org.greenrobot.eventbus.EventBus;

/** Posts EventBeans to the subscribers registered here (methods annotated with EventBus's @Subscribe). */
public class EventUtil {
    private static final EventUtil instance = new EventUtil();

    public static EventUtil getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // EventBus throws on a second register of the same object; this check makes repeated calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(String sign, String action, Object object) {
        EventBus.getDefault().post(new EventBean(sign, action, object));
    }
}
