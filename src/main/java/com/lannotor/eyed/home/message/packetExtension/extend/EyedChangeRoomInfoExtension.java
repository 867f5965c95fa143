/*
 * Holds a room id, name, image and a type string and writes them as an eyed element through toXML.
 * Several payloads share the element name eyed, so the namespace alone sets this one apart.
 * ProviderConfigureManager registers this exact pair for EyedChangeRoomInfoProvider.
 */
package com.lannotor.eyed.home.message.packetExtension.extend;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A room was renamed (type changeRoom, sent into the room) or handed to a new owner
 * (type transferRoom, sent to the new owner).
 */
public class EyedChangeRoomInfoExtension implements ExtensionElement {
    /**
     * Changing either constant breaks the match with the registered provider pair unless both
     * places change.
     */
    public static final String NAME = "eyed";
    public static final String NAMESPACE = "http://eyed.com/protocol/changeroominfo";

    private String roomId;
    private String roomName;
    private String roomImage;
    private String type;

    public EyedChangeRoomInfoExtension() {
    }

    /**
     * Leaves roomImage null, so toXML omits it; call setRoomImage to send a picture too.
     */
    public EyedChangeRoomInfoExtension(String roomId, String roomName, String type) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.type = type;
    }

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

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        if (roomId != null) {
            buf.append("<roomId>").append(StringUtils.escapeForXml(roomId)).append("</roomId>");
        }
        if (roomName != null) {
            buf.append("<roomName>").append(StringUtils.escapeForXml(roomName)).append("</roomName>");
        }
        if (roomImage != null) {
            buf.append("<roomImage>").append(StringUtils.escapeForXml(roomImage)).append("</roomImage>");
        }
        // type goes last, so with the three-argument constructor a message reads roomId, roomName,
        // then type.
        if (type != null) {
            buf.append("<type>").append(StringUtils.escapeForXml(type)).append("</type>");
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
