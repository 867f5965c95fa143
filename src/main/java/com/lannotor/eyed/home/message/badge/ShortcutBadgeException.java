package com.lannotor.eyed.home.message.badge;

/**
 * The launcher's unread badge could not be set.
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
