// Stand-in for Aliyun push's CPushMessage (com.alibaba.sdk.android.push.notification): a pushed message.
package com.alibaba.sdk.android.push.notification;

/**
 * Holds only a title and content; the SDK's message also carries a message id.
 */
public class CPushMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
