/*
 * Stateless element with a fixed name and namespace; toXML returns the same empty tag every time.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * Chat state "active" (XEP-0085) put on the messages this user sends: the user is in the chat.
 */
public class MessageActive implements ExtensionElement {

    @Override
    public String getElementName() {
        return "active";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/chatstates";
    }

    @Override
    public String toXML() {
        // The literal must stay in step with getElementName and getNamespace, as nothing derives
        // one from the other.
        return "<active xmlns=\"http://jabber.org/protocol/chatstates\"/>";
    }
}
