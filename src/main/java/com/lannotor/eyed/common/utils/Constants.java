/*
 * Names the keys under which the logged-in user's id, name, photo and background are stored in
 * preferences and passed in intents.
 */
package com.lannotor.eyed.common.utils;

/**
 * Keys of the logged-in user's data in the preferences and in intents.
 */
public class Constants {
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_PHOTO = "user_photo";
    public static final String USER_BACKGROUND = "user_background";
}
