/*
 * Holds one comment on a moment: its author, the person it answers if any, its text and its time.
 * It also turns these into styled text. getCommentContentSpan builds the line from appendName
 * calls with plain text in between; each appendName colors a name, drops its underline and makes
 * it open that person's page.
 */
package com.lannotor.eyed.version3.view.circle.entity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

/**
 * A comment under a moment (an item of commentMessageListResp(s)); replyNickName is set when it answers another comment.
 */
public class CommentBean {
    private String commentId;
    private String userId;
    private String nickName;
    private String content;
    private String replyUserId;
    private String replyNickName;
    private String createTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    /**
     * "A: text", or "A 回复 B: text" for a reply; each name opens that person's page.
     */
    public SpannableStringBuilder getCommentContentSpan(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The author's name always comes first and links to userId.
        appendName(context, builder, nickName, userId);
        // The reply part is added only for a non-empty replyNickName, and its link uses
        // replyUserId. For example, nickName "A", replyNickName "B" and content "hi" give "A 回复 B:
        // hi", with links over "A" (0 to 1) and "B" (5 to 6).
        if (!TextUtils.isEmpty(replyNickName)) {
            builder.append(" 回复 ");
            appendName(context, builder, replyNickName, replyUserId);
        }
        // A null content still yields the names followed by ": ".
        builder.append(": ").append(content == null ? "" : content);
        return builder;
    }

    /**
     * Records the start, appends the name (a null name as empty text) and spans exactly the
     * appended characters, so each link covers only its own name.
     */
    private static void appendName(final Context context, SpannableStringBuilder builder, String name,
                                   final String id) {
        final int color = ContextCompat.getColor(context, R.color.APP_color);
        int start = builder.length();
        builder.append(name == null ? "" : name);
        // These spans react to taps only in a TextView that uses a link movement method, which the
        // caller has to set.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PersonalPageActivity.enterPersonalPageActivity(context, id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // The name keeps the app's color but loses the underline that links get by
                // default.
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
