/*
 * Builds the XMPP extension payload for deleting a friend: an eyed element in the deleteFriend
 * namespace that wraps one userId child, whose text is the value given to setUserId_value.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class DeleteFriendExtension implements ExtensionElement {

    public String USER_ID_KEY = "userId";
    public String userId_value;

    public String getUserId_value() {
        return userId_value;
    }

    public void setUserId_value(String userIdValue) {
        this.userId_value = userIdValue;
    }

    @Override
    public String toXML() {
        // setUserId_value should be called first; the value is escaped, so characters such as & or
        // < go out as entities and cannot break the element.
        String userId = "<userId>" + StringUtils.escapeForXml(userId_value) + "</userId>";
        final String xml = "<" + getElementName() + " xmlns=\"" + getNamespace() + "\">" + userId + "</" + getElementName() + ">";
        return xml;
    }

    @Override
    public String getElementName() {
        return "eyed";
    }

    @Override
    public String getNamespace() {
        return "http://eyed.com/protocol/deleteFriend";
    }
}
