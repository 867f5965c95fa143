// Stand-in for Weibo's TextObject (com.sina.weibo.sdk.api): text to share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
