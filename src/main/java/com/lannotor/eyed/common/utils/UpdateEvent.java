package com.lannotor.eyed.common.utils;

/**
 * The app's update event: screens post it with a code and subscribe to it with
 * onEventMainThread(UpdateEvent).
 */
public class UpdateEvent extends EventBusEvent<Object> {

    public UpdateEvent(int code) {
        super(code);
    }

    public UpdateEvent(int code, Object data) {
        super(code, data);
    }

    public UpdateEvent(int code, String id, Object data) {
        super(code, id, data);
    }
}
