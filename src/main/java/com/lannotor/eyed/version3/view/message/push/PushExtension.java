/*
 * Carries one push or invite payload as a Smack extension element, where each field pair holds an
 * XML tag name and the value to send under it. Callers fill the values through the setters, and
 * toXML then writes an eyed element in its namespace that wraps an invite element with one child
 * tag per field. One group of tags is always written, even when its values are unset, while a
 * second group is added only for non-empty values. PushProvider rebuilds the same object from
 * incoming XML by matching tag names against the default values of these key fields.
 */
package com.lannotor.eyed.version3.view.message.push;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * 消息体扩展
 */
public class PushExtension implements ExtensionElement {
    /**
     * Static and changeable through setNAME. A new value renames the root element returned by
     * getElementName and written by toXML for every instance.
     */
    private static String NAME = "eyed";
    /**
     * Namespace of the root element, returned by getNamespace and written as its xmlns attribute.
     */
    private static String NAME_SPACE = "http://eyed.com/protocol/message#push";
    /**
     * Each *_Key field is the child tag name that toXML writes, and the matching *_Value is the
     * text inside that tag; values stay null until set.
     */
    private String user_Id_Key = "userId";
    private String user_Id_Value;
    private String user_Name_Key = "userName";
    private String user_Name_Value;
    private String avatar_Key = "avatar";
    private String avatar_Value;

    private String chat_Type_Key = "chatType";
    private String chat_Type_Value;

    private String contentId_Key = "contentId";
    private String contentId_Value;

    private String activityId_Key = "activityId";
    private String activityId_Value;

    private String artName_Key = "artName";
    private String artName_Value;
    private String artImage_Key = "artImage";
    private String artImage_Value;
    private String groupImg_Key = "groupImg";
    private String groupImg_Value;
    private String groupNameKey = "groupName";
    private String groupName_Value;
    private String groupId_Key = "groupId";
    private String groupId_Value;


    /**
     * Keys in this group, like artName and artImage, have public setters, so one instance can emit
     * a different tag name. PushProvider still compares against a fresh instance's defaults.
     */
    private String comimg_Key = "comimg";
    private String comimg_value;
    private String comimgtype_Key = "comimgtype";
    private String comimgtype_Value;
    private String comtype_Key = "comtype";
    private String comtype_Value;
    private String content_Key = "content";
    private String content_Value;
    private String personAvatar_Key = "personAvatar";
    private String personAvatar_Value;
    private String compath_Key = "compath";
    private String compathy_Value;
    private String commentId_Key = "commentId";
    private String commentId_Value;
    private String comment_Key = "comment";
    private String comment_Value;

