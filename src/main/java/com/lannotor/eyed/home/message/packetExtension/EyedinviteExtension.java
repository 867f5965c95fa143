/*
 * Holds the four values of an invite payload and writes them as XML through toXML. getElementName
 * and getNamespace give Smack the pair it uses to find this element on a stanza, and NAME and
 * NAMESPACE match the pair that ProviderConfigureManager registers for EyedinviteProvider.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Invitation into a room, sent by the server to each invitee: the client joins the room.
 */
public class EyedinviteExtension implements ExtensionElement {
    public static final String NAME = "invite";
    public static final String NAMESPACE = "http://eyed.com/protocol/invite";

    private String roomId;
    private String roomName;
    private String chatType;
    private String avatar;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        // Output looks like <invite xmlns=...><roomId>r1</roomId></invite>. A null field adds no
        // child at all, so a reader cannot tell null from never sent.
        buf.append("<").append(NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        if (roomId != null) {
            // escapeForXml turns characters such as < and & into entities, so a value holding them
            // cannot break the element.
            buf.append("<roomId>").append(StringUtils.escapeForXml(roomId)).append("</roomId>");
        }
        if (roomName != null) {
            buf.append("<roomName>").append(StringUtils.escapeForXml(roomName)).append("</roomName>");
        }
        if (chatType != null) {
            buf.append("<chatType>").append(StringUtils.escapeForXml(chatType)).append("</chatType>");
        }
        if (avatar != null) {
            buf.append("<avatar>").append(StringUtils.escapeForXml(avatar)).append("</avatar>");
        }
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
