package com.zenbefen.android.factory.util.event;

/** One event between the modules: the module sign it concerns, an action name and a value. */
public class EventBean {
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