    /**
     * Smack identifies this extension by the pair of element name and namespace returned here and
     * by getNamespace.
     */
    @Override
    public String getElementName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    /**
     * 转义XML特殊字符，null原样返回
     */
    private static String escapeXml(String value) {
        // Replaces & first so that the ampersands in the entities added afterwards are not escaped
        // a second time. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        if (value == null) return null;
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public String toXML() {
        // Produces <eyed xmlns=...><invite xmlns=...>children</invite></eyed>. Every text value
        // passes through escapeXml, but the tag names themselves are written without escaping.
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(NAME).append(" xmlns=\"").
                append(NAME_SPACE).append("\">");
        sb.append("<").append("invite").append(" xmlns=\"").
                append("http://eyed.com/protocol/invite").append("\">");
        // The tags from here down to comment are appended whatever their values.
        sb.append("<").append(user_Id_Key).append(">").append(escapeXml(user_Id_Value))
                .append("</").append(user_Id_Key).append(">");
        sb.append("<").append(user_Name_Key).append(">").append(escapeXml(user_Name_Value))
                .append("</").append(user_Name_Key).append(">");
        sb.append("<").append(avatar_Key).append(">").append(escapeXml(avatar_Value))
                .append("</").append(avatar_Key).append(">");
        sb.append("<").append(chat_Type_Key).append(">").append(escapeXml(chat_Type_Value))
                .append("</").append(chat_Type_Key).append(">");
        sb.append("<").append(groupNameKey).append(">").append(escapeXml(groupName_Value))
                .append("</").append(groupNameKey).append(">");
        sb.append("<").append(groupImg_Key).append(">").append(escapeXml(groupImg_Value))
                .append("</").append(groupImg_Key).append(">");
        sb.append("<").append(personAvatar_Key).append(">").append(escapeXml(personAvatar_Value))
                .append("</").append(personAvatar_Key).append(">");


        sb.append("<").append(compath_Key).append(">").append(escapeXml(compathy_Value))
                .append("</").append(compath_Key).append(">");

        sb.append("<").append(commentId_Key).append(">").append(escapeXml(commentId_Value))
                .append("</").append(commentId_Key).append(">");

        sb.append("<").append(comment_Key).append(">").append(escapeXml(comment_Value))
                .append("</").append(comment_Key).append(">");


        // From here on, each tag is written only when its value is non-empty. TextUtils.isEmpty
        // treats null as empty, so an unset contentId produces no contentId element at all.
        if (!(TextUtils.isEmpty(contentId_Value))) {
            sb.append("<").append(contentId_Key).append(">").append(escapeXml(contentId_Value))
                    .append("</").append(contentId_Key).append(">");
        }
        if (!(TextUtils.isEmpty(activityId_Value))) {
            sb.append("<").append(activityId_Key).append(">").append(escapeXml(activityId_Value))
                    .append("</").append(activityId_Key).append(">");
        }
        if (!(TextUtils.isEmpty(groupId_Value))) {
            sb.append("<").append(groupId_Key).append(">").append(escapeXml(groupId_Value))
                    .append("</").append(groupId_Key).append(">");
        }

        if (!(TextUtils.isEmpty(groupImg_Value))) {
            sb.append("<").append(groupImg_Key).append(">").append(escapeXml(groupImg_Value))
                    .append("</").append(groupImg_Key).append(">");
        }
        if (!(TextUtils.isEmpty(groupName_Value))) {
            sb.append("<").append(groupNameKey).append(">").append(escapeXml(groupName_Value))
                    .append("</").append(groupNameKey).append(">");
        }

        if (!(TextUtils.isEmpty(comimg_value))) {
            sb.append("<").append(comimg_Key).append(">").append(escapeXml(comimg_value)).
                    append("</").append(comimg_Key).append(">");
        }

        if (!(TextUtils.isEmpty(comimgtype_Value))) {
            sb.append("<").append(comimgtype_Key).append(">").append(escapeXml(comimgtype_Value)).
                    append("</").append(comimgtype_Key).append(">");
        }

        if (!(TextUtils.isEmpty(comtype_Value))) {
            sb.append("<").append(comtype_Key).append(">").append(escapeXml(comtype_Value)).
                    append("</").append(comtype_Key).append(">");
        }

        if (!(TextUtils.isEmpty(content_Value))) {
            sb.append("<").append(content_Key).append(">").append(escapeXml(content_Value)).
                    append("</").append(content_Key).append(">");
        }
        if (!(TextUtils.isEmpty(artName_Value))) {
            sb.append("<").append(artName_Key).append(">").append(escapeXml(artName_Value)).
                    append("</").append(artName_Key).append(">");
        }
        if (!(TextUtils.isEmpty(artImage_Value))) {
            sb.append("<").append(artImage_Key).append(">").append(escapeXml(artImage_Value)).
                    append("</").append(artImage_Key).append(">");
        }
        // Closing tags are written innermost first, matching the two opening tags written at the
        // start.
        sb.append("</").append("invite").append(">");
        sb.append("</").append(NAME).append(">");
        return sb.toString();
    }

    /**
     * These key getters let PushProvider match tag names without repeating the literal strings.
     */
    public String getPersonAvatar_Key() {
        return personAvatar_Key;
    }

    public String getCompath_Key() {
        return compath_Key;
    }

    public String getCommentId_Key() {
        return commentId_Key;
    }

    public String getComment_Key() {
        return comment_Key;
    }

    public static String getNAME() {
        return NAME;
    }

    public static String getNameSpace() {
        return NAME_SPACE;
    }

    /**
     * Writes the static field, so the change affects all instances, including ones already built.
     */
    public static void setNAME(String NAME) {
        PushExtension.NAME = NAME;
    }

    public String getPersonAvatar_Value() {
        return personAvatar_Value;
    }

    public void setPersonAvatar_Value(String personAvatar_Value) {
        this.personAvatar_Value = personAvatar_Value;
    }

    public String getCompathy_Value() {
        return compathy_Value;
    }

    public void setCompathy_Value(String compathy_Value) {
        this.compathy_Value = compathy_Value;
    }

    public String getCommentId_Value() {
        return commentId_Value;
    }

    public void setCommentId_Value(String commentId_Value) {
        this.commentId_Value = commentId_Value;
    }

    public String getComment_Value() {
        return comment_Value;
    }

    public void setComment_Value(String comment_Value) {
        this.comment_Value = comment_Value;
    }

    /**
     * The user id, user name, avatar and chat type keys have getters only, so these tag names stay
     * fixed.
     */
    public String getUser_Id_Key() {
        return user_Id_Key;
    }

    public String getUser_Name_Key() {
        return user_Name_Key;
    }

    public String getAvatar_Key() {
        return avatar_Key;
    }

    public String getChat_Type_Key() {
        return chat_Type_Key;
    }

    public String getGroupImg_Key() {
        return groupImg_Key;
    }

    public String getGroupImg_Value() {
        return groupImg_Value;
    }

    public void setGroupImg_Value(String groupImg_Value) {
        this.groupImg_Value = groupImg_Value;
    }

    public String getUser_Id_Value() {
        return user_Id_Value;
    }

    public void setUser_Id_Value(String user_Id_Value) {
        this.user_Id_Value = user_Id_Value;
    }

    public String getUser_Name_Value() {
        return user_Name_Value;
    }

    public void setUser_Name_Value(String user_Name_Value) {
        this.user_Name_Value = user_Name_Value;
    }

    public String getArtName_Key() {
        return artName_Key;
    }

    /**
     * Changing a key changes only what this instance writes; the parsing in PushProvider still
     * looks for the default name.
     */
    public void setArtName_Key(String artName_Key) {
        this.artName_Key = artName_Key;
    }

    public String getArtName_Value() {
        return artName_Value;
    }

    public void setArtName_Value(String artName_Value) {
        this.artName_Value = artName_Value;
    }

    public String getArtImage_Key() {
        return artImage_Key;
    }

    public void setArtImage_Key(String artImage_Key) {
        this.artImage_Key = artImage_Key;
    }

    public String getArtImage_Value() {
        return artImage_Value;
    }

    public void setArtImage_Value(String artImage_Value) {
        this.artImage_Value = artImage_Value;
    }

    /**
     * comimg, comimgtype, comtype and content are optional in toXML, and PushProvider sets them
     * from tags with the same default names.
     */
    public String getComimg_Key() {
        return comimg_Key;
    }

    public void setComimg_Key(String comimg_Key) {
        this.comimg_Key = comimg_Key;
    }

    public String getComimg_value() {
        return comimg_value;
    }

    public void setComimg_value(String comimg_value) {
        this.comimg_value = comimg_value;
    }

    public String getComimgtype_Key() {
        return comimgtype_Key;
    }

    public void setComimgtype_Key(String comimgtype_Key) {
        this.comimgtype_Key = comimgtype_Key;
    }

    public String getComimgtype_Value() {
        return comimgtype_Value;
    }

    public void setComimgtype_Value(String comimgtype_Value) {
        this.comimgtype_Value = comimgtype_Value;
    }

    public String getComtype_Key() {
        return comtype_Key;
    }

    public void setComtype_Key(String comtype_Key) {
        this.comtype_Key = comtype_Key;
    }

    public String getComtype_Value() {
        return comtype_Value;
    }

    public void setComtype_Value(String comtype_Value) {
        this.comtype_Value = comtype_Value;
    }

    public String getContent_Key() {
        return content_Key;
    }

    public void setContent_Key(String content_Key) {
        this.content_Key = content_Key;
    }

    public String getContent_Value() {
        return content_Value;
    }

    public void setContent_Value(String content_Value) {
        this.content_Value = content_Value;
    }

    public void setGroupName_Value(String groupName_Value) {
        this.groupName_Value = groupName_Value;
    }

    public String getGroupName_Value() {
        return groupName_Value;
    }

    /**
     * Accessors for avatar_Value, which PushProvider fills from the avatar tag.
     */
    public String getAvatar_avatar_Value() {
        return avatar_Value;
    }

    public void setAvatar_avatar_Value(String avatar_Value) {
        this.avatar_Value = avatar_Value;
    }

    public String getChat_Type_Value() {
        return chat_Type_Value;
    }

    public void setChat_Type_Value(String chat_Type_Value) {
        this.chat_Type_Value = chat_Type_Value;
    }

    public String getContentId_Value() {
        return contentId_Value;
    }

    public void setContentId_Value(String contentId_Value) {
        this.contentId_Value = contentId_Value;
    }

    public String getActivityId_Value() {
        return activityId_Value;
    }

    public void setActivityId_Value(String activityId_Value) {
        this.activityId_Value = activityId_Value;
    }

    /**
     * Set by PushProvider from a groupId tag. toXML leaves out the groupId tag whenever this value
     * is null or empty.
     */
    public String getGroupId_Value() {
        return groupId_Value;
    }

    public void setGroupId_Value(String groupId_Value) {
        this.groupId_Value = groupId_Value;
    }
}
