/*
 * Carries an event code with an optional id and a typed payload; the constructors differ only in
 * which of these they set, and fields left unset stay null.
 */
package com.lannotor.eyed.common.utils;

/**
 * An event sent through {@link EventBusUtils}: a code telling what happened, an optional id of
 * the object it concerns and optional data.
 */
public class EventBusEvent<T> {
    /**
     * The only field every constructor sets, and the one subscribers branch on.
     */
    private int code;
    private String id;
    private T data;

    public EventBusEvent(int code) {
        this.code = code;
    }

    public EventBusEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public EventBusEvent(int code, String id, T data) {
        this.code = code;
        this.id = id;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public T getData() {
        return data;
    }
}
