/*
 * Uses the same metadata layout and serialization as EyedMessage but under the
 * com.eyed.message.map namespace, so a location share can be told apart from an ordinary message
 * with the same info root. Callers set values, and toXML then writes userid, username, mid, mname,
 * type and time every time. The other children are written only when non-empty, in a fixed order
 * that ends with longitude and latitude. Key setters, including ones for groupvatar and at, rename
 * tags per instance.
 */
package com.lannotor.eyed.home.message.packetExtension;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class ShareLocationMessage implements ExtensionElement {
    /**
     * Static and mutable; getElementName and toXML read it on each call, so reassigning it changes
     * the root tag of every instance.
     */
    public static String NAME = "info";//xml 的名称
    /**
     * This is the only part of the root that differs from EyedMessage, whose element is also named
     * info.
     */
    public static String NAME_SPACE = "com.eyed.message.map";//名称空间

    /**
     * Default tag names. They go into the XML without escaping, so a replacement passed to a
     * setter must be a valid element name.
     */
    private String ID_key = "userid";
    private String name_key = "username";
    private String mId_key = "mid";
    private String mName_key = "mname";
    private String type_key = "type";
    private String param_key = "param";
    private String time_key = "time";
    private String duration_key = "duration";
    private String personavatar_key = "personavatar";
    private String groupvatar_key = "groupvatar";
    private String at_key =  "at";
    private String chatType_key = "chatType";
    private String direction_key = "direction";
    private String longitude_key = "longitude";
    private String latitude_key = "latitude";


    /**
     * Child texts, null until set and escaped by toXML.
     */
    private String ID_value;
    private String name_value;
    private String mID_value;
    private String mName_value;
    private String type_value;
    private String param_value;
    private String time_value;
    private String duration_value;
    private String personavatar_value;
    private String groupvatar_value;
    private String at_value;
    private String chatType_value;
    private String direction_value;
    private String longitude_value;
    private String latitude_value;

    @Override
    public String toXML() {
        // Worked example with only the required fields plus longitude 116.40 and latitude 39.90:
        // the six fixed children are written, then
        // <longitude>116.40</longitude><latitude>39.90</latitude>, then </info>.
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(NAME).append(" xmlns=\"")
                .append(NAME_SPACE).append("\">");
        // These identity tags are written unconditionally; an unset one still gets its open and
        // close tags around whatever the escape call returns.
        sb.append("<").append(ID_key).append(">")
                .append(StringUtils.escapeForXml(ID_value)).append("</")
                .append(ID_key).append(">");//用户名
        sb.append("<").append(name_key).append(">")
                .append(StringUtils.escapeForXml(name_value)).append("</")
                .append(name_key).append(">");//昵称

        sb.append("<").append(mId_key).append(">")
                .append(StringUtils.escapeForXml(mID_value)).append("</")
                .append(mId_key).append(">");//好友名称
        sb.append("<").append(mName_key).append(">")
                .append(StringUtils.escapeForXml(mName_value)).append("</")
                .append(mName_key).append(">");//好友昵称

        // type is written without any check and has no effect on which optional tags follow.
        sb.append("<").append(type_key).append(">")
                .append(StringUtils.escapeForXml(type_value)).append("</")
                .append(type_key).append(">");
        //不是文字消息存在多媒体的下载地址
        if(!TextUtils.isEmpty(param_value)) {
            // TextUtils.isEmpty skips both empty and null values, so an empty param element is
            // never sent.
            sb.append("<").append(param_key).append(">")
                    .append(StringUtils.escapeForXml(param_value)).append("</")
                    .append(param_key).append(">");
        }

        sb.append("<").append(time_key).append(">")
                .append(StringUtils.escapeForXml(time_value)).append("</")
                .append(time_key).append(">");

        //若果为语音的时候才存在时长
        if(!TextUtils.isEmpty(duration_value)) {
            // duration is optional here too; when set, it comes right after time.
            sb.append("<").append(duration_key).append(">")
                    .append(StringUtils.escapeForXml(duration_value)).append("</")
                    .append(duration_key).append(">");
        }
        //存在个人头像地址时添加
        if(!TextUtils.isEmpty(personavatar_value)) {
            sb.append("<").append(personavatar_key).append(">")
                    .append(StringUtils.escapeForXml(personavatar_value)).append("</")
                    .append(personavatar_key).append(">");
        }


        //组建头像
        if(!TextUtils.isEmpty(groupvatar_value)) {
            // The tag name is read from groupvatar_key each time, so setGroupvatar_key changes
            // this output.
            sb.append("<").append(groupvatar_key).append(">")
                    .append(StringUtils.escapeForXml(groupvatar_value)).append("</")
                    .append(groupvatar_key).append(">");
        }


        //@成员
        if(!TextUtils.isEmpty(at_value)) {
            // The tag name comes from at_key, which setAt_key can change for this instance.
            sb.append("<").append(at_key).append(">")
                    .append(StringUtils.escapeForXml(at_value)).append("</")
                    .append(at_key).append(">");
        }

        //聊天类型
        if(!TextUtils.isEmpty(chatType_value)) {
            sb.append("<").append(chatType_key).append(">")
                    .append(StringUtils.escapeForXml(chatType_value)).append("</")
                    .append(chatType_key).append(">");
        }

        //消息的流向
        if(!TextUtils.isEmpty(direction_value)) {
            sb.append("<").append(direction_key).append(">")
                    .append(StringUtils.escapeForXml(direction_value)).append("</")
                    .append(direction_key).append(">");
        }

        //当存在经度则添加
        if(!TextUtils.isEmpty(longitude_value)) {
            // Each coordinate is checked on its own; if only latitude is set, only <latitude> is
            // written.
            sb.append("<").append(longitude_key).append(">")
                    .append(StringUtils.escapeForXml(longitude_value)).append("</")
                    .append(longitude_key).append(">");

        }

        //当存在纬度则添加
        if(!TextUtils.isEmpty(latitude_value)) {
            sb.append("<").append(latitude_key).append(">")
                    .append(StringUtils.escapeForXml(latitude_value)).append("</")
                    .append(latitude_key).append(">");

        }
        sb.append("</").append(NAME).append(">");
        return sb.toString();
    }

    public String getDirection_key() {
        return direction_key;
    }

    public String getLongitude_key() {
        return longitude_key;
    }

    public String getLatitude_key() {
        return latitude_key;
    }


    public String getDirection_value() {
        return direction_value;
    }

    /**
     * Direction text is stored unchanged; an empty value drops the tag.
     */
    public void setDirection_value(String mDirectionValue) {
        this.direction_value = mDirectionValue;
    }

    public String getLongitude_value() {
        return longitude_value;
    }

    /**
     * Stored as a string, so precision and format are whatever the caller passes.
     */
    public void setLongitude_value(String longitude_value) {
        this.longitude_value = longitude_value;
    }

    public String getLatitude_value() {
        return latitude_value;
    }

    /**
     * Same rule as longitude: text only, with no range check.
     */
    public void setLatitude_value(String latitude_value) {
        this.latitude_value = latitude_value;
    }

    public void setGroupvatar_value(String groupvatar_value) {
        this.groupvatar_value = groupvatar_value;
    }

    public String getPersonavatar_key() {
        return personavatar_key;
    }

    /**
     * Changes the personavatar tag for this instance only; null would become a tag literally named
     * null through StringBuilder.append.
     */
    public void setPersonavatar_key(String personavatar_key) {
        this.personavatar_key = personavatar_key;
    }

    /**
     * Returns the avatar value, not the key, even though the name lacks the _value suffix.
     */
    public String getPersonavatar() {
        return personavatar_value;
    }

    public void setPersonavatar(String mPersonavatar_value) {
        this.personavatar_value = mPersonavatar_value;
    }

    public String getId_key() {
        return ID_key;
    }

    public String getName_key() {
        return name_key;
    }

    public String getType_key() {
        return type_key;
    }

    public String getParam_key() {
        return param_key;
    }

    public String getName_value() {
        return name_value;
    }

    public void setName_value(String name_value) {
        this.name_value = name_value;
    }

    public String getId_value() {
        return ID_value;
    }

    public void setId_value(String ID_value) {
        this.ID_value = ID_value;
    }

    public String getType_value() {
        return type_value;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }

    public String getParam_value() {
        return param_value;
    }

    /**
     * Null or empty keeps the param tag out of the XML.
     */
    public void setParam_value(String param_value) {
        this.param_value = param_value;
    }

    /**
     * getElementName and getNamespace both read the static fields, so they always match what toXML
     * writes.
     */
    @Override
    public String getElementName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    public String getTime_key() {
        return time_key;
    }

    public String getTime_value() {
        return time_value;
    }

    public void setTime_value(String time_value) {
        this.time_value = time_value;
    }

    public String getmId_key() {
        return mId_key;
    }

    public String getmID_value() {
        return mID_value;
    }

    public void setmID_value(String mID_value) {
        this.mID_value = mID_value;
    }

    public String getmName_key() {
        return mName_key;
    }

    public String getmName_value() {
        return mName_value;
    }

    public void setmName_value(String mName_value) {
        this.mName_value = mName_value;
    }

    public String getDuration_key() {
        return duration_key;
    }

    /**
     * Renames the duration tag; afterwards getDuration_key returns the new name.
     */
    public void setDuration_key(String duration_key) {
        this.duration_key = duration_key;
    }

    public String getDuration_value() {
        return duration_value;
    }

    public void setDuration_value(String duration_value) {
        this.duration_value = duration_value;
    }

    public String getGroupvatar_key() {
        return groupvatar_key;
    }

    /**
     * EyedMessage has no such setter and only lets the groupvatar value change.
     */
    public void setGroupvatar_key(String groupvatar_key) {
        this.groupvatar_key = groupvatar_key;
    }

    public String getGroupvatar_value() {
        return groupvatar_value;
    }

    public String getAt_key() {
        return at_key;
    }

    /**
     * Renames the at tag for this instance.
     */
    public void setAt_key(String at_key) {
        this.at_key = at_key;
    }

    public String getAt_value() {
        return at_value;
    }

    public void setAt_value(String at_value) {
        this.at_value = at_value;
    }

    public String getChatType_key() {
        return chatType_key;
    }

    /**
     * Renames the chatType tag, under the same valid-name rule as the other key setters.
     */
    public void setChatType_key(String chatType_key) {
        this.chatType_key = chatType_key;
    }

    public String getChatType_value() {
        return chatType_value;
    }

    /**
     * Empty or null leaves chatType out of the serialized element.
     */
    public void setChatType_value(String chatType_value) {
        this.chatType_value = chatType_value;
    }
}
