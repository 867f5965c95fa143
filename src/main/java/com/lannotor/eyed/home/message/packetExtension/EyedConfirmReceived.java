/*
 * Serializes a fixed, empty confirmclient element in the com.eyed.client.message namespace; it has
 * no fields, so every instance produces the same XML.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 *
 * 回执信息  客户端
 */
public class EyedConfirmReceived implements ExtensionElement {

    @Override
    public String getElementName() {
        return "confirmclient";
    }

    @Override
    public String getNamespace() {
        return "com.eyed.client.message";
    }

    @Override
    public String toXML() {
        return "<confirmclient xmlns=\"com.eyed.client.message\" />";
    }
}
