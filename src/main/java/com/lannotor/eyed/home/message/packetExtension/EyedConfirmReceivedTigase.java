/*
 * Serializes a fixed, empty confirmtigase element in the com.eyed.tigase.message namespace; it has
 * no fields, so every instance yields identical XML, separate from the client-side confirmation
 * element.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 *
 * 回执信息 Tigase
 */
public class EyedConfirmReceivedTigase  implements ExtensionElement {
    @Override
    public String getElementName() {
        return "confirmtigase";
    }

    @Override
    public String getNamespace() {
        return "com.eyed.tigase.message";
    }

    @Override
    public String toXML() {
        return "<confirmtigase xmlns=\"com.eyed.tigase.message\" />";
    }
}
