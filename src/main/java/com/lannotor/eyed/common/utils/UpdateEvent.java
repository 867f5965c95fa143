/*
 * Fixes EventBusEvent's data type to String; each constructor passes its arguments straight to the
 * matching superclass constructor.
 */
package com.lannotor.eyed.common.utils;

/**
 * The app's update event: screens post it with a code and subscribe to it with
 * onEventMainThread(UpdateEvent). Its data is text: every poster hands a String and the
 * subscribers read it as one.
 */
public class UpdateEvent extends EventBusEvent<String> {

    public UpdateEvent(int code) {
        super(code);
    }

    public UpdateEvent(int code, String data) {
        super(code, data);
    }

    public UpdateEvent(int code, String id, String data) {
        super(code, id, data);
    }
}
