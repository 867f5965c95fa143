/*
 * Serializes a fixed, empty resend element in the resendmessage namespace; toXML returns a literal
 * string, so it has to be edited together with getElementName and getNamespace.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class ReconnectTigaseExtension implements ExtensionElement{
    @Override
    public String getElementName() {
        return "resend";
    }

    @Override
    public String getNamespace() {
        return "http://eyed.com/protocol/resendmessage";
    }

    @Override
    public String toXML() {
        return "<resend xmlns=\"http://eyed.com/protocol/resendmessage\" />";
    }
}
