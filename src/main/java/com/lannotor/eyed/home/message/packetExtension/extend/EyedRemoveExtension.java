/*
 * Models the kickroom extension that is sent to a member removed from a group: an eyed element
 * that holds the room id, chat type and user name. The fields come from the three-argument
 * constructor or the setters, and toXML serialises them.
 */
package com.lannotor.eyed.home.message.packetExtension.extend;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * @描述 移除群成员的时候给被移除的人一个通知
 */
public class EyedRemoveExtension implements ExtensionElement {

    public static final String NAME = "eyed";
    public static final String NAMESPACE = "http://eyed.com/protocol/kickroom";

    private String userName;
    private String roomId;
    private String chatType;

    public EyedRemoveExtension() {
    }

    /**
     * The constructor takes roomId first and userName second. This order differs from both the
     * field list and the XML output, so callers must pass arguments in exactly this order.
     */
    public EyedRemoveExtension(String roomId, String userName, String chatType) {
        this.roomId = roomId;
        this.userName = userName;
        this.chatType = chatType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // Children are written in the order roomId, chatType, userName, each unescaped. A null
        // field becomes the text null.
        buf.append("<roomId>").append(roomId).append("</roomId>");
        buf.append("<chatType>").append(chatType).append("</chatType>");
        buf.append("<userName>").append(userName).append("</userName>");
        buf.append("</").append(NAME).append(">");
        return buf.toString();
    }

    @Override
    public String getElementName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
