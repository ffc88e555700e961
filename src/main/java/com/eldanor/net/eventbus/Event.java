package com.eldanor.net.eventbus;

public class Event {

    public EventEnum id;
    public String account;
    public String mobile;

    public static Event CreateEvent(EventEnum id) {
        Event event = new Event();
        event.id = id;
        return event;
    }

    public static Event CreateEvent(EventEnum id, String account, String mobile) {
        Event event = CreateEvent(id);
        event.account = account;
        event.mobile = mobile;
        return event;
    }
}
