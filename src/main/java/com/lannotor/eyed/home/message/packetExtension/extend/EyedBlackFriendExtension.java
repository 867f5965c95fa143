/*
 * Models the blackFriend extension: an eyed element that holds a user id and a cancleBlack flag
 * string, filled through the constructor or setters and written by toXML. Its element name matches
 * the other eyed extensions, so only the namespace tells them apart.
 */
package com.lannotor.eyed.home.message.packetExtension.extend;

import org.jivesoftware.smack.packet.ExtensionElement;

public class EyedBlackFriendExtension implements ExtensionElement {

    public static final String NAME = "eyed";
    public static final String NAMESPACE = "http://eyed.com/protocol/blackFriend";

    private String userId;
    private String cancleBlack;

    public EyedBlackFriendExtension() {
    }

    public EyedBlackFriendExtension(String userId, String cancleBlack) {
        this.userId = userId;
        this.cancleBlack = cancleBlack;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCancleBlack() {
        return cancleBlack;
    }

    public void setCancleBlack(String cancleBlack) {
        this.cancleBlack = cancleBlack;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // userId is written before cancleBlack. Values go in unescaped, and a null field appears
        // as the literal text null inside its tag.
        buf.append("<userId>").append(userId).append("</userId>");
        buf.append("<cancleBlack>").append(cancleBlack).append("</cancleBlack>");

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
